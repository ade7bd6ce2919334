/*
 * Lets a horizontally facing block hold 1 to 4 pieces in its COUNT property, changed by player
 * clicks. m_6227_ either raises COUNT for certain held items, staying within the range, or takes
 * one piece out. Taking a piece replaces the held item with the next of TANGHULU_1, TANGHULU_2 and
 * TANGHULU_3, and removes the block when its last piece leaves. Block and item changes happen only
 * while level.f_46443_ is false.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.init.YumModItems;

public class TanghuluBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final IntegerProperty COUNT = IntegerProperty.m_61631_("count", 1, 4);
    /**
     * m_5940_ returns this shape for every state, whatever COUNT or FACING is.
     */
    private static final VoxelShape SHAPE = m_49796_(4.0, 0.0, 4.0, 12.0, 12.0, 12.0);

    public TanghuluBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(COUNT, 1));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING comes from the context, as m_8125_() passed through m_122424_; COUNT keeps
        // the constructor's default of 1.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, COUNT);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        int currentCount = state.m_61143_(COUNT);

        // 右键添加（Add）
        if (!held.m_41619_() && (held.m_41720_() != YumModItems.TANGHULU_1.get())
                && (held.m_41720_() != YumModItems.TANGHULU_2.get())) {
            // addAmount depends on which TANGHULU item is held. The block changes only when
            // addAmount is positive and currentCount plus addAmount stays within COUNT's maximum
            // of 4; otherwise super handles the click.
            int addAmount = 0;
            if (held.m_41720_() == YumModItems.TANGHULU_1.get()) addAmount = 1;
            else if (held.m_41720_() == YumModItems.TANGHULU_2.get()) addAmount = 2;
            else if (held.m_41720_() == YumModItems.TANGHULU_3.get()) addAmount = 3;

            // 验证添加是否合法
            if (addAmount > 0 && currentCount + addAmount <= 4) {
                // Only the side where f_46443_ is false writes the new COUNT and shrinks the held
                // stack, which is skipped when player.m_150110_().f_35937_ is set. Both sides
                // return the result m_19078_ derives from f_46443_.
                if (!level.f_46443_) {
                    level.m_7731_(pos, state.m_61124_(COUNT, currentCount + addAmount), 3);
                    if (!player.m_150110_().f_35937_) held.m_41774_(1);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            } else {
                return super.m_6227_(state, level, pos, player, hand, hit);
            }
        }

        // 右键取出（Take）
        if (!level.f_46443_) {
            // Code reaching here holds either nothing, TANGHULU_1 or TANGHULU_2, because any other
            // non-empty item returned above. These map to TANGHULU_1, TANGHULU_2 and TANGHULU_3 in
            // turn, and the hand is set to one new item of that kind.
            ItemStack nextHeld;
            if (held.m_41619_()) nextHeld = new ItemStack(YumModItems.TANGHULU_1.get());
            else if (held.m_41720_() == YumModItems.TANGHULU_1.get()) nextHeld = new ItemStack(YumModItems.TANGHULU_2.get());
            else nextHeld = new ItemStack(YumModItems.TANGHULU_3.get());

            // COUNT cannot hold 0, so the last piece removes the block with m_46961_(pos, false).
            // Example: COUNT 3 with an empty hand becomes COUNT 2, and the hand gets TANGHULU_1.
            if (currentCount == 1) level.m_46961_(pos, false);
            else level.m_7731_(pos, state.m_61124_(COUNT, currentCount - 1), 3);

            player.m_21008_(hand, nextHeld);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
