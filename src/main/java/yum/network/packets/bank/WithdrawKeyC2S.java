/*
 * Client request to withdraw a number of items of a currency chosen by a string key. The server
 * passes the key unchecked to BankService.withdrawByKey and reports failures to the sender.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;

public class WithdrawKeyC2S{
    public final String currencyKey; public final int items;
    /**
     * Null keys become empty strings here and again in encode and decode, so the handler never
     * sees null.
     */
    public WithdrawKeyC2S(String currencyKey, int items){this.currencyKey=currencyKey==null?"":currencyKey; this.items=items;}
    public static void encode(WithdrawKeyC2S msg, FriendlyByteBuf buf){buf.m_130070_(msg.currencyKey==null?"":msg.currencyKey); buf.writeInt(msg.items);}
    public static WithdrawKeyC2S decode(FriendlyByteBuf buf){String k=buf.m_130277_(); if(k==null) k=""; return new WithdrawKeyC2S(k, buf.readInt());}
    /**
     * Item counts under 1 are sent as 1, and any result other than OK produces a withdraw failure
     * reply with the mapped error key.
     */
    public static void handle(WithdrawKeyC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {var p=c.getSender(); if(p==null) return; var r = yum.app.bank.BankService.withdrawByKey(p, msg.currencyKey, Math.max(1, msg.items)); if(r!= yum.app.bank.BankService.Result.OK){NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("withdraw", false, BankPacketHandler.mapError(r)));}}); c.setPacketHandled(true);}
}
