/*
 * Carries a client's rejection of a task: the task id and a free-text reason, where null becomes
 * empty in both the constructor and decode. On the server work queue, handle passes both values to
 * TaskService.reject. It then sends the sender alone a TaskSyncS2C built from its two task-list
 * strings.
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.TaskService;
import yum.core.network.NetworkManager;

public class TaskRejectC2S {
    public final long taskId;
    public final String reason;

    public TaskRejectC2S(long taskId, String reason) {
        this.taskId = taskId;
        this.reason = reason == null ? "" : reason;
    }

    public static void encode(TaskRejectC2S msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.taskId);
        // The reason uses MAX_REASON as its bound here and in decode, so both sides rely on the
        // one constant.
        buf.m_130072_(msg.reason == null ? "" : msg.reason, MAX_REASON);
    }

    public static TaskRejectC2S decode(FriendlyByteBuf buf) {
        long id = buf.readLong();
        String reason = buf.m_130136_(MAX_REASON);
        if (reason == null) reason = "";
        return new TaskRejectC2S(id, reason);
    }

    public static void handle(TaskRejectC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sender = c.getSender();
            if (sender == null) return;
            // The sync is built after reject returns, so it reflects what reject stored.
            TaskService.reject(sender, msg.taskId, msg.reason);
            String inbox = sender.getPersistentData().m_128461_("yum_email_tasks_inbox");
            String sent = sender.getPersistentData().m_128461_("yum_email_tasks_sent");
            NetworkManager.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new TaskSyncS2C(inbox, sent, false)
            );
        });
        c.setPacketHandled(true);
    }

    private static final int MAX_REASON = 2048;
}
