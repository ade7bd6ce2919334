/*
 * Sends an email to an online player chosen by UUID, then pushes the stored inbox and sent data to
 * both sender and recipient.
 */
package yum.network.packets.email;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.EmailService;
import yum.core.network.NetworkManager;

public class EmailSendC2S{
    private static final int MAX_SUBJECT=128, MAX_BODY=2048;
    public final UUID to; public final String subject; public final String body;
    /**
     * A null recipient is replaced by new UUID(0,0) and null text by empty strings, so no field is
     * ever null.
     */
    public EmailSendC2S(UUID to, String subject, String body){this.to=to==null?new UUID(0,0):to; this.subject=subject==null?"":subject; this.body=body==null?"":body;}
    public static void encode(EmailSendC2S msg, FriendlyByteBuf buf){UUID id=msg.to==null?new UUID(0,0):msg.to; String s=msg.subject==null?"":msg.subject; String b=msg.body==null?"":msg.body; buf.m_130077_(id); buf.m_130072_(s,MAX_SUBJECT); buf.m_130072_(b,MAX_BODY);}
    /**
     * The UUID is read first, then the subject and body with the same 128 and 2048 bounds that
     * encode uses.
     */
    public static EmailSendC2S decode(FriendlyByteBuf buf){UUID id=buf.m_130259_(); String s=buf.m_130136_(MAX_SUBJECT); String b=buf.m_130136_(MAX_BODY); return new EmailSendC2S(id, s,b);}
    /**
     * A recipient who is not found online ends the request silently. After delivery the sender is
     * synced before the recipient, and when players mail themselves both syncs reach the same
     * client.
     */
    public static void handle(EmailSendC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {var from=c.getSender(); if(from==null || msg.to==null) return; var level=from.m_284548_(); var to=level.m_7654_().m_6846_().m_11259_(msg.to); if(to==null) return; EmailService.send(from, to, msg.subject, msg.body); String inboxFrom=from.getPersistentData().m_128461_("yum_email_inbox"); String sentFrom=from.getPersistentData().m_128461_("yum_email_sent"); NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> from), new EmailSyncS2C(inboxFrom, sentFrom, false)); String inboxTo=to.getPersistentData().m_128461_("yum_email_inbox"); String sentTo=to.getPersistentData().m_128461_("yum_email_sent"); NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> to), new EmailSyncS2C(inboxTo, sentTo, false));}); c.setPacketHandled(true);}
}
