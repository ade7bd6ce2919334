/*
 * Client request to delete one email by id from either the inbox or the sent list, followed by a
 * fresh sync of both lists to the requesting player.
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.EmailService;
import yum.core.network.NetworkManager;

public class EmailDeleteC2S{
    public final long id; public final boolean inbox;
    public EmailDeleteC2S(long id, boolean inbox){this.id=id; this.inbox=inbox;}
    public static void encode(EmailDeleteC2S msg, FriendlyByteBuf buf){buf.writeLong(msg.id); buf.writeBoolean(msg.inbox);}
    public static EmailDeleteC2S decode(FriendlyByteBuf buf){return new EmailDeleteC2S(buf.readLong(), buf.readBoolean());}
    /**
     * The inbox flag picks deleteInbox or deleteSent. The stored inbox and sent values are then
     * read from the player's persistent data and sent back with history false, whether or not
     * anything matched the id.
     */
    public static void handle(EmailDeleteC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {var p=c.getSender(); if(p==null) return; if(msg.inbox) EmailService.deleteInbox(p, msg.id); else EmailService.deleteSent(p, msg.id); String inbox=p.getPersistentData().m_128461_("yum_email_inbox"); String sent=p.getPersistentData().m_128461_("yum_email_sent"); NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new EmailSyncS2C(inbox, sent, false));}); c.setPacketHandled(true);}
}
