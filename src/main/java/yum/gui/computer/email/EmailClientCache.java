/*
 * Holds the client's inbox and sent lists as static fields that update() replaces wholesale from
 * server JSON, and raises a new-mail notice when the inbox grows. For each box, a null string
 * keeps the previous list, an empty string clears it, and a parse failure is logged and keeps the
 * previous list. After both boxes are handled, the inbox size is compared with the size remembered
 * from the previous call. History updates skip the notice but still reset that remembered size.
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
import yum.app.email.EmailRecord;

/**
 * 客户端邮件缓存。
 * - 解析服务端返回的 JSON 并覆盖当前收件箱/发件箱。
 * - 收件箱增加时提示新邮件。
 */
public class EmailClientCache {
    private static final Gson GSON = new Gson();
    /**
     * Gson needs the full generic type, which erasure would otherwise lose, to build EmailRecord
     * elements rather than untyped maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<EmailRecord>>(){}.getType();

    /**
     * Each update replaces the list instead of changing it in place, so readers such as
     * EmailInboxView copy it before sorting.
     */
    public static List<EmailRecord> inbox = new ArrayList<>();
    public static List<EmailRecord> sent = new ArrayList<>();

    /** 上次已知收件箱大小，用于 diff 检测新邮件 */
    private static int lastInboxSize = 0;

    /** 用于频率限制客户端侧的轻量逻辑（毫秒时间戳） */
    public static long lastSyncRequestMs = 0L;

    /**
     * 以服务端 JSON 列表覆盖当前内存里的收件箱和发件箱。
     * @param inboxJson 收件箱 JSON 列表
     * @param sentJson 发件箱 JSON 列表
     * @param history true 表示这是历史数据，不触发新邮件提示
     */
    public static void update(String inboxJson, String sentJson, boolean history) {
        // 解析收件箱
        if (inboxJson == null) {
            YumMod.LOGGER.warn("Email inbox JSON is null, keep previous cache.");
        } else if (inboxJson.isEmpty()) {
            inbox = new ArrayList<>();
        } else {
            // A null parse result becomes an empty list, so inbox is never left null.
            try { List<EmailRecord> parsed = GSON.fromJson(inboxJson, LIST_TYPE); inbox = (parsed != null) ? parsed : new ArrayList<>(); }
            catch (Throwable t) { YumMod.LOGGER.warn("Email inbox JSON parse failed, keep previous cache. len={}", inboxJson.length(), t); }
        }
        // 解析发件箱
        if (sentJson == null) {
            YumMod.LOGGER.warn("Email sent JSON is null, keep previous cache.");
        } else if (sentJson.isEmpty()) {
            sent = new ArrayList<>();
        } else {
            try { List<EmailRecord> parsed = GSON.fromJson(sentJson, LIST_TYPE); sent = (parsed != null) ? parsed : new ArrayList<>(); }
            catch (Throwable t) { YumMod.LOGGER.warn("Email sent JSON parse failed, keep previous cache. len={}", sentJson.length(), t); }
        }
        // 非历史更新时，如收件箱大小增加则发送提示消息并播放提示音
        try {
            // A rise in count triggers one notice, for example from 3 to 5. A delete plus an
            // arrival in the same sync leaves the count unchanged, so no notice is given.
            if (!history && inbox.size() > lastInboxSize) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc != null) {
                    if (mc.f_91074_ != null) mc.f_91074_.m_5661_(Component.m_237115_("yum.gui.email.new_mail"), false);
                    // The sound is played only when the call on the line's left returns non-null,
                    // and the whole block is inside a catch-all so a notification failure cannot
                    // skip the size update below.
                    if (mc.m_91106_() != null) mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.8f));
                }
            }
        } catch (Throwable ignore) {}
        // This runs on every call, history included, so the first history load sets the baseline
        // and later syncs are compared against it.
        lastInboxSize = inbox.size();
    }
}
