/*
 * Adds fixed effects from another mod to a caller's per-item effect map when that mod is loaded.
 * append sorts the stack into categories by item tag or registry path prefix, and each matching
 * category calls put, which resolves the effect id in the effect registry and merges a duration
 * and amplifier into the map, keeping the larger of each. Effect ids missing from the registry are
 * skipped and logged once at debug level.
 */
package yum.effects;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import yum.effects.config.RuleConfig;

/**
 * Hardcoded compatibility rules for Legendary Survival Overhaul (LSO).
 * Applied only when LSO is loaded.
 */
public final class LsoForcedEffects {
    private static final Logger LOGGER = LogManager.getLogger(LsoForcedEffects.class);
    /**
     * Read once when the class initializes; append returns at once when it is false.
     */
    private static final boolean LOADED = ModList.get().isLoaded("legendarysurvivaloverhaul");
    /**
     * Concurrent set of ids already reported missing, so each absent effect is logged only the
     * first time, whichever thread hits it.
     */
    private static final Set<ResourceLocation> LOGGED_MISSING = ConcurrentHashMap.newKeySet();

    private static final TagKey<Item> MILK_TEAS = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("yum", "milk_teas"));
    private static final TagKey<Item> SODAS_OPEN = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("yum", "sodas_open"));
    private static final TagKey<Item> JUICES_OPEN = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("yum", "juices_open"));
    private static final TagKey<Item> WATERS_OPEN = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("yum", "waters_open"));
    private static final TagKey<Item> CUP_NOODLES_OPEN = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("yum", "cup_noodles_open"));
    private static final TagKey<Item> ICE_CREAMS = TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, new ResourceLocation("yum", "ice_creams"));

    private LsoForcedEffects() {
    }

    public static void append(ItemStack stack, Map<ResourceLocation, RuleConfig.Agg> merged) {
        if (!LOADED) return;
        if (stack == null || stack.m_41619_()) return;

        // Each category matches by tag or by item path prefix; waters match by tag alone, and one
        // stack can fall into several categories.
        final boolean cup = stack.m_204117_(CUP_NOODLES_OPEN)
                || hasPrefix(stack, "o_cup_noodles_");
        final boolean milkTea = stack.m_204117_(MILK_TEAS)
                || hasPrefix(stack, "bubble_tea_");
        final boolean sodas = stack.m_204117_(SODAS_OPEN)
                || hasPrefix(stack, "sodao_");
        final boolean juices = stack.m_204117_(JUICES_OPEN)
                || hasPrefix(stack, "fruitjuiceo_");
        final boolean waters = stack.m_204117_(WATERS_OPEN);
        final boolean ice = stack.m_204117_(ICE_CREAMS)
                || hasPrefix(stack, "icecream_");

        if (cup) {
            put(merged, "legendarysurvivaloverhaul:hot_food", 120, 0);
        }

        // Overlapping categories stack: an open soda gets hydration_fill for 30 and cold_drink for
        // 60, both at amplifier 0.
        if (milkTea || sodas || juices || waters) {
            put(merged, "legendarysurvivaloverhaul:hydration_fill", 30, 0);
        }

        if (sodas) {
            put(merged, "legendarysurvivaloverhaul:cold_drink", 60, 0);
        }

        if (ice) {
            put(merged, "legendarysurvivaloverhaul:cold_food", 30, 0);
        }
    }

    private static boolean hasPrefix(ItemStack stack, String prefix) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Only the path is compared, so an item from any namespace whose path starts with the
        // prefix counts.
        return key != null && key.m_135815_().startsWith(prefix);
    }

    private static void put(Map<ResourceLocation, RuleConfig.Agg> merged, String idStr, int seconds, int amp) {
        ResourceLocation id;
        try {
            // An id string that ResourceLocation rejects is dropped without logging.
            id = new ResourceLocation(idStr.trim().toLowerCase(java.util.Locale.ROOT));
        } catch (Exception e) {
            return;
        }

        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id);
        if (effect == null) {
            if (LOGGED_MISSING.add(id)) {
                LOGGER.debug("Missing LSO effect {}", id);
            }
            return;
        }

        RuleConfig.Agg agg = merged.get(id);
        if (agg == null) {
            merged.put(id, new RuleConfig.Agg(effect, seconds, amp));
            return;
        }

        // Duration and amplifier are maximized independently on the Agg already in the map, so an
        // entry of 20 at amplifier 1 merged with 30 at amplifier 0 ends at 30 and 1.
        agg.seconds = Math.max(agg.seconds, seconds);
        agg.amp = Math.max(agg.amp, amp);
    }
}
