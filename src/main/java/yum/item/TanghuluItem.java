/*
 * A food item with three uses. Finishing it applies YumEffectsApi consume effects and turns it
 * into a TANGHULU_1_1 stack. Clicking it with the SECONDARY action onto a slot moves TANGHULU_1 to
 * TANGHULU_2, or TANGHULU_2 to TANGHULU_3, and spends one of it. Using it on a block while m_6144_
 * is true places TANGHULU_BLOCK with COUNT 1. The three paths share no state and work only on the
 * stacks, slot or level passed in.
 */
package yum.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import yum.api.effects.YumEffectsApi;
import yum.block.TanghuluBlock;
import yum.init.YumModBlocks;
import yum.init.YumModItems;

public class TanghuluItem extends Item {
    /**
     * Uses the same Properties and FoodProperties builder values as TanghuluStageItem.
     */
    public TanghuluItem() {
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
    }

    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        // Effects run before super sees the stack. Whatever super returns is dropped, and one new
        // TANGHULU_1_1 stack is always handed back.
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
        super.m_5922_(itemstack, world, entity);
        return new ItemStack(YumModItems.TANGHULU_1_1.get());
    }

    @Override
    public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) {
        // Only the SECONDARY action stacks anything. A false return reports that the click was not
        // handled here.
        if (action != ClickAction.SECONDARY) return false;

        ItemStack slotStack = slot.m_7993_();

        // A match replaces the slot content with one new next-stage stack and takes one from
        // stack. For example, a slot holding TANGHULU_1 and a carried stack of 3 leave TANGHULU_2
        // in the slot and 2 carried.
        if (slotStack.m_41720_() == YumModItems.TANGHULU_1.get()) {
            // 替换槽位
            slot.m_5852_(new ItemStack(YumModItems.TANGHULU_2.get()));
            // shrink carrying stack
            stack.m_41774_(1);
            return true;
        } else if (slotStack.m_41720_() == YumModItems.TANGHULU_2.get()) {
            // 替换槽位
            slot.m_5852_(new ItemStack(YumModItems.TANGHULU_3.get()));
            // shrink carrying stack
            stack.m_41774_(1);
            return true;
        }
        // Any other slot content, such as an empty slot or TANGHULU_3, leaves both stacks as they
        // were.
        return false;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // Placement happens only with a player present and m_6144_ true. Every other use keeps the
        // default behaviour.
        if (player == null) return super.m_6225_(context);
        if (!player.m_6144_()) return super.m_6225_(context);

        Level level = context.m_43725_();
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockPos pos = context.m_8083_();

        BlockState replaceState = level.m_8055_(pos);
        // If the clicked block fails the replace check, the target moves one block along the
        // clicked face. A new context is built around a hit at that neighbour, so the checks below
        // ask about the new spot.
        if (!replaceState.m_60629_(placeContext)) {
            pos = pos.m_121945_(context.m_43719_());
            BlockHitResult hit = new BlockHitResult(
                context.m_43720_(),
                context.m_43719_(),
                pos,
                false
            );
            placeContext = new BlockPlaceContext(
                level,
                player,
                context.m_43724_(),
                context.m_43722_(),
                hit
            );
        }

        BlockState stateAt = level.m_8055_(pos);
        // Each check ends in FAIL before anything changes: the replace check, m_6857_ bounds, the
        // player's m_36204_ check for this face and stack, and then the block's m_60710_ check.
        if (!stateAt.m_60629_(placeContext)) return InteractionResult.FAIL;
        if (!level.m_6857_().m_61937_(pos)) return InteractionResult.FAIL;
        if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) return InteractionResult.FAIL;

        BlockState placed = YumModBlocks.TANGHULU_BLOCK
            .get()
            .m_49966_()
            .m_61124_(TanghuluBlock.FACING, player.m_6350_().m_122424_())
            .m_61124_(TanghuluBlock.COUNT, 1);

        if (!placed.m_60710_(level, pos)) return InteractionResult.FAIL;
        // A false return from m_7731_ with flag 3 means nothing was placed, so the stack is not
        // spent.
        if (!level.m_7731_(pos, placed, 3)) return InteractionResult.FAIL;

        // The sound and the stack use happen only where f_46443_ is false. Volume (v + 1) / 2 and
        // pitch p * 0.8 turn a SoundType of 1.0 and 1.0 into 1.0 and 0.8.
        if (!level.f_46443_) {
            SoundType sound = placed.getSoundType(level, pos, player);
            level.m_5594_(
                null,
                pos,
                sound.m_56777_(),
                SoundSource.BLOCKS,
                (sound.m_56773_() + 1.0F) / 2.0F,
                sound.m_56774_() * 0.8F
            );
            if (!player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
