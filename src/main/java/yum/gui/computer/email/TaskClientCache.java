/*
 * Keeps the client's copies of incoming and outgoing task records, which update refreshes from
 * JSON. Each list is handled on its own: empty text clears it, null or unparseable text keeps the
 * old list, and valid JSON replaces it. After parsing, if the inbox has grown compared with the
 * size seen at the previous update, a chat message and a sound are triggered, unless the update is
 * a history sync.
 */
package yum.gui.computer.email;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import yum.YumMod;
import yum.app.email.TaskRecord;

public class TaskClientCache {
    private static final Gson G = new Gson();
    private static final Type T = new TypeToken<List<TaskRecord>>() {}.getType();

    /**
     * Readers should take the current reference each time, because update swaps in new lists
     * rather than editing these.
     */
    public static List<TaskRecord> inbox = new ArrayList<>();
    public static List<TaskRecord> sent = new ArrayList<>();

    public static void update(String inboxJson, String sentJson, boolean history) {
        // Inbox：空串=空；null=忽略；解析异常=忽略（不抹空）
        if (inboxJson == null || inboxJson.isEmpty()) {
            if (inboxJson != null && inboxJson.isEmpty()) inbox = new ArrayList<TaskRecord>();
            else YumMod.LOGGER.warn("Task inbox JSON is null, keep previous cache.");
        } else {
            try {
                List<TaskRecord> tmp = G.fromJson(inboxJson, T);
                // Gson yields null for a JSON null literal, which becomes an empty list here.
                inbox = (tmp == null) ? new ArrayList<TaskRecord>() : tmp;
            } catch (Throwable t) {
                YumMod.LOGGER.warn("Task inbox JSON parse failed, keep previous cache. len={}", inboxJson.length(), t);
            }
        }

        // Sent：同上
        if (sentJson == null || sentJson.isEmpty()) {
            if (sentJson != null && sentJson.isEmpty()) sent = new ArrayList<TaskRecord>();
            else YumMod.LOGGER.warn("Task sent JSON is null, keep previous cache.");
        } else {
            try {
                List<TaskRecord> tmp = G.fromJson(sentJson, T);
                sent = (tmp == null) ? new ArrayList<TaskRecord>() : tmp;
            } catch (Throwable t) {
                YumMod.LOGGER.warn("Task sent JSON parse failed, keep previous cache. len={}", sentJson.length(), t);
            }
        }
        // 新任务通知：比较收件箱条目增长（放在解析之后）
        try {
            // lastInboxSize starts at 0, so the first non-history update with any inbox tasks also
            // notifies. For example, a previous size of 2 and a new size of 3 notifies once.
            if (!history && inbox.size() > lastInboxSize) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc != null) {
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_5661_(Component.m_237115_("yum.gui.task.new_request"), false);
                    }
                    if (mc.m_91106_() != null) {
                        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                                SoundEvents.f_11871_, 1.8f));
                    }
                }
            }
        } catch (Throwable ignored) {}
        // This is recorded even when parsing failed or history was set, so the next comparison
        // uses the list that is now cached.
        lastInboxSize = inbox.size();
    }

    private static int lastInboxSize = 0;
}
