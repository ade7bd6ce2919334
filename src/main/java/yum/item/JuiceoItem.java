/*
 * Defines a single-count drink whose nutrition, saturation and use limit are set per instance.
 * m_7203_ calls m_6672_ only when the player's m_36391_ check passes for the stack's food setting.
 * Each m_5922_ call counts a use on the stack under the "drinks" key and gives a player the food
 * values. It then passes the unshrunk stack to YumEffectsApi.applyConsumeEffects and removes the
 * item once the counter reports maxUses. Repair, enchanting and the item bar are turned off, and
 * the counter also supplies the tooltip image.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;

public class JuiceoItem extends Item {
    private final int variant;
    private final int nutrition;
    private final float saturation;
    private final int maxUses;
    /**
     * Each JuiceoItem builds its own counter, so different instances can have different limits.
     */
    private final BiteCounter biteCounter;

    public JuiceoItem(int variant, int nutrition, float saturation, int maxUses) {
        // The nutrition and saturation arguments go straight into the FoodProperties builder,
        // which is the source m_5922_ reads through getFoodProperties.
        super(new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.COMMON)
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(nutrition)
                        .m_38758_(saturation)
                        .m_38765_()
                        .m_38767_()));
        this.variant = variant;
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.maxUses = maxUses;

        // Create bite counter stored under the "drinks" NBT key
        this.biteCounter = new BiteCounter("drinks", maxUses);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        ItemStack stack = entity.m_21120_(hand);

      // If the check fails, the result is m_19100_ with the held stack and m_6672_ is not called.
      if(entity.m_36391_(stack.getFoodProperties(entity).m_38747_())){
        entity.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
      }
      else {
        return InteractionResultHolder.m_19100_(stack);
      }
    }

    /**
     * The use is counted first, then food is applied, then effects are applied, and the stack
     * may shrink last.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level world, LivingEntity entity) {
        // Track bite usage
        biteCounter.incrementBites(stack);

        // apply nutrition/saturation
        FoodProperties foodProperties = stack.getFoodProperties(entity);
        // Entities that are not Player get no food but still count a use and receive the consume
        // effects.
        if (foodProperties != null && entity instanceof Player) {
            Player player = (Player) entity;
            player.m_36324_().m_38707_(
                foodProperties.m_38744_(),
                foodProperties.m_38745_()
            );
        }

        // Effects receive the stack before any shrink below.
        YumEffectsApi.applyConsumeEffects(world, entity, stack);

        // Remove the item if max uses reached
        if (biteCounter.isMaxUsesReached(stack)) {
            // The constructor caps stacks at one item, so this shrink empties the stack, and the
            // counter is not reset as it is for jelly. For example, with maxUses 3 the item is
            // removed when the counter reports the limit.
            stack.m_41774_(1);
        }

        // The same stack instance is returned, empty once the last use was taken.
        return stack;
    }

    @Override
    public boolean isRepairable(ItemStack stack) {
        return false; // Prevent repairs
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false; // Prevent enchantment
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return false; // Hide the item bar
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return super.m_142159_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        // The tooltip image comes from the same counter that m_5922_ updates.
        return biteCounter.getTooltipImage(stack);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }

}
