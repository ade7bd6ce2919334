/*
 * Holds one item per block in a JellyStackBlockEntity and lets players take it out or add a
 * matching item by clicking. Placement sets facing and waterlogging. m_7898_ and m_7417_ remove
 * the block when the block below stops supporting it. m_6227_ dispatches to addOne or takeOne, and
 * both mark the block entity changed and send a block update. m_6810_ drops the stored items only
 * when the block type changes, and takeOne zeroes the count before replacing the block so the last
 * item is not dropped again.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.blockentity.JellyStackBlockEntity;
import yum.item.SpicyKonjacChewItem;

/**
 * The stored items live in a JellyStackBlockEntity; the block state carries only FACING,
 * WATERLOGGED, OPEN and VARIANT.
 */
public class SpicyKonjacChewBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 1);
    /**
     * m_5940_ returns this single shape for every state, so FACING does not rotate it.
     */
    private static final VoxelShape SHAPE = m_49796_(4.0, 0.0, 4.0, 12.0, 3.0, 12.0);

    public SpicyKonjacChewBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property given a default here must also be registered in m_7926_, or m_61124_
        // rejects it.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(WATERLOGGED, false)
                .m_61124_(OPEN, false)
                .m_61124_(VARIANT, 0));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // setMaxStack(1) is the cap that addOne checks and the tick clamps to, so these paths keep
        // at most one item stored.
        JellyStackBlockEntity be = new JellyStackBlockEntity(pos, state);
        be.setMaxStack(1);
        return be;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The block is waterlogged only when the fluid at the placement position is exactly
        // Fluids.f_76193_; any other fluid leaves it dry.
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_;
        int variant = 0;
        ItemStack stack = context.m_43722_();
        if (stack.m_41720_() instanceof SpicyKonjacChewItem) {
        }
        // FACING is the context's m_8125_() passed through m_122424_.
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged)
                .m_61124_(VARIANT, variant);
    }

    @Override
    public boolean m_7898_(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        // The block survives only while the block below passes m_49863_ on its UP face; m_7417_
        // relies on this to remove it.
        return m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons destroy the block rather than push it, so the block entity is never carried
        // along with a moved block.
        return PushReaction.DESTROY;
    }

    @Override
    public net.minecraft.world.level.material.FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED)
                ? net.minecraft.world.level.material.Fluids.f_76193_.m_76068_(false)
                : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A waterlogged block schedules a f_76193_ tick at pos, with that fluid's m_6718_ delay,
        // on every neighbour change.
        if (state.m_61143_(WATERLOGGED)) {
            level.m_186469_(pos, net.minecraft.world.level.material.Fluids.f_76193_, net.minecraft.world.level.material.Fluids.f_76193_.m_6718_(level));
        }
        // Only a change below can remove the block. A waterlogged block is replaced by the
        // f_76193_-derived state, otherwise by the default state of Blocks.f_50016_.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return state.m_61143_(WATERLOGGED) ? net.minecraft.world.level.material.Fluids.f_76193_.m_76145_().m_76188_() : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // While level.f_46443_ is set, the click reports SUCCESS without touching the block
        // entity, so stack changes happen only on the other side.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof JellyStackBlockEntity)) {
            return InteractionResult.PASS;
        }
        JellyStackBlockEntity stackBe = (JellyStackBlockEntity) be;
        ItemStack held = player.m_21120_(hand);
        ItemStack stored = stackBe.getStored();
        // With nothing stored or a non-positive count there is nothing to match or take, so an
        // empty block entity cannot be filled through this method.
        if (stored.m_41619_() || stackBe.getCount() <= 0) {
            return InteractionResult.PASS;
        }
        // same needs a non-empty hand whose stack matches stored under m_150942_, and canTake also
        // accepts an empty hand.
        boolean same = !held.m_41619_() && ItemStack.m_150942_(held, stored);
        boolean canTake = held.m_41619_() || same;
        // When m_6144_ is true the click only takes, and it fails for a non-matching item.
        // Otherwise a matching item adds, an empty hand takes, and anything else passes. Example:
        // one item stored, a matching item held and m_6144_ false, so addOne sees count 1 at max 1
        // and consumes the click with nothing changed.
        if (player.m_6144_()) {
            return canTake ? takeOne(level, pos, state, player, hand, stackBe) : InteractionResult.FAIL;
        }
        if (same) {
            return addOne(level, pos, player, hand, stackBe);
        }
        if (held.m_41619_()) {
            return takeOne(level, pos, state, player, hand, stackBe);
        }
        return InteractionResult.PASS;
    }

    /**
     * This is called only with a held stack that matches the stored one. The cap check comes
     * first, so a full block consumes the click without shrinking the held stack.
     */
    private InteractionResult addOne(Level level, BlockPos pos, Player player, InteractionHand hand, JellyStackBlockEntity stackBe) {
        if (stackBe.getCount() >= stackBe.getMaxStack()) {
            return InteractionResult.CONSUME;
        }
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            return InteractionResult.FAIL;
        }
        stackBe.setCount(stackBe.getCount() + 1);
        // The held stack shrinks by one and is written back to the hand, unless
        // player.m_150110_().f_35937_ is set.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
            player.m_21008_(hand, held);
        }
        // Marks the block entity changed and sends an update with the unchanged state and flag 3,
        // so the new count is saved and re-synced.
        stackBe.m_6596_();
        level.m_7260_(pos, level.m_8055_(pos), level.m_8055_(pos), 3);
        return InteractionResult.CONSUME;
    }

    private InteractionResult takeOne(Level level, BlockPos pos, BlockState state, Player player, InteractionHand hand, JellyStackBlockEntity stackBe) {
        if (stackBe.getCount() <= 0) {
            return InteractionResult.PASS;
        }
        // The item handed out is a one-item copy of the stored stack; if that copy is empty, the
        // method returns PASS and nothing changes.
        ItemStack out = stackBe.getStoredCopyOne();
        if (out.m_41619_()) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        // Delivery goes to the first place that fits: an empty hand gets the item, or a matching
        // held stack below its m_41741_ limit grows by one. Failing both, m_36356_ tries the
        // inventory, and if that fails an ItemEntity is spawned at the player's position.
        if (held.m_41619_()) {
            player.m_21008_(hand, out);
        } else if (ItemStack.m_150942_(held, out) && held.m_41613_() < held.m_41741_()) {
            held.m_41769_(1);
            player.m_21008_(hand, held);
        } else if (!player.m_36356_(out)) {
            level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), out));
        }
        // The count drops only after delivery, so each item taken removes exactly one from the
        // store.
        stackBe.setCount(stackBe.getCount() - 1);
        // At zero the count is set to 0 before the block is replaced, so m_6810_ finds nothing to
        // drop and the last item is not duplicated. A waterlogged block becomes the
        // f_76193_-derived state, otherwise the default state of Blocks.f_50016_.
        if (stackBe.getCount() <= 0) {
            stackBe.setCount(0);
            level.m_7731_(pos, state.m_61143_(WATERLOGGED)
                    ? net.minecraft.world.level.material.Fluids.f_76193_.m_76145_().m_76188_()
                    : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            return InteractionResult.CONSUME;
        }
        stackBe.m_6596_();
        level.m_7260_(pos, level.m_8055_(pos), level.m_8055_(pos), 3);
        return InteractionResult.CONSUME;
    }

    /**
     * Returns a one-item copy of the stored stack, or ItemStack.f_41583_ when no
     * JellyStackBlockEntity is present.
     */
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof JellyStackBlockEntity) {
            return ((JellyStackBlockEntity) be).getStoredCopyOne();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Items drop only when level.f_46443_ is not set and only when the new state is a
        // different block, so toggling WATERLOGGED or another property keeps the contents.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof JellyStackBlockEntity) {
                JellyStackBlockEntity stackBe = (JellyStackBlockEntity) be;
                ItemStack stored = stackBe.getStoredCopyOne();
                // Each stored item drops as its own one-item copy. For example, a count of 1 drops
                // one copy, and a negative count is treated as 0 and drops nothing.
                int count = Math.max(0, stackBe.getCount());
                if (!stored.m_41619_() && count > 0) {
                    for (int i = 0; i < count; i++) {
                        m_49840_(level, pos, stored.m_41777_());
                    }
                }
            }
        }
        // super runs only after the block entity has been read.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED, OPEN, VARIANT);
    }

    /**
     * Clamps a count above max(1, getMaxStack()) down to that limit and leaves smaller counts
     * alone. Example: maxStack 1 and count 3 becomes 1, and a maxStack of 0 still allows 1.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.m_7702_(pos) instanceof JellyStackBlockEntity)) return;
        JellyStackBlockEntity stackBe = (JellyStackBlockEntity) level.m_7702_(pos);
        int max = Math.max(1, stackBe.getMaxStack());
        if (stackBe.getCount() > max) {
            stackBe.setCount(max);
        }
    }
}
