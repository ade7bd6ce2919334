/*
 * Buys one unit of a registered item for a client-supplied price, paid from the BankService
 * balance. The price is scaled by 100 to get the amount charged. When the balance covers it, the
 * balance is lowered and a single-item stack is given to the player; otherwise a failure message
 * is shown.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import yum.app.bank.BankService;

public class BuyItemPacket {
    private final ResourceLocation itemId;
    /**
     * Multiplied by 100 in handle before comparison with the balance; negative values count as 0.
     */
    private final long price;

    public BuyItemPacket(ResourceLocation itemId, long price) {
        this.itemId = itemId;
        this.price = price;
    }

    public static BuyItemPacket decode(FriendlyByteBuf buf) {
        return new BuyItemPacket(buf.m_130281_(), buf.readLong());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(itemId);
        buf.writeLong(price);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // Unknown ids stop here without any charge.
            if (item == null) return;
            long bal = BankService.getBalance(player);
            long needFen;
            try {
                // On overflow needFen becomes Long.MAX_VALUE, so the check below then passes only
                // for a balance of exactly Long.MAX_VALUE.
                needFen = Math.multiplyExact(Math.max(0L, price), 100L);
            } catch (ArithmeticException ex) {
                needFen = Long.MAX_VALUE;
            }
            if (bal >= needFen) {
                BankService.setBalance(player, bal - needFen);
                ItemStack stack = new ItemStack(item);
                // If m_36054_ returns false, the stack is passed to m_36176_ instead.
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
                player.m_150109_().m_6596_();
                player.f_36096_.m_38946_();
                player.f_36095_.m_38946_();
            } else {
                player.m_5661_(Component.m_237115_("message.yum.buy.fail_money"), true);
            }
        });
        // Returned at once; the purchase itself happens later in the queued task.
        return true;
    }
}
