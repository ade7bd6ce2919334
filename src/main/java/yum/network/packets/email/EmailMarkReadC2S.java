/*
 * Client request to mark an email as read by its id, answered with a sync of the player's stored
 * inbox and sent data.
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.EmailService;
import yum.core.network.NetworkManager;

public class EmailMarkReadC2S{
    public final long id;
    public EmailMarkReadC2S(long id){this.id=id;}
    public static void encode(EmailMarkReadC2S msg, FriendlyByteBuf buf){buf.writeLong(msg.id);}
    public static EmailMarkReadC2S decode(FriendlyByteBuf buf){return new EmailMarkReadC2S(buf.readLong());}
    /**
     * The sync runs after markRead in the same queued task, so the client gets the stored strings
     * as they stand after the change. History is always false here.
     */
    public static void handle(EmailMarkReadC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {var p=c.getSender(); if(p==null) return; EmailService.markRead(p, msg.id); String inbox=p.getPersistentData().m_128461_("yum_email_inbox"); String sent=p.getPersistentData().m_128461_("yum_email_sent"); NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new EmailSyncS2C(inbox, sent, false));}); c.setPacketHandled(true);}
}
