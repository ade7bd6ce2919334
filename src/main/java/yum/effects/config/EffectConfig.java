package yum.effects.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import yum.effects.data.EffectData;

/**
 * Backward-compat shim: the old Forge-config effect system is deprecated.
 *
 * Any legacy class that still references EffectConfig will now simply get "no effects" behavior.
 * The active configuration lives in {@link RuleConfig}.
 */
@Deprecated
@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EffectConfig {
    @SuppressWarnings("unused")
    private static final Logger LOGGER = LogManager.getLogger(EffectConfig.class);

    /**
     * Every method is inert. List methods return new empty lists that callers can iterate or
     * modify.
     */
    public static void initializeItemConfigMapping() {
        // no-op
    }

    /**
     * Always returns null, so callers must handle a missing key.
     */
    public static String getConfigKeyForItem(Item item) {
        return null;
    }

    /**
     * Always returns null for any name.
     */
    public static MobEffect getEffectFromConfig(String effectName) {
        return null;
    }

    public static List<EffectData> parseEffectString(String effectString) {
        return new ArrayList<>();
    }

    public static List<EffectData> getConfigEffectsWithFallback(String configKey) {
        return new ArrayList<>();
    }

    public static void applyEffectsToEntity(LivingEntity entity, List<EffectData> effects) {
        // no-op
    }

    public static void applyConfigEffects(LivingEntity entity, String configKey) {
        // no-op
    }

    /**
     * Still subscribed on the mod bus, but config reloads have no effect through this class.
     */
    @SubscribeEvent
    public static void onConfigReload(net.minecraftforge.fml.event.config.ModConfigEvent.Reloading event) {
        // no-op
    }
}
