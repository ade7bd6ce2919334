/*
 * A staged food item. Finishing it applies YumEffectsApi consume effects and returns a stack of
 * whatever item nextItem supplies, so instances chain stage to stage, and a stage with no next
 * item yields f_41583_.
 */
package yum.item;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

import yum.api.effects.YumEffectsApi;

public class TanghuluStageItem extends Item {
    /**
     * This is called only when eating finishes, so the next stage need not exist when this one is
     * constructed. It may be null.
     */
    private final Supplier<Item> nextItem;

    public TanghuluStageItem(Supplier<Item> nextItem) {
        super(
            new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.COMMON)
                .m_41489_(
                    new FoodProperties.Builder()
                        .m_38760_(4)
                        .m_38758_(0.3f)
                        .m_38765_()
                        .m_38767_()
                )
        );
        this.nextItem = nextItem;
    }

    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
        super.m_5922_(itemstack, world, entity);
        // A null supplier, or a supplier that returns null, ends the chain with the shared
        // f_41583_ stack.
        if (nextItem != null) {
            Item item = nextItem.get();
            if (item != null) return new ItemStack(item);
        }
        return ItemStack.f_41583_;
    }
}
