package yum.api.effects;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import yum.effects.config.RuleConfig;
import yum.effects.handlers.ItemConversionHandler;

public class YumEffectsApi {

    /**
     * Nothing happens for an empty stack or when f_46443_ is set on the level.
     */
    public static void applyConsumeEffects(Level level, LivingEntity livingEntity, ItemStack itemStack) {
        if (!level.f_46443_ && !itemStack.m_41619_()) {
            List<MobEffectInstance> effects = RuleConfig.get().getEffects(itemStack, false);

            // Apply copies rather than the configured instances themselves
            for(MobEffectInstance nEffect : effects) {
                livingEntity.m_7292_(new MobEffectInstance(nEffect));
            }
        }
    }

    public static boolean isCloseable(ItemStack stack) {
        return RuleConfig.get().isCloseable(stack);
    }

    /**
     * True only for a non-empty stack whose item has a conversion target.
     */
    public static boolean isConvertibleUnopened(ItemStack stack) {
        return !stack.m_41619_() && ItemConversionHandler.getConvertedItem(stack.m_41720_()) != null;
    }

    /**
     * Returns the opened form of an unopened item, and the stack itself when it has no conversion
     * (an opened item is its own preview target). The empty stack gives the empty stack.
     */
    public static ItemStack getTooltipPreviewTarget(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        Item converted = ItemConversionHandler.getConvertedItem(stack.m_41720_());
        return converted == null ? stack : new ItemStack(converted);
    }

}
