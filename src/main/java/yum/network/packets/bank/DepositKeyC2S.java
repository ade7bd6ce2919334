/*
 * A client request to deposit items of a currency named by key rather than by item id. The server
 * passes the key and count to BankService.depositByKey and replies only on failure, with a deposit
 * OperationResultS2C.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.bank.BankService;
import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;

public class DepositKeyC2S {
    public final String currencyKey;
    public final int items;
    /**
     * A null key is stored as empty. The handler does not check the key, so an empty key is passed
     * on to depositByKey as it is.
     */
    public DepositKeyC2S(String currencyKey, int items) { this.currencyKey = currencyKey == null ? "" : currencyKey; this.items = items; }

    public static void encode(DepositKeyC2S msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.currencyKey == null ? "" : msg.currencyKey);
        buf.writeInt(msg.items);
    }

    public static DepositKeyC2S decode(FriendlyByteBuf buf) {
        String k = buf.m_130277_();
        if (k == null) k = "";
        return new DepositKeyC2S(k, buf.readInt());
    }

    public static void handle(DepositKeyC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            if (p == null) return;
            // Counts below 1 are raised to 1, so a request for 0 or -2 items asks for one.
            BankService.Result r = BankService.depositByKey(p, msg.currencyKey, Math.max(1, msg.items));
            if (r != BankService.Result.OK) {
                NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("deposit", false, BankPacketHandler.mapError(r)));
            }
        });
        c.setPacketHandled(true);
    }
}
