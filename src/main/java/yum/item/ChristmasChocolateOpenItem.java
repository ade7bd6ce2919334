/*
 * Makes a food item eaten over several uses. Each finished use credits hunger from the item's own
 * food values, counts a bite on the stack through a BiteCounter and applies YumEffectsApi consume
 * effects. Once the counter reports its limit, it removes one unit and gives the player a new
 * one-count stack of the CHRISTMAS_CHOCOLATE_OPEN_ITEM registry entry. m_7203_ starts a use only
 * when the player's m_36391_ check passes. The tooltip image and the client renderer are handed to
 * BiteCounter and YumItemRenderer.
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
import yum.init.YumModItems;

public class ChristmasChocolateOpenItem extends Item {
    /**
     * One counter instance is shared by every stack of this item, so anything stack-specific must
     * come through the ItemStack passed to each call.
     */
    private final BiteCounter biteCounter;

    public ChristmasChocolateOpenItem() {
        // The food built here carries 1 and 1f, which m_5922_ passes straight to the player's
        // m_36324_() through m_38744_ and m_38745_, since it never calls the inherited m_5922_.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON).m_41489_(
                new FoodProperties.Builder().m_38760_(1).m_38758_(1f)
                        .m_38765_().m_38767_()));
        // Key "bites" and limit 5; CrispInstantNoodlesItem passes "yum:bites" and 3 instead.
        this.biteCounter = new BiteCounter("bites", 5);
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack itemstack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        ItemStack itemstack = entity.m_21120_(hand);
        if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
            entity.m_6672_(hand);
            return InteractionResultHolder.m_19096_(itemstack);
        } else {
            return InteractionResultHolder.m_19100_(itemstack);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        // Determine if the stack is currently held in the offhand before it is consumed.
        boolean wasInOffhand = entity.m_21206_() == itemstack;

        FoodProperties foodProperties = itemstack.getFoodProperties(entity);
        // Only a Player gets hunger; any other LivingEntity still counts a bite and receives the
        // effects below.
        if (foodProperties != null && entity instanceof Player p) {
            p.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
        }

        // Track bite usage.
        this.biteCounter.incrementBites(itemstack);

        // Apply any additional consumption effects before the shrink below, while the stack is whole.
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);

        // Checked after the increment, so the bite just taken already counts.
        if (this.biteCounter.isMaxUsesReached(itemstack)) {
            // All bites used: consume one unit and hand out the leftover.
            itemstack.m_41774_(1);

            // Return leftover item on server
            if (!world.m_5776_() && entity instanceof Player player) {
                // The leftover is built fresh from the registry, so it carries no data from the
                // spent stack. When the world is client-side or the eater is not a Player, only
                // the shrink happens.
                ItemStack leftoverStack = new ItemStack(YumModItems.CHRISTMAS_CHOCOLATE_OPEN_ITEM.get(), 1);

                // Add to the slot that was used
                if (!wasInOffhand) {
                    // Item was in main inventory
                    int itemSlot = -1;
                    // Slots are matched by identity (==), not by contents, so an equal-looking
                    // stack elsewhere is never picked. A miss leaves itemSlot at -1.
                    for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                        if (player.m_150109_().f_35974_.get(i) == itemstack) {
                            itemSlot = i;
                            break;
                        }
                    }
                    // The leftover takes the found slot only if that slot is now empty after the
                    // shrink. Otherwise m_36054_ is tried, and if it returns false the leftover
                    // goes to m_36176_.
                    if (itemSlot != -1 && player.m_150109_().m_8020_(itemSlot).m_41619_()) {
                        player.m_150109_().m_6836_(itemSlot, leftoverStack);
                    } else if (!player.m_150109_().m_36054_(leftoverStack)) {
                        player.m_36176_(leftoverStack, false);
                    }
                } else {
                    // Item was in off-hand
                    if (player.m_21206_().m_41619_()) {
                        // Off-hand is empty so put the leftover back in it
                        player.m_21008_(InteractionHand.OFF_HAND, leftoverStack);
                    } else {
                        // Off-hand still holds an item so place the leftover elsewhere
                        if (!player.m_150109_().m_36054_(leftoverStack)) {
                            player.m_36176_(leftoverStack, false);
                        }
                    }
                }
            }
        }

        return itemstack;
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack itemstack) {
        return this.biteCounter.getTooltipImage(itemstack);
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
