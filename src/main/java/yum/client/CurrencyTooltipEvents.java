/*
 * Adds extra lines to the tooltips of four currency items on the client. Each item is compared by
 * identity with its registered YumModItems entry. The matching translation keys are appended after
 * whatever the tooltip already holds, three keys for two items and four for the others. Other
 * items, and empty stacks, get nothing.
 */
package yum.client;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yum.init.YumModItems;

/**
 * Uses the Forge event bus rather than the mod bus, because ItemTooltipEvent fires each time a
 * tooltip is built in game.
 */
@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CurrencyTooltipEvents {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // An empty stack returns before the item comparisons, so tooltip lists for empty slots are
        // left untouched.
        if (stack == null || stack.m_41619_()) return;

        Item item = stack.m_41720_();
        List<Component> tooltip = event.getToolTip();

        if (item == YumModItems.COPPER_PFENNIG.get()) {
            addLines(tooltip, "tooltip.yum.copper_pfennig.1", "tooltip.yum.copper_pfennig.3", "tooltip.yum.copper_pfennig.5");
        } else if (item == YumModItems.MITHRIL_COIN.get()) {
            addLines(tooltip, "tooltip.yum.mithril_coin.1", "tooltip.yum.mithril_coin.3", "tooltip.yum.mithril_coin.5");
        } else if (item == YumModItems.GOLD_NOBLE.get()) {
            addLines(tooltip, "tooltip.yum.gold_noble.1", "tooltip.yum.gold_noble.3", "tooltip.yum.gold_noble.5", "tooltip.yum.gold_noble.6");
        } else if (item == YumModItems.LETTER_OF_CREDIT.get()) {
            addLines(tooltip, "tooltip.yum.letter_of_credit.1", "tooltip.yum.letter_of_credit.3", "tooltip.yum.letter_of_credit.5", "tooltip.yum.letter_of_credit.6");
        }
    }

    /**
     * Appends one translatable component per key, in the order given, to the end of the tooltip
     * list.
     */
    private static void addLines(List<Component> tooltip, String... keys) {
        for (String key : keys) {
            tooltip.add(Component.m_237115_(key));
        }
    }
}
