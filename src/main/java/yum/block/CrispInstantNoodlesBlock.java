/*
 * Defines a small block whose block entity, a JellyStackBlockEntity, holds a stored item and a
 * count, while the block state's LEVEL mirrors that count for display. m_6227_ routes each
 * interaction to addOne or takeOne. Both change the count on the block entity, then either call
 * updateVisualLevel or, when the count reaches zero, replace the block. m_6810_ turns any
 * remaining count back into dropped copies of the stored item, and m_213897_ re-clamps LEVEL and
 * the count. The block also carries FACING and WATERLOGGED, and placement, neighbour updates and
 * removal all take the water into account.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.blockentity.JellyStackBlockEntity;

/**
 * Instant Noodles Block that uses JellyStackBlockEntity for stacking storage.
 * - Right-click with same item: adds up to maxStack.
 * - Sneak right-click: removes one.
 * - Right-click with empty hand when stack > 0: removes one.
 * - Visual levels 0..2 derive from count 1..3 (min 1).
 */
public class CrispInstantNoodlesBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * LEVEL ranges 0 to 2 and is kept in step with the block entity count by updateVisualLevel and
     * m_213897_; VARIANT also ranges 0 to 2, but the shown code only ever sets it to 0, in the
     * constructor.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 2);
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 2);

    /**
     * Spans 4 to 12 on x and z and 0 to 4 on y; both shape overrides below return it, so the
     * outline and the collision box are identical.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 4.0, 12.0);

    public CrispInstantNoodlesBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // The default state must give a value to every property registered in m_7926_; FACING
        // starts at NORTH and the other three start at false or 0.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(WATERLOGGED, false)
                .m_61124_(LEVEL, 0)
                .m_61124_(VARIANT, 0));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new JellyStackBlockEntity(pos, state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter view, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter view, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The block starts waterlogged only when the fluid type at the placement position is
        // exactly Fluids.f_76193_; FACING is set to m_122424_ of the context direction.
        boolean waterlogged = ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_;
        return this.m_49966_()
                .m_61124_(FACING, ctx.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader view, BlockPos pos) {
        // Survival depends only on the block below passing m_49863_ for its upward face; m_7417_
        // re-checks this whenever the downward neighbour changes.
        return m_49863_(view, pos.m_7495_(), Direction.UP);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter view, BlockPos pos, PathComputationType type) {
        return false;
    }

    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.DESTROY;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports Fluids.f_76193_ through m_76068_(false); otherwise the
        // parent's fluid state is used.
        if (state.m_61143_(WATERLOGGED)) {
            return Fluids.f_76193_.m_76068_(false);
        }
        return super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // While waterlogged, every neighbour update schedules a fluid tick at this position,
            // with the delay taken from m_6718_.
            world.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        }
        // When the block below changes and m_7898_ now fails, the block becomes the fluid's block
        // state if waterlogged, or the default state of Blocks.f_50016_ otherwise; m_6810_ then
        // drops the stored items because the block type differs.
        if (direction == Direction.DOWN && !state.m_60710_(world, pos)) {
            return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // While f_46443_ is set, it returns SUCCESS without reading or changing the block entity,
        // so counts change only when that flag is clear.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity be = world.m_7702_(pos);
        if (!(be instanceof JellyStackBlockEntity jelly)) return InteractionResult.PASS;

        ItemStack handStack = player.m_21120_(hand);
        ItemStack stored = jelly.getStored();
        // An empty stored item or a count of zero or less gives PASS, so this method never fills
        // an empty block entity; adding needs an item already stored.
        if (stored.m_41619_() || jelly.getCount() <= 0) {
            return InteractionResult.PASS;
        }

        // sameType compares the hand stack with the stored stack using ItemStack.m_150942_;
        // allowRemove is true for an empty hand or for a matching item.
        boolean sameType = !handStack.m_41619_() && ItemStack.m_150942_(handStack, stored);
        boolean allowRemove = handStack.m_41619_() || sameType;

        // Sneaking only ever takes and never adds; holding a different item while sneaking gives
        // FAIL.
        if (player.m_6144_()) {
            return allowRemove ? takeOne(world, pos, state, player, hand, jelly) : InteractionResult.FAIL;
        }
        if (sameType) {
            return addOne(world, pos, state, player, hand, jelly);
        }
        if (handStack.m_41619_()) {
            return takeOne(world, pos, state, player, hand, jelly);
        }
        return InteractionResult.PASS;
    }

    /**
     * At or above getMaxStack it returns CONSUME and changes nothing. For example, with max 3 and
     * count 3 the hand stack is left untouched.
     */
    private InteractionResult addOne(Level world, BlockPos pos, BlockState state, Player player, InteractionHand hand, JellyStackBlockEntity jelly) {
        int max = jelly.getMaxStack();
        if (jelly.getCount() >= max) {
            return InteractionResult.CONSUME;
        }
        ItemStack handStack = player.m_21120_(hand);
        if (handStack.m_41619_()) {
            return InteractionResult.FAIL;
        }
        // Increase count on BE
        jelly.setCount(jelly.getCount() + 1);
        // The hand stack shrinks by one unless the player's f_35937_ ability flag is set, but the
        // count has already gone up in both cases.
        if (!player.m_150110_().f_35937_) {
            handStack.m_41774_(1);
            player.m_21008_(hand, handStack);
        }
        updateVisualLevel(world, pos, state, jelly);
        return InteractionResult.CONSUME;
    }

    /**
     * Hands one copy of the stored item to the player. It goes into an empty hand first, then
     * merges into a matching hand stack, then goes through m_36356_, and it is spawned as an
     * ItemEntity at the player's position only if m_36356_ returns false.
     */
    private InteractionResult takeOne(Level world, BlockPos pos, BlockState state, Player player, InteractionHand hand, JellyStackBlockEntity jelly) {
        if (jelly.getCount() <= 0) return InteractionResult.PASS;
        ItemStack out = jelly.getStoredCopyOne();
        if (out.m_41619_()) return InteractionResult.PASS;
        ItemStack handStack = player.m_21120_(hand);
        if (handStack.m_41619_()) {
            player.m_21008_(hand, out);
        } else if (ItemStack.m_150942_(handStack, out) && handStack.m_41613_() < handStack.m_41741_()) {
            handStack.m_41769_(1);
            player.m_21008_(hand, handStack);
        } else if (!player.m_36356_(out)) {
            world.m_7967_(new ItemEntity(world, player.m_20185_(), player.m_20186_(), player.m_20189_(), out));
        }
        // The count drops only after the item has been handed out; at zero or below, the block is
        // replaced with flag 3.
        jelly.setCount(jelly.getCount() - 1);
        if (jelly.getCount() <= 0) {
            // Resetting to 0 before the block is replaced means m_6810_ sees a count of 0, so the
            // item just handed out is not dropped a second time.
            jelly.setCount(0);
            // Remove when empty
            world.m_7731_(pos, state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_(), 3);
            return InteractionResult.CONSUME;
        }
        updateVisualLevel(world, pos, state, jelly);
        return InteractionResult.CONSUME;
    }

    private void updateVisualLevel(Level world, BlockPos pos, BlockState state, JellyStackBlockEntity jelly) {
        // LEVEL is count minus one clamped to 0..2: count 1 gives 0, 2 gives 1, 3 gives 2, 5 gives
        // 2, and 0 gives 0.
        int level = Math.max(0, Math.min(2, jelly.getCount() - 1));
        // The block state is rewritten, with flag 3, only when LEVEL actually differs.
        if (state.m_61143_(LEVEL) != level) {
            world.m_7731_(pos, state.m_61124_(LEVEL, level), 3);
        }
        // m_6596_ and m_7260_, the latter with the state re-read through m_8055_, run after every
        // add or take, not only when LEVEL changes.
        jelly.m_6596_();
        world.m_7260_(pos, state, world.m_8055_(pos), 3);
    }

    @Override
    public ItemStack m_7397_(BlockGetter view, BlockPos pos, BlockState state) {
        // Returns one stored copy, or ItemStack.f_41583_ when no JellyStackBlockEntity sits at the
        // position.
        BlockEntity be = view.m_7702_(pos);
        if (be instanceof JellyStackBlockEntity jelly) {
            return jelly.getStoredCopyOne();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean moved) {
        // Drops happen only while f_46443_ is clear and the new state belongs to a different
        // block, so a state change within this block, such as a LEVEL update, keeps the contents.
        if (!world.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity be = world.m_7702_(pos);
            if (be instanceof JellyStackBlockEntity jelly) {
                ItemStack base = jelly.getStoredCopyOne();
                int count = Math.max(0, jelly.getCount());
                if (!base.m_41619_() && count > 0) {
                    // Each counted item becomes its own m_49840_ call with a fresh m_41777_ copy;
                    // count 3 gives three separate copies of base.
                    for (int i = 0; i < count; i++) {
                        m_49840_(world, pos, base.m_41777_());
                    }
                }
            }
        }
        super.m_6810_(state, world, pos, newState, moved);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be registered here for the default state in the constructor and
        // every m_61124_ call to be valid.
        builder.m_61104_(FACING, WATERLOGGED, LEVEL, VARIANT);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        // Safety: align visual level with count bounds
        BlockEntity be = world.m_7702_(pos);
        if (be instanceof JellyStackBlockEntity jelly) {
            // Uses the same count-to-LEVEL clamp as updateVisualLevel.
            int visual = Math.max(0, Math.min(2, jelly.getCount() - 1));
            if (state.m_61143_(LEVEL) != visual) {
                world.m_7731_(pos, state.m_61124_(LEVEL, visual), 3);
            }
            // The maximum is floored at 1. For example, max 3 with count 5 becomes 3, and a
            // getMaxStack of 0 or less still allows a count of 1.
            int max = Math.max(1, jelly.getMaxStack());
            if (jelly.getCount() > max) {
                jelly.setCount(max);
            }
        }
    }
}
