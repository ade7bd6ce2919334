/*
 * Client request with an empty payload asking the server to resend the task inbox and sent data
 * stored on the player, answered with a TaskSyncS2C.
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.core.network.NetworkManager;

public class RequestTaskSyncC2S {
    public RequestTaskSyncC2S() {}

    /**
     * Nothing is written here and decode reads nothing, so the two stay in step.
     */
    public static void encode(RequestTaskSyncC2S msg, FriendlyByteBuf buf) {}
    
    public static RequestTaskSyncC2S decode(FriendlyByteBuf buf) { 
        return new RequestTaskSyncC2S(); 
    }
    
    public static void handle(RequestTaskSyncC2S msg, Supplier<NetworkEvent.Context> ctx){
        var context = ctx.get();
        context.enqueueWork(() -> {
            var player = context.getSender();
            if (player == null) return;
            
            // 限流：每秒最多1次
            long now = System.currentTimeMillis();
            long last = player.getPersistentData().m_128454_("yum_task_last_sync_ms");
            // This timestamp key differs from the email one, so task and email syncs are limited
            // separately. A request within 1000 ms of the last accepted one is dropped without a
            // reply.
            if (now - last < 1000) return;
            player.getPersistentData().m_128356_("yum_task_last_sync_ms", now);
            
            String inbox = player.getPersistentData().m_128461_("yum_email_tasks_inbox");
            String sent = player.getPersistentData().m_128461_("yum_email_tasks_sent");
            // The third TaskSyncS2C argument is always true here.
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TaskSyncS2C(inbox, sent, true));
        });
        context.setPacketHandled(true);
    }
}
