/*
 * Carries a bank transfer notice from server to client as a sender name and an amount. They are
 * written as a string then a long and read back in that order, and the client-side work is queued
 * to ClientEvents.handleBankTransferNotice.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.client.ClientEvents;

public class TransferNoticeS2C{
    public final String senderName; public final long amount;
    public TransferNoticeS2C(String senderName, long amount){this.senderName=senderName; this.amount=amount;}
    /**
     * A null sender name goes out as an empty string, so the client never decodes null.
     */
    public static void encode(TransferNoticeS2C msg, FriendlyByteBuf buf){buf.m_130070_(msg.senderName==null?"":msg.senderName); buf.writeLong(msg.amount);}
    public static TransferNoticeS2C decode(FriendlyByteBuf buf){return new TransferNoticeS2C(buf.m_130277_(), buf.readLong());}
    public static void handle(TransferNoticeS2C msg, Supplier<NetworkEvent.Context> ctx){ctx.get().enqueueWork(() -> ClientEvents.handleBankTransferNotice(msg)); ctx.get().setPacketHandled(true);}
}
