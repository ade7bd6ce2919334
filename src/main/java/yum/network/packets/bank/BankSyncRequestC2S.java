/*
 * An empty client request that makes the server reply to the sender with their balance, then the
 * level's ordered currency list, in that order. encode and decode touch no bytes, so the packet
 * has no payload. The reply is built in the lambda passed to enqueueWork and is skipped when there
 * is no sending player.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.bank.BankCurrencyManager;
import yum.app.bank.BankService;
import yum.core.network.NetworkManager;

public class BankSyncRequestC2S {
    public static void encode(BankSyncRequestC2S msg, FriendlyByteBuf buf) {}
    public static BankSyncRequestC2S decode(FriendlyByteBuf buf) { return new BankSyncRequestC2S(); }

    public static void handle(BankSyncRequestC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            if (p == null) return;
            // Both the currency table load and the currency lookup use the sender's current level,
            // so this level is fetched once and reused.
            ServerLevel level = p.m_284548_();
            // 确保货币表已加载
            BankCurrencyManager.ensureLoaded(level);
            // 发送余额
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new BankSyncS2C(BankService.getBalance(p)));
            // 同步货币列表
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new BankCurrencySyncS2C(BankCurrencyManager.getCurrenciesOrdered(level)));
        });
        c.setPacketHandled(true);
    }
}
