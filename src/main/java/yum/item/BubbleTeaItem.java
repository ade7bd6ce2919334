/*
 * Defines a drink item that, on a Shift + right click against a block, tries to place itself as a
 * bubble-tea snack stack block; any other use falls back to the base item. Placement tries the
 * normal spot first, then one block further along the clicked face, and stops at the first failed
 * check on that spot, the world, the player or the final state. On the server it hands the new
 * block entity a one-item stack, plays the block's sound and takes one item unless a player flag
 * is set. Finishing the drink adds food, counts a use through the shared bite counter and applies
 * consume effects. The stack only shrinks once that counter reports its limit, and the same
 * counter supplies the tooltip image.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;
import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.init.YumModBlocks;

public class BubbleTeaItem extends Item {
    /**
     * Passed both to the bite counter and to the placed block entity's max stack, so changing it
     * changes both.
     */
    private static final int MAX_STACK_IN_BLOCK = 3;
    /**
     * Created once per item rather than per stack, so each call to it passes the stack it should
     * act on.
     */
    private final BiteCounter biteCounter = new BiteCounter("drinks", MAX_STACK_IN_BLOCK);
    /**
     * Chooses the SUB value of the placed block after the clamp in the use-on handler.
     */
    private final int variant;

    public BubbleTeaItem(int variant) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON)
                .m_41489_(new FoodProperties.Builder().m_38760_(0).m_38758_(0.0F).m_38765_().m_38767_()));
        this.variant = variant;
    }

    public int getVariant() {
        return variant;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Shift + right click on a block places the drink as a snack stack block
        Player p = ctx.m_43723_();
        if (p != null && p.m_6144_()) {
            Level level = ctx.m_43725_();

            // First try the regular placement position
            var bctx = new net.minecraft.world.item.context.BlockPlaceContext(ctx);
            net.minecraft.core.BlockPos placePos = bctx.m_8083_();
            BlockState existing = level.m_8055_(placePos);
            // If the block at the spot the context chose cannot be replaced, a fresh hit result
            // and context are built one step along the clicked face.
            if (!existing.m_60629_(bctx)) {
                // Fallback: step one block further along the clicked face
                placePos = placePos.m_121945_(ctx.m_43719_());
                var hr = new net.minecraft.world.phys.BlockHitResult(ctx.m_43720_(), ctx.m_43719_(), placePos, false);
                bctx = new net.minecraft.world.item.context.BlockPlaceContext(level, p, ctx.m_43724_(), ctx.m_43722_(), hr);
            }
            // The spot is read again after the possible fallback; if the second spot is not
            // replaceable either, placement fails instead of stepping again.
            BlockState toReplace = level.m_8055_(placePos);
            if (!toReplace.m_60629_(bctx)) {
                return InteractionResult.FAIL;
            }
            if (!level.m_6857_().m_61937_(placePos)) {
                return InteractionResult.FAIL;
            }
            if (!p.m_36204_(placePos, ctx.m_43719_(), ctx.m_43722_())) {
                return InteractionResult.FAIL;
            }

            // Map the variant to the SUB property, clamped to 0..5.
            int sub = Math.max(0, Math.min(5, variant - 1));

            // Face the placed block toward the player.
            Direction facing = p.m_6350_().m_122424_();
            boolean waterlogged = level.m_6425_(placePos).m_76152_() == Fluids.f_76193_;

            // Starts from the block's default state with LEVEL 0 and OPEN false; with the clamp
            // above, variant 1 gives SUB 0, variant 6 gives 5, and variants 9 and 0 are clamped to
            // 5 and 0.
            BlockState state = YumModBlocks.SNACK_STACK.get().m_49966_()
                    .m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.BUBBLE_TEA)
                    .m_61124_(SnackStackBlock.FACING, facing)
                    .m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
                    .m_61124_(SnackStackBlock.LEVEL, 0)
                    .m_61124_(SnackStackBlock.SUB, sub)
                    .m_61124_(SnackStackBlock.OPEN, false);

            // The finished state is checked against the spot before the world is touched, so a
            // failed check leaves nothing placed.
            if (!state.m_60710_(level, placePos)) {
                return InteractionResult.FAIL;
            }
            if (!level.m_7731_(placePos, state, 3)) {
                return InteractionResult.FAIL;
            }

            // The block entity setup, sound and item use run only when this boolean is false, and
            // the return value below comes from the same boolean.
            if (!level.f_46443_) {
                if (level.m_7702_(placePos) instanceof JellyStackBlockEntity be) {
                    // The block entity gets its own one-item stack with count 1 and the shared
                    // limit of three; the held stack is reduced separately below.
                    ItemStack one = ctx.m_43722_().m_41777_();
                    one.m_41764_(1);
                    be.setStored(one);
                    be.setCount(1);
                    be.setMaxStack(MAX_STACK_IN_BLOCK);
                }
                var st = state.getSoundType(level, placePos, p);
                // The first number is the sound type's value averaged with 1.0 (0.6 gives 0.8),
                // and the second is its other value times 0.8.
                level.m_5594_(null, placePos, st.m_56777_(), SoundSource.BLOCKS,
                        (st.m_56773_() + 1.0F) / 2.0F, st.m_56774_() * 0.8F);
                if (!p.m_150110_().f_35937_) {
                    ctx.m_43722_().m_41774_(1);
                }
            }

            return InteractionResult.m_19078_(level.f_46443_);
        }
        // This also covers a null player and any use without the Shift check passing.
        return super.m_6225_(ctx);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level world, LivingEntity entity) {
        var foodProps = stack.getFoodProperties(entity);
        // Food is added only for players whose stack reports food properties, while other entities
        // still count a use and get the effects.
        if (foodProps != null && entity instanceof Player player) {
            player.m_36324_().m_38707_(foodProps.m_38744_(), foodProps.m_38745_());
        }
        biteCounter.incrementBites(stack);
        YumEffectsApi.applyConsumeEffects(world, entity, stack);
        // Earlier finishes return the stack with its count unchanged, and one item is removed only
        // once the counter reports its limit.
        if (biteCounter.isMaxUsesReached(stack)) {
            stack.m_41774_(1);
        }
        return stack;
    }

    /**
     * This override and the next two return false for every stack.
     */
    @Override
    public boolean isRepairable(ItemStack stack) { return false; }

    @Override
    public boolean m_8120_(ItemStack stack) { return false; }

    @Override
    public boolean m_142522_(ItemStack stack) { return false; }

    @Override
    public int m_142159_(ItemStack stack) { return super.m_142159_(stack); }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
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
