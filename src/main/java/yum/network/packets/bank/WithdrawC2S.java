/*
 * Client request to withdraw a long amount from the bank. The server clamps the amount, calls
 * BankService.withdraw for the sending player and replies only when the result is not OK.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;

public class WithdrawC2S{
    public final long amount;
    public WithdrawC2S(long amount){this.amount=amount;}
    public static void encode(WithdrawC2S msg, FriendlyByteBuf buf){buf.writeLong(msg.amount);}
    public static WithdrawC2S decode(FriendlyByteBuf buf){return new WithdrawC2S(buf.readLong());}
    /**
     * Amounts below 1 become 1, so 0 or -50 withdraws 1. A failure sends an OperationResultS2C
     * tagged withdraw with the key from mapError, while success sends nothing from here.
     */
    public static void handle(WithdrawC2S msg, Supplier<NetworkEvent.Context> ctx){var c=ctx.get(); c.enqueueWork(() -> {var p=c.getSender(); if(p==null) return; var r = yum.app.bank.BankService.withdraw(p, Math.max(1L, msg.amount)); if(r!= yum.app.bank.BankService.Result.OK){NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("withdraw", false, BankPacketHandler.mapError(r)));}}); c.setPacketHandled(true);}
}
