/*
 * Carries the player's inbox and sent data as two strings plus a history flag from server to
 * client. The queued handler passes them to updateEmail on the instance from
 * EmailClientState.get().
 */
package yum.network.packets.email;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EmailSyncS2C{
    public final String inboxJson; public final String sentJson; public final boolean history;
    public EmailSyncS2C(String inboxJson, String sentJson, boolean history){this.inboxJson=inboxJson; this.sentJson=sentJson; this.history=history;}
    public static void encode(EmailSyncS2C msg, FriendlyByteBuf buf){
        String in = msg.inboxJson == null ? "" : msg.inboxJson;
        String out = msg.sentJson == null ? "" : msg.sentJson;
        // Each string is bounded by 512 * 1024 = 524288, the same figure decode passes, and null
        // fields are sent as empty strings.
        buf.m_130072_(in, 512 * 1024);
        buf.m_130072_(out, 512 * 1024);
        buf.writeBoolean(msg.history);
    }
    public static EmailSyncS2C decode(FriendlyByteBuf buf){
        // Null reads fall back to empty, so updateEmail never gets null.
        String in = buf.m_130136_(512 * 1024); if (in == null) in = "";
        String out = buf.m_130136_(512 * 1024); if (out == null) out = "";
        boolean h = buf.readBoolean();
        return new EmailSyncS2C(in, out, h);
    }
    public static void handle(EmailSyncS2C msg, Supplier<NetworkEvent.Context> ctx){ctx.get().enqueueWork(() -> yum.gui.computer.email.EmailClientState.get().updateEmail(msg.inboxJson, msg.sentJson, msg.history)); ctx.get().setPacketHandled(true);}
}
