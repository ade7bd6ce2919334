/*
 * A client request to deposit a number of one item, named by its registry id. The server resolves
 * the id through the Forge item registry and calls BankService.deposit. It replies with an
 * OperationResultS2C of type deposit only on failure, and sends nothing from here on success.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import yum.app.bank.BankService;
import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;

public class DepositC2S {
    public final String itemId;
    public final int amount;
    /**
     * A null id is stored as empty, which the handler then rejects with an invalid_rate message.
     */
    public DepositC2S(String itemId, int amount) { this.itemId = itemId == null ? "" : itemId; this.amount = amount; }

    public static void encode(DepositC2S msg, FriendlyByteBuf buf) {
        String id = msg.itemId == null ? "" : msg.itemId;
        buf.m_130070_(id);
        buf.writeInt(msg.amount);
    }
    public static DepositC2S decode(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        if (id == null) id = "";
        return new DepositC2S(id, buf.readInt());
    }
    public static void handle(DepositC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            if (p == null) return;
            // An empty id and an id the registry does not resolve both produce the same
            // invalid_rate message key.
            if (msg.itemId.isEmpty()) {
                NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("deposit", false, "gui.yum.bank.error.invalid_rate"));
                return;
            }
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(msg.itemId));
            if (item == null) {
                NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("deposit", false, "gui.yum.bank.error.invalid_rate"));
                return;
            }
            // Amounts below 1, such as 0 or -3, are raised to 1, so every accepted request asks
            // BankService for at least one item.
            BankService.Result r = BankService.deposit(p, item, Math.max(1, msg.amount));
            if (r != BankService.Result.OK) {
                // The failing result is turned into a message key by BankPacketHandler.mapError,
                // which is shared with the other bank request handlers.
                NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OperationResultS2C("deposit", false, BankPacketHandler.mapError(r)));
            }
        });
        c.setPacketHandled(true);
    }
}
