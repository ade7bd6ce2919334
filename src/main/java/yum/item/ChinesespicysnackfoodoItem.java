/*
 * Makes a food item that takes three finished uses to eat, and that can also be set down in the
 * world as a snack-stack block. A right-click in the air starts eating only when the player passes
 * the food check. Each finished use feeds the player, records a bite on the stack through
 * BiteCounter and runs YumEffectsApi consume effects, and the item is removed once BiteCounter
 * reports the limit. Right-clicking a block while m_6144_ is true places a SNACK_STACK block of
 * kind CHINESE_SPICY_SNACK_FOOD instead, and on the server fills its JellyStackBlockEntity with
 * one copy of the item.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;
import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.init.YumModBlocks;

public class ChinesespicysnackfoodoItem extends Item {

    private static final int MAX_STACK_IN_BLOCK = 1;
    /**
     * One counter is shared by every stack of this item, and each of its calls is handed the
     * ItemStack it works on; the key "bites" and the limit 3 are fixed here.
     */
    private final BiteCounter biteCounter = new BiteCounter("bites", 3);

    public ChinesespicysnackfoodoItem() {
        // The builder values 2 and 0.1F are what m_5922_ reads back through getFoodProperties on
        // every finished use, not once per item.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON)
            .m_41489_(new FoodProperties.Builder()
                .m_38760_(2)
                .m_38758_(0.1F)
                .m_38765_()
                .m_38767_()
        ));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        ItemStack itemstack = entity.m_21120_(hand);
        // Use starts only when m_36391_ accepts the food properties' m_38747_ flag; otherwise
        // m_19100_ hands the stack back and no use begins.
        if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
            entity.m_6672_(hand);
            return InteractionResultHolder.m_19096_(itemstack);
        } else {
            return InteractionResultHolder.m_19100_(itemstack);
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // Placement runs only for a non-null player with m_6144_ true; every other click on a
        // block falls through to super at the end.
        if (player != null && player.m_6144_()) {
            var level = context.m_43725_();
            var placeContext = new net.minecraft.world.item.context.BlockPlaceContext(context);
            var pos = placeContext.m_8083_();
            var replaceState = level.m_8055_(pos);
            // If the clicked block cannot be replaced, the target moves one block out along the
            // clicked face, and a fresh BlockPlaceContext is built from a hit at that spot, so
            // clicking a solid wall places the snack in front of it.
            if (!replaceState.m_60629_(placeContext)) {
                pos = pos.m_121945_(context.m_43719_());
                var hit = new net.minecraft.world.phys.BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
                placeContext = new net.minecraft.world.item.context.BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
            }

            var stateAt = level.m_8055_(pos);
            // This is checked again because the shifted spot may also be occupied. This check, the
            // m_6857_ bound and the player's m_36204_ permission each return FAIL before anything
            // in the level changes.
            if (!stateAt.m_60629_(placeContext)) {
                return InteractionResult.FAIL;
            }
            if (!level.m_6857_().m_61937_(pos)) {
                return InteractionResult.FAIL;
            }
            if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
                return InteractionResult.FAIL;
            }

            Direction facing = player.m_6350_().m_122424_();
            // The block is waterlogged only when the fluid at the target is Fluids.f_76193_; any
            // other fluid, or none, leaves it false.
            boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;

            // LEVEL and SUB are fixed at 0 and OPEN at true, since this item has no variant to map
            // into SUB.
            BlockState state = YumModBlocks.SNACK_STACK.get().m_49966_()
                .m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.CHINESE_SPICY_SNACK_FOOD)
                .m_61124_(SnackStackBlock.FACING, facing)
                .m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
                .m_61124_(SnackStackBlock.LEVEL, 0)
                .m_61124_(SnackStackBlock.SUB, 0)
                .m_61124_(SnackStackBlock.OPEN, true);

            if (!state.m_60710_(level, pos)) {
                return InteractionResult.FAIL;
            }
            if (!level.m_7731_(pos, state, 3)) {
                return InteractionResult.FAIL;
            }
            // Filling the block entity, the sound and spending the item happen only where f_46443_
            // is false; the other side only gets the m_19078_ result.
            if (!level.f_46443_) {
                if (level.m_7702_(pos) instanceof JellyStackBlockEntity be) {
                    // The copy is taken before the held stack shrinks below and is cut to one, so
                    // the entity stores a single item with count 1 of a maximum of 1.
                    ItemStack stored = context.m_43722_().m_41777_();
                    stored.m_41764_(1);
                    be.setStored(stored);
                    be.setCount(1);
                    be.setMaxStack(1);
                }
                SoundType sound = state.getSoundType(level, pos, player);
                // Volume is averaged toward 1 and pitch is scaled by 0.8; for example, a sound
                // type with volume 1.0 and pitch 1.0 plays at 1.0 and 0.8.
                level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS, (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
                if (!player.m_150110_().f_35937_) {
                    context.m_43722_().m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6225_(context);
    }

    /**
     * Food is applied before the bite is counted, so every one of the three bites feeds the
     * player. Effects run before any shrink and see the stack whole.
     */
    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        // Only Player entities get food; any other living entity still counts a bite and receives
        // effects.
        FoodProperties foodProperties = itemstack.getFoodProperties(entity);
        if (foodProperties != null && entity instanceof Player player) {
            player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
        }
        biteCounter.incrementBites(itemstack);
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
        // Until BiteCounter reports the limit, the same stack comes back with its count unchanged,
        // so it stays in hand between bites.
        if (biteCounter.isMaxUsesReached(itemstack)) {
            itemstack.m_41774_(1);
        }
        return itemstack;
    }

    /**
     * This and the next two checks return false for every stack.
     */
    public boolean isRepairable(ItemStack stack) {
        return false;
    }

    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return super.m_142159_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
    }

    /**
     * The tooltip image comes wholly from BiteCounter for the given stack.
     */
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return biteCounter.getTooltipImage(stack);
    }

    
    /**
     * Gives the client one extension whose getCustomRenderer returns the shared
     * YumItemRenderer.INSTANCE.
     */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
