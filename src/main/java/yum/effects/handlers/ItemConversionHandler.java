/*
 * Finds a held item that has an opened form and replaces it with a stack of that form, keeping the
 * count and the tag data. Two maps, one for each direction, are filled together on the first
 * lookup. The fill resolves ids in the mod's namespace against the item registry, and both public
 * lookups go through it.
 */
package yum.effects.handlers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import yum.YumMod;

/**
 * Pairs each unopened item with its opened form, matched by id, and swaps a held unopened item
 * for the opened one. The pairs are looked up on first use, once the items are registered.
 */
public class ItemConversionHandler {
    /**
     * Maps each unopened item to its opened item; ORIGINAL holds the same pairs reversed, and
     * pair() always writes to both.
     */
    private static final Map<Item, Item> OPENED = new HashMap<>();
    private static final Map<Item, Item> ORIGINAL = new HashMap<>();

    public static void execute(Level level, Player player) {
        // Hands are tried in the enum's order, and the method returns after the first swap, so at
        // most one hand changes per call.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            Item converted = getConvertedItem(stack.m_41720_());
            if (converted != null) {
                ItemStack out = new ItemStack(converted, stack.m_41613_());
                if (stack.m_41782_()) out.m_41751_(stack.m_41783_().m_6426_());
                player.m_21008_(hand, out);
                return;
            }
        }
    }

    /**
     * Returns null for any item that is not the unopened half of a pair, and execute treats that
     * as nothing to convert.
     */
    public static Item getConvertedItem(Item item) {
        return pairs().get(item);
    }

    public static Item getOriginalItem(Item item) {
        // Called only for its side effect, because ORIGINAL is filled by the same scan as OPENED.
        pairs();
        return ORIGINAL.get(item);
    }

    /**
     * If no id pair resolves, OPENED stays empty and the whole scan runs again on the next call.
     */
    private static synchronized Map<Item, Item> pairs() {
        if (OPENED.isEmpty()) {
            // For n = 2 this pairs soda_2 with sodao_2 and crisp_instant_noodles_2 with
            // crisp_instant_noodles_2_open.
            for (int n = 1; n <= 6; n++) {
                pair("soda_" + n, "sodao_" + n);
                pair("chips_" + n, "chipso_" + n);
                pair("chocolate_" + n, "chocolateo_" + n);
                pair("fruitjuice_" + n, "fruitjuiceo_" + n);
                pair("cup_noodles_" + n, "o_cup_noodles_" + n);
                pair("canned_cola_" + n, "canned_colao_" + n);
                pair("crisp_instant_noodles_" + n, "crisp_instant_noodles_" + n + "_open");
                pair("spicy_konjac_chew_" + n, "spicy_konjac_chew_" + n + "_open");
            }
            pair("chinesespicysnackfood", "chinesespicysnackfoodo");
            pair("christmas_chocolate", "christmas_chocolate_open");
        }
        return OPENED;
    }

    private static void pair(String unopened, String opened) {
        ResourceLocation from = new ResourceLocation(YumMod.MODID, unopened);
        ResourceLocation to = new ResourceLocation(YumMod.MODID, opened);
        // A pair is skipped unless both ids are registered, so a number with no registered item
        // leaves no entry in either map.
        if (ForgeRegistries.ITEMS.containsKey(from) && ForgeRegistries.ITEMS.containsKey(to)) {
            Item unopenedItem = ForgeRegistries.ITEMS.getValue(from);
            Item openedItem = ForgeRegistries.ITEMS.getValue(to);
            OPENED.put(unopenedItem, openedItem);
            ORIGINAL.put(openedItem, unopenedItem);
        }
    }
}
