/*
 * A stackable block whose item count is kept in a JellyStackBlockEntity at the same position,
 * while the LEVEL property follows that count. Using it while holding a matching stack adds one
 * through addOne. Using it empty-handed, or sneaking with an empty or matching hand, removes one
 * through takeOne. Both methods change the entity's count and then call updateVisualLevel, which
 * recomputes LEVEL and marks the entity changed; takeOne instead replaces the block once the count
 * hits zero. Removing the block drops one stored item per counted unit, and m_213897_ clamps the
 * count to the entity's maximum and resyncs LEVEL.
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
 * Popsicle Block — a stack of popsicles standing on the block below.
 *
 * LEVEL = clamp(count - 1, 0..2), so count=1 maps to level=0 and any
 * count of 3 or more stays at level=2.
 */
public class PopsicleBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 2);
    /**
     * Outline box from 5 to 11 on x and z and 0 to 8 in height, returned by m_5940_ for every
     * state regardless of FACING or LEVEL.
     */
    private static final VoxelShape SHAPE = m_49796_(5.0, 0.0, 5.0, 11.0, 8.0, 11.0);

    public PopsicleBlock(Properties properties) {
        super(properties);
        // Level 0 in the default state matches a count of 1, the smallest count that keeps the
        // block in place.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(WATERLOGGED, false)
                .m_61124_(LEVEL, 0));
    }

    /**
     * Each placed block gets its own entity, and every handler below looks it up by position and
     * backs off if it is missing or of another type.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new JellyStackBlockEntity(pos, state);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        // WATERLOGGED is true only when the fluid type at the placement position is identical to
        // Fluids.f_76193_; any other fluid leaves it false.
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(WATERLOGGED, waterlogged);
    }

    public boolean m_7898_(BlockState state, LevelReader world, BlockPos pos) {
        // The block can stay only while the block below passes m_49863_ on its UP face; m_7417_
        // rechecks this whenever the block below changes.
        return m_49863_(world, pos.m_7495_(), Direction.UP);
    }

    public boolean m_7357_(BlockState state, BlockGetter world, BlockPos pos, PathComputationType type) {
        return false;
    }

    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.DESTROY;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState newState, LevelAccessor world, BlockPos pos, BlockPos newPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // While waterlogged, every neighbour change schedules a tick for the fluid, using the
            // fluid's own delay for this world.
            world.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        }

        // Only a change from below triggers the support check. On failure, the block becomes the
        // fluid's block state if it was waterlogged, and the default state of Blocks.f_50016_
        // otherwise.
        if (dir == Direction.DOWN && !state.m_60710_(world, pos)) {
            return state.m_61143_(WATERLOGGED)
                    ? Fluids.f_76193_.m_76145_().m_76188_()
                    : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, dir, newState, world, pos, newPos);
    }

    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult rayTrace) {
        // On the f_46443_ side this returns SUCCESS immediately, and all count and inventory
        // changes happen on the other side.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity te = world.m_7702_(pos);
        if (!(te instanceof JellyStackBlockEntity stackBe)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);
        ItemStack stored = stackBe.getStored();

        // Without a stored item or a positive count there is nothing to hand out or match against,
        // so an empty stack cannot be refilled from here.
        if (stored.m_41619_() || stackBe.getCount() <= 0) {
            return InteractionResult.PASS;
        }

        // A held stack counts as compatible only when it is non-empty and ItemStack.m_150942_
        // matches it against the stored item; canTake also allows an empty hand.
        boolean compatible = !held.m_41619_() && ItemStack.m_150942_(held, stored);
        boolean canTake = held.m_41619_() || compatible;

        // Sneaking always takes, even with a matching stack, and fails with any other item.
        // Otherwise a matching stack adds, an empty hand takes, and anything else passes.
        if (player.m_6144_()) {
            return canTake ? takeOne(world, pos, state, player, hand, stackBe) : InteractionResult.FAIL;
        }

        if (compatible) {
            return addOne(world, pos, state, player, hand, stackBe);
        }

        if (held.m_41619_()) {
            return takeOne(world, pos, state, player, hand, stackBe);
        }

        return InteractionResult.PASS;
    }

    private InteractionResult addOne(Level world, BlockPos pos, BlockState state, Player player,
                                     InteractionHand hand, JellyStackBlockEntity stackBe) {
        int count = stackBe.getCount();
        int max = stackBe.getMaxStack();
        // At or above getMaxStack the click still returns CONSUME but leaves both the count and
        // the hand unchanged.
        if (count >= max) {
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            return InteractionResult.FAIL;
        }

        stackBe.setCount(count + 1);

        // When the player's f_35937_ ability flag is set, the count still grows but the held item
        // is not reduced.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
            player.m_21008_(hand, held);
        }

        updateVisualLevel(world, pos, state, stackBe);
        return InteractionResult.CONSUME;
    }

    private InteractionResult takeOne(Level world, BlockPos pos, BlockState state, Player player,
                                      InteractionHand hand, JellyStackBlockEntity stackBe) {
        int count = stackBe.getCount();
        if (count <= 0) {
            return InteractionResult.PASS;
        }

        // The item handed out comes from getStoredCopyOne; if that is empty, the method returns
        // before the count changes.
        ItemStack give = stackBe.getStoredCopyOne();
        if (give.m_41619_()) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);

        // Delivery tries three places in order: an empty hand, then growing a matching held stack,
        // then m_36356_ into the inventory. If that last call returns false, an ItemEntity spawns
        // at the player's position.
        if (held.m_41619_()) {
            player.m_21008_(hand, give);
        } else if (ItemStack.m_150942_(held, give) && held.m_41613_() < held.m_41741_()) {
            held.m_41769_(1);
            player.m_21008_(hand, held);
        } else {
            boolean added = player.m_36356_(give);
            if (!added) {
                ItemEntity itemEntity = new ItemEntity(
                        world,
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        give
                );
                world.m_7967_(itemEntity);
            }
        }

        // The count drops by one in every delivery branch, including when the item is spawned on
        // the ground.
        stackBe.setCount(count - 1);

        // When the last unit is taken, the block is replaced with the fluid or Blocks.f_50016_
        // using flag 3. Resetting the count to 0 first means m_6810_'s drop loop has nothing to
        // add.
        if (stackBe.getCount() <= 0) {
            stackBe.setCount(0);
            world.m_7731_(pos, state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_(), 3);
            return InteractionResult.CONSUME;
        }

        updateVisualLevel(world, pos, state, stackBe);
        return InteractionResult.CONSUME;
    }

    private void updateVisualLevel(Level world, BlockPos pos, BlockState state, JellyStackBlockEntity stackBe) {
        int newCount = stackBe.getCount();
        // Worked values: count 1 gives level 0, 2 gives 1, 5 gives min(2,4)=2, and 0 gives
        // max(0,-1)=0.
        int newLevel = Math.max(0, Math.min(2, newCount - 1));
        int currentLevel = state.m_61143_(LEVEL);

        if (currentLevel != newLevel) {
            world.m_7731_(pos, state.m_61124_(LEVEL, newLevel), 3);
        }

        // The entity is marked changed and m_7260_ runs even when LEVEL is unchanged, so a change
        // such as 3 to 4 still goes through this notification.
        stackBe.m_6596_();
        world.m_7260_(pos, state, world.m_8055_(pos), 3);
    }

    @Override
    public ItemStack m_7397_(BlockGetter world, BlockPos pos, BlockState state) {
        BlockEntity te = world.m_7702_(pos);
        if (te instanceof JellyStackBlockEntity stackBe) {
            // Returns one stored item for m_7397_, or ItemStack.f_41583_ when no
            // JellyStackBlockEntity is present.
            return stackBe.getStoredCopyOne();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops happen only off the f_46443_ side and only when the new state belongs to a
        // different block. Without this check, each LEVEL change written by m_7731_ would spill
        // the whole stack.
        if (!world.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity te = world.m_7702_(pos);
            if (te instanceof JellyStackBlockEntity stackBe) {
                ItemStack stored = stackBe.getStoredCopyOne();
                int count = Math.max(0, stackBe.getCount());
                if (!stored.m_41619_() && count > 0) {
                    // Each counted unit becomes a separate m_49840_ drop of a fresh single-item
                    // copy, so a count of 3 spawns three drops; a negative count is treated as 0.
                    for (int i = 0; i < count; i++) {
                        m_49840_(world, pos, stored.m_41777_());
                    }
                }
            }
        }
        super.m_6810_(state, world, pos, newState, isMoving);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here because the constructor's default state and
        // every handler set them.
        builder.m_61104_(FACING, WATERLOGGED, LEVEL);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource rand) {
        if (!(world.m_7702_(pos) instanceof JellyStackBlockEntity stackBe)) {
            return;
        }

        // The maximum is at least 1. With count 7 and max 4, the count becomes 4 and LEVEL becomes
        // 2; this path does not mark the entity changed.
        int maxType = Math.max(1, stackBe.getMaxStack());
        if (stackBe.getCount() > maxType) {
            stackBe.setCount(maxType);
        }

        int newLevel = Math.max(0, Math.min(2, stackBe.getCount() - 1));
        if (state.m_61143_(LEVEL) != newLevel) {
            world.m_7731_(pos, state.m_61124_(LEVEL, newLevel), 3);
        }
    }
}
