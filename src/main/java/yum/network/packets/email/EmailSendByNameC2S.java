/*
 * Sends an email to a recipient given by player name. The handler looks for an online player by
 * exact name, then by a case-insensitive scan, and falls back to the server's profile cache so
 * that players who are not online can be mailed by UUID. Online delivery syncs both parties; the
 * cache path syncs only the sender.
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.email.EmailService;
import yum.core.network.NetworkManager;

public class EmailSendByNameC2S{
    /**
     * Length bounds for name, subject and body, passed to both the write and the read so the two
     * sides agree.
     */
    private static final int MAX_NAME=64, MAX_SUBJECT=128, MAX_BODY=2048;
    public final String toName; public final String subject; public final String body;
    public EmailSendByNameC2S(String toName, String subject, String body){this.toName=toName==null?"":toName; this.subject=subject==null?"":subject; this.body=body==null?"":body;}
    public static void encode(EmailSendByNameC2S msg, FriendlyByteBuf buf){String n=msg.toName==null?"":msg.toName; String s=msg.subject==null?"":msg.subject; String b=msg.body==null?"":msg.body; buf.m_130072_(n,MAX_NAME); buf.m_130072_(s,MAX_SUBJECT); buf.m_130072_(b,MAX_BODY);}
    public static EmailSendByNameC2S decode(FriendlyByteBuf buf){String n=buf.m_130136_(MAX_NAME); if(n==null) n=""; String s=buf.m_130136_(MAX_SUBJECT); if(s==null) s=""; String b=buf.m_130136_(MAX_BODY); if(b==null) b=""; return new EmailSendByNameC2S(n,s,b);}    public static void handle(EmailSendByNameC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {
        var from=c.getSender(); String name=msg.toName==null?"":msg.toName;
        // A missing sender or an empty name ends the request with no reply.
        if(from==null || name.isEmpty()) return;
        var level=from.m_284548_();
        var list=level.m_7654_().m_6846_();
        ServerPlayer to=null;
        try{
            // An exact name match wins. Otherwise each ServerPlayer from list is compared ignoring
            // case, so a request for alice reaches a player named Alice.
            to=list.m_11255_(name);
            if(to==null){
                for(ServerPlayer p : list.m_11314_()){
                    if(p.m_36316_().getName().equalsIgnoreCase(name)){ to=p; break; }
                }
            }
        }catch(Throwable ignore){}
        if(to==null){
            // Try GameProfileCache to allow offline users by name
            var cache = level.m_7654_().m_129927_();
            if(cache!=null){
                var prof = cache.m_10996_(name);
                if(prof.isPresent()){
                    var targetId = prof.get().getId();
                    // sendToUuid returns an id, and a value of 0 or more counts as sent. Only then
                    // is the sender resynced; the recipient found through the cache gets no
                    // packet.
                    long id = yum.app.email.EmailService.sendToUuid(from, level, targetId, msg.subject, msg.body);
                    if(id >= 0){
                        // Sync sender
                        String inboxFrom=from.getPersistentData().m_128461_("yum_email_inbox");
                        String sentFrom=from.getPersistentData().m_128461_("yum_email_sent");
                        NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> from), new yum.network.packets.email.EmailSyncS2C(inboxFrom, sentFrom, false));
                    }
                    return;
                }
            }
            // An unknown name, or no cache, ends the request silently.
            return;
        }
        EmailService.send(from, to, msg.subject, msg.body);
        // Sync sender
        String inboxFrom=from.getPersistentData().m_128461_("yum_email_inbox");
        String sentFrom=from.getPersistentData().m_128461_("yum_email_sent");
        NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> from), new EmailSyncS2C(inboxFrom, sentFrom, false));
        // Sync receiver
        String inboxTo=to.getPersistentData().m_128461_("yum_email_inbox");
        String sentTo=to.getPersistentData().m_128461_("yum_email_sent");
        // to is assigned more than once, so the lambda needs this effectively final copy.
        ServerPlayer finalTo = to;
        NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalTo), new EmailSyncS2C(inboxTo, sentTo, false));
    }); c.setPacketHandled(true);}
}
