/*
 * Stamps a price onto the item in one of the sender's hands and takes one item from a PricetagItem
 * stack held in either hand. The price is in the units the message calls fen. All checks and
 * writes run in the lambda passed to enqueueWork, while the packet is marked handled at once. The
 * handler returns early if the target stack fails the m_41619_ check, if it already has a positive
 * yum_price, if the price is not above zero, or if neither hand holds a PricetagItem. It checks
 * these in that order.
 */
package yum.network.handlers;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import yum.item.PricetagItem;
import yum.network.packets.shop.PricetagSetPriceC2S;

public class PricetagPacketHandler {
    public static void handleSetPrice(PricetagSetPriceC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            // Any handIndex other than 1, including 0 and out-of-range values such as 5, selects
            // the main hand.
            InteractionHand targetHand = msg.handIndex == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack targetStack = sp.m_21120_(targetHand);
            if (targetStack.m_41619_()) return;
            if (targetStack.m_41782_()) {
                CompoundTag tag = targetStack.m_41783_();
                // A stack already priced above zero is left as it is, so this packet cannot
                // overwrite an existing price.
                if (tag != null && tag.m_128454_("yum_price") > 0) return;
            }
            // Negative prices clamp to 0, and the next check then rejects them along with 0. For
            // example, priceFen -5 becomes 0 and the handler returns.
            long v = Math.max(0L, msg.priceFen);
            if (v <= 0) return;
            InteractionHand tagHand = null;
            ItemStack main = sp.m_21120_(InteractionHand.MAIN_HAND);
            ItemStack off = sp.m_21120_(InteractionHand.OFF_HAND);
            // The main hand is checked first, so when both hands hold a PricetagItem the main-hand
            // stack is used. When the target hand is the same hand that holds the pricetag, one
            // stack both receives the price and has m_41774_(1) called on it.
            if (!main.m_41619_() && main.m_41720_() instanceof PricetagItem) {
                tagHand = InteractionHand.MAIN_HAND;
            } else if (!off.m_41619_() && off.m_41720_() instanceof PricetagItem) {
                tagHand = InteractionHand.OFF_HAND;
            }
            if (tagHand == null) return;
            ItemStack tagItemStack = sp.m_21120_(tagHand);
            if (tagItemStack.m_41619_()) return;
            CompoundTag t = targetStack.m_41784_();
            t.m_128356_("yum_price", v);
            targetStack.m_41751_(t);
            tagItemStack.m_41774_(1);
            // The glow ink sac use sound is looked up by id in the Forge registry. If the registry
            // returns null, SoundEvents.f_12019_ is played instead.
            ResourceLocation rl = new ResourceLocation("minecraft", "item.glow_ink_sac.use");
            SoundEvent se = ForgeRegistries.SOUND_EVENTS.getValue(rl);
            if (se == null) se = SoundEvents.f_12019_;
            sp.m_5496_(se, 1.0F, 1.0F);
        });
        c.setPacketHandled(true);
    }
}
