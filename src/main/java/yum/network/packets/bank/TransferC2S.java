/*
 * A client request to move an amount from the sender to the player identified by the target UUID,
 * through BankService.transfer. The server answers only when the result is not OK, with a transfer
 * OperationResultS2C that carries the mapped message key.
 */
package yum.network.packets.bank;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.bank.BankService;
import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;

public class TransferC2S {
    public final UUID target; public final long amount;
    /**
     * A null target is replaced with new UUID(0,0) in the constructor and again in encode, so a
     * UUID is always written and never null.
     */
    public TransferC2S(UUID target, long amount) { this.target = target == null ? new UUID(0,0) : target; this.amount = amount; }

    public static void encode(TransferC2S msg, FriendlyByteBuf buf) {
        UUID id = msg.target == null ? new UUID(0,0) : msg.target;
        buf.m_130077_(id);
        buf.writeLong(msg.amount);
    }
    public static TransferC2S decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        if (id == null) id = new UUID(0,0);
        return new TransferC2S(id, buf.readLong());
    }
    public static void handle(TransferC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            if (p == null) return;
            // Amounts below 1 are raised to 1, so -500 requests a transfer of 1. The amount is a
            // long, so values beyond the int range pass through unchanged.
            BankService.Result r = BankService.transfer(p, msg.target, Math.max(1L, msg.amount));
            if (r != BankService.Result.OK) {
                NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("transfer", false, BankPacketHandler.mapError(r)));
            }
        });
        c.setPacketHandled(true);
    }
}
