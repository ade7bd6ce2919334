/*
 * Makes a cup noodles item with no food properties that runs ItemConversionHandler when used. When
 * the player sneaks (m_6144_) and uses it on a block, it places a CUP_NOODLES snack stack block
 * whose SUB comes from the variant clamped to 0 through 3. Placement follows the same steps as
 * CrispInstantNoodlesItem: pick the clicked or neighbouring position, check replacement, bounds
 * and the player's m_36204_ check, then build and set the state. After that, when f_46443_ is
 * false, it seeds the JellyStackBlockEntity, plays a sound and takes one unit.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

public class CupNoodlesItem extends Item {
    private static final int MAX_STACK_IN_BLOCK = 3;
    private final int variant;
    /**
     * useDuration and useAnim are fixed by the constructor to 32 and EAT for every variant.
     */
    private final int useDuration;
    private final UseAnim useAnim;

    public CupNoodlesItem(int variant) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
        this.variant = variant;
        this.useDuration = 32;
        this.useAnim = UseAnim.EAT;
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        return this.useAnim;
    }

    @Override
    public int m_8105_(ItemStack itemstack) {
        return this.useDuration;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        var result = super.m_7203_(world, entity, hand);
        // Unlike the block path below, the conversion here runs with no side check, after the
        // inherited result is computed.
        ItemConversionHandler.execute(world, entity);
        return result;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return super.m_6225_(context);

        // Sneak + use to place a noodle stack block
        if (!player.m_6144_()) {
            // On regular use (not placing), perform conversion via handler
            if (!context.m_43725_().f_46443_) {
                ItemConversionHandler.execute(context.m_43725_(), player);
            }
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }

        Level level = context.m_43725_();

        // Place at the clicked position if replaceable, otherwise next to it
        BlockPlaceContext blockContext = new BlockPlaceContext(context);
        BlockPos pos = context.m_8083_();
        BlockState replaceState = level.m_8055_(pos);
        boolean replaceClicked = replaceState.m_60629_(blockContext);
        if (!replaceClicked) {
            pos = pos.m_121945_(context.m_43719_());
            var hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
            // Rebuilding the hit at the shifted pos makes the new context judge replacement at the
            // neighbour, not the clicked block.
            blockContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
        }

        BlockState state = level.m_8055_(pos);
        if (!state.m_60629_(blockContext)) return InteractionResult.FAIL;
        if (!level.m_6857_().m_61937_(pos)) return InteractionResult.FAIL;
        if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) return InteractionResult.FAIL;

        // Variant 1 gives SUB 0 and variant 4 gives 3; anything below 1 clamps to 0 and anything
        // above 4 clamps to 3.
        int sub = Math.max(0, Math.min(3, this.variant - 1));
        Direction facing = player.m_6350_().m_122424_();
        boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;

        BlockState stack = YumModBlocks.SNACK_STACK.get().m_49966_()
                .m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.CUP_NOODLES)
                .m_61124_(SnackStackBlock.FACING, facing)
                .m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
                .m_61124_(SnackStackBlock.LEVEL, 0)
                .m_61124_(SnackStackBlock.SUB, sub)
                .m_61124_(SnackStackBlock.OPEN, false);

        if (!stack.m_60710_(level, pos)) return InteractionResult.FAIL;
        // Any FAIL up to here returns before the held stack or block entity is touched.
        if (!level.m_7731_(pos, stack, 3)) return InteractionResult.FAIL;

            if (!level.f_46443_) {
                var be = level.m_7702_(pos);
                if (be instanceof JellyStackBlockEntity entity) {
                    // storedCopy is taken before the shrink below, so it still holds the item when
                    // the last unit is placed.
                    ItemStack storedCopy = context.m_43722_().m_41777_();
                    storedCopy.m_41764_(1);
                    entity.setStored(storedCopy);
                    entity.setCount(1);
                    entity.setMaxStack(MAX_STACK_IN_BLOCK);
                }

                var st = (SoundType)stack.getSoundType(level, pos, player);
                // The sound type's first value is averaged with 1 (0.5 gives 0.75) and its second
                // scaled by 0.8.
                level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS, (st.m_56773_() + 1.0f) / 2.0f, st.m_56774_() * 0.8f);

                // No unit is taken when player.m_150110_().f_35937_ is set.
                if (!player.m_150110_().f_35937_) {
                    context.m_43722_().m_41774_(1);
                }
            }

        return InteractionResult.m_19078_(level.f_46443_);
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
