/*
 * Client request for a resend of its email data, rate-limited per player by a timestamp kept in
 * the player's persistent data.
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.core.network.NetworkManager;

public class RequestEmailSyncC2S {
    public final boolean history;
    public RequestEmailSyncC2S(boolean history) { this.history = history; }
    public static void encode(RequestEmailSyncC2S msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.history); }
    public static RequestEmailSyncC2S decode(FriendlyByteBuf buf) { return new RequestEmailSyncC2S(buf.readBoolean()); }
    public static void handle(RequestEmailSyncC2S msg, Supplier<NetworkEvent.Context> ctx){
        var context = ctx.get();
        context.enqueueWork(() -> {
            var player = context.getSender();
            if (player == null) return;
            long now = System.currentTimeMillis();
            long last = player.getPersistentData().m_128454_("yum_email_last_sync_ms");
            // History requests need 2000 ms since the last accepted request and plain ones need
            // 1000 ms, and both share one timestamp. For example, with last at 10000 and now at
            // 11500, a plain request passes but a history one is dropped.
            long cooldown = msg.history ? 2000 : 1000;
            if (now - last < cooldown) return;
            // The timestamp is updated only for accepted requests, so dropped ones get no reply
            // and do not extend the wait.
            player.getPersistentData().m_128356_("yum_email_last_sync_ms", now);
            String inbox = player.getPersistentData().m_128461_("yum_email_inbox");
            String sent = player.getPersistentData().m_128461_("yum_email_sent");
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new EmailSyncS2C(inbox, sent, msg.history));
        });
        context.setPacketHandled(true);
    }
}
