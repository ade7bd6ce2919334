/*
 * Makes an ice cream eaten in bites. Each finished use applies YumEffectsApi consume effects, then
 * counts a bite through a default BiteCounter. When the counter reports its limit, one unit is
 * removed and, on the server, a CONE goes to the player, preferably into the slot or hand that
 * held the ice cream. No hunger is credited here, and the food is built with 0 and 0f.
 * isRepairable is off, and the tooltip image and renderer come from BiteCounter and
 * YumItemRenderer.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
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

public class IcecreamItem extends Item {
    private final int variant;
    private final BiteCounter biteCounter;
    
    private static final int MAX_USES = 3;

    public IcecreamItem(int variant) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON).m_41489_(
                new FoodProperties.Builder().m_38760_(0).m_38758_(0f).m_38765_()
                        .m_38767_()));
        
        this.variant = variant;
        // Built with no arguments, so its key and limit are whatever BiteCounter defaults to,
        // unlike the explicit values the chocolate and noodles pass.
        this.biteCounter = new BiteCounter();
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        return UseAnim.EAT;
    }

    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        // Determine if the stack is currently held in the offhand before it is consumed.
        boolean wasInOffhand = entity.m_21206_() == itemstack;

        // Effects are applied before the bite is counted here, the reverse of
        // ChristmasChocolateOpenItem's order.
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
        this.biteCounter.incrementBites(itemstack);
        
        // If max uses reached, consume the stack and provide leftover item
        if (this.biteCounter.isMaxUsesReached(itemstack)) {
            itemstack.m_41774_(1); // Consume 1 item
            
            // Return leftover cone on server
            if (!world.m_5776_() && entity instanceof Player player) {
                // When the world is client-side or the eater is not a Player, only the shrink
                // happens.
                ItemStack leftoverStack = new ItemStack(YumModItems.CONE.get(), 1);

                // Add to the slot that was used
                if (!wasInOffhand) {
                    // Item was in main inventory
                    int itemSlot = -1;
                    // The used slot is found by identity (==) among f_35974_, so only the exact
                    // stack object matches; itemSlot stays -1 if it is absent.
                    for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                        if (player.m_150109_().f_35974_.get(i) == itemstack) {
                            itemSlot = i;
                            break;
                        }
                    }
                    // The cone takes the found slot only when that slot is now empty after the
                    // shrink. Otherwise it is offered to m_36054_, and if that returns false it is
                    // passed to m_36176_.
                    if (itemSlot != -1 && player.m_150109_().m_8020_(itemSlot).m_41619_()) {
                        player.m_150109_().m_6836_(itemSlot, leftoverStack);
                        // Every branch returns the spent stack itself, never the cone.
                        return itemstack;
                    } else {
                        if (!player.m_150109_().m_36054_(leftoverStack))
                            player.m_36176_(leftoverStack, false);
                        return itemstack;
                    }
                } else {
                    // Item was in off-hand
                    if (player.m_21206_().m_41619_()) {
                        // Off-hand is empty so put the leftover back in it
                        player.m_21008_(InteractionHand.OFF_HAND, leftoverStack);
                        return itemstack;
                    } else {
                        // Off-hand still holds an item so place the
                        // leftover somewhere ordinary
                        if (!player.m_150109_().m_36054_(leftoverStack))
                            player.m_36176_(leftoverStack, false);
                        return itemstack;
                    }
                }
            }
        }

        return itemstack;
    }

    @Override
    public boolean isRepairable(ItemStack itemstack) {
        // Reports false for every stack.
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack itemstack) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // Defers to the inherited value unchanged.
        return super.m_142159_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // BiteCounter's tooltip image (depletion bars) is supplied via
        // getTooltipImage().
    }

    // BiteCounter provides a visual tooltip image for the item form
    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return this.biteCounter.getTooltipImage(stack);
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
