/*
 * Carries a delivery for a task: its id, a reply text and a list of item entries, each an item id
 * string, a count and an NBT JSON string. The constructor replaces a null reply or list with an
 * empty one, and decode turns null strings into empty ones, so handle never sees null fields. The
 * wire layout is id, reply, item count, then id, count and nbt for each item, so encode and decode
 * must change together. After TaskService.deliver runs on the server thread, the sender gets a
 * TaskSyncS2C with its task strings.
 */
package yum.network.packets.email;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.TaskRecord;
import yum.app.email.TaskService;
import yum.core.network.NetworkManager;

public class TaskDeliverC2S {
    public final long taskId;
    public final String replyText;
    public final List<TaskRecord.TaskItem> items;

    public TaskDeliverC2S(long taskId, String replyText, List<TaskRecord.TaskItem> items) {
        this.taskId = taskId;
        this.replyText = replyText == null ? "" : replyText;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public static void encode(TaskDeliverC2S msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.taskId);
        buf.m_130072_(msg.replyText == null ? "" : msg.replyText, MAX_REPLY);
        // Caps the entries written at MAX_ITEMS, the same bound decode enforces; for example, 60
        // items are sent as 54.
        int n = msg.items == null ? 0 : Math.min(msg.items.size(), MAX_ITEMS);
        buf.writeInt(n);
        if (msg.items != null) {
            for (int i = 0; i < n; i++) {
                TaskRecord.TaskItem it = msg.items.get(i);
                // A null entry is still written, as an empty id, count 0 and empty NBT, so the
                // count written above matches the entries that follow.
                buf.m_130072_(it == null || it.itemId == null ? "" : it.itemId, MAX_ITEM_ID);
                buf.writeInt(it == null ? 0 : it.count);
                buf.m_130072_(it == null || it.nbtJson == null ? "" : it.nbtJson, MAX_NBT);
            }
        }
    }

    public static TaskDeliverC2S decode(FriendlyByteBuf buf) {
        long id = buf.readLong();
        String rt = buf.m_130136_(MAX_REPLY);
        if (rt == null) rt = "";
        int n = buf.readInt();
        // A negative count or one above MAX_ITEMS throws before any entry is read, rejecting the
        // whole packet.
        if (n < 0 || n > MAX_ITEMS) throw new IllegalArgumentException("bad task items size: " + n);
        List<TaskRecord.TaskItem> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TaskRecord.TaskItem ti = new TaskRecord.TaskItem();
            ti.itemId = buf.m_130136_(MAX_ITEM_ID);
            if (ti.itemId == null) ti.itemId = "";
            ti.count = buf.readInt();
            ti.nbtJson = buf.m_130136_(MAX_NBT);
            if (ti.nbtJson == null) ti.nbtJson = "";
            items.add(ti);
        }
        return new TaskDeliverC2S(id, rt, items);
    }

    public static void handle(TaskDeliverC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            if (p == null) return;
            // The sync below is built after deliver returns, so it carries whatever deliver left
            // in the sender's persistent data.
            TaskService.deliver(p, msg.taskId, msg.items, msg.replyText);
            String inbox = p.getPersistentData().m_128461_("yum_email_tasks_inbox");
            String sent = p.getPersistentData().m_128461_("yum_email_tasks_sent");
            NetworkManager.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new TaskSyncS2C(inbox, sent, false)
            );
        });
        c.setPacketHandled(true);
    }

    private static final int MAX_REPLY = 2048;
    private static final int MAX_ITEMS = 54;
    private static final int MAX_ITEM_ID = 128;
    private static final int MAX_NBT = 2048;
}
