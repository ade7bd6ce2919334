/*
 * Carries a client's confirmation of a task, given as a long task id plus a list of integer slot
 * numbers. encode and decode must agree on the layout: the id, an int count, then that many ints,
 * with the count bounded by MAX_SLOTS on both sides. handle runs on the server work queue. It
 * passes the values to TaskService.confirm, then sends a TaskSyncS2C to the sender alone, built
 * from two of its persistent-data strings, so the client's task view refreshes.
 */
package yum.network.packets.email;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.TaskService;
import yum.core.network.NetworkManager;

public class TaskConfirmC2S {
    public final long taskId;
    public final List<Integer> slots;

    public TaskConfirmC2S(long taskId, List<Integer> slots) {
        this.taskId = taskId;
        this.slots = slots;
    }

    public static void encode(TaskConfirmC2S msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.taskId);
        // Only the first MAX_SLOTS entries are sent, and a null list is written as count 0; for
        // example, 60 slots go out as 54.
        int n = msg.slots == null ? 0 : Math.min(msg.slots.size(), MAX_SLOTS);
        buf.writeInt(n);
        if (msg.slots != null) {
            for (int i = 0; i < n; i++) {
                buf.writeInt(msg.slots.get(i));
            }
        }
    }

    public static TaskConfirmC2S decode(FriendlyByteBuf buf) {
        long id = buf.readLong();
        int n = buf.readInt();
        // A negative or oversized count throws before any ints are read, so a corrupt count cannot
        // drive the read loop.
        if (n < 0 || n > MAX_SLOTS) throw new IllegalArgumentException("bad slot size: " + n);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            slots.add(buf.readInt());
        }
        return new TaskConfirmC2S(id, slots);
    }

    public static void handle(TaskConfirmC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            // With no server player attached there is nobody to confirm for or to sync, so the
            // work is skipped.
            if (sender == null) return;
            TaskService.confirm(sender, msg.taskId, msg.slots);
            String inbox = sender.getPersistentData().m_128461_("yum_email_tasks_inbox");
            String sent = sender.getPersistentData().m_128461_("yum_email_tasks_sent");
            NetworkManager.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new TaskSyncS2C(inbox, sent, false)
            );
        });
        c.setPacketHandled(true);
    }

    private static final int MAX_SLOTS = 54;
}
