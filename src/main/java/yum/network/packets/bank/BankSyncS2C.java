/*
 * Sends a player's balance as one 8-byte long with no clamping on either side. The client handler
 * stores it in BankClientState on its main thread.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.gui.bank.BankClientState;

public class BankSyncS2C {
    public final long balance;
    public BankSyncS2C(long balance) { this.balance = balance; }

    public static void encode(BankSyncS2C msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.balance);
    }
    public static BankSyncS2C decode(FriendlyByteBuf buf) {
        return new BankSyncS2C(buf.readLong());
    }
    public static void handle(BankSyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> BankClientState.get().updateBalance(msg.balance));
        ctx.get().setPacketHandled(true);
    }
}
