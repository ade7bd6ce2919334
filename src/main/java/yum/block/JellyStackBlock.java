/*
 * Implements a waterloggable stack of identical items placed as a block. The item and its count
 * live in a JellyStackBlockEntity, while the block state carries only facing, waterlogging, a
 * LEVEL stage and a VARIANT. Using the block on the server either adds one matching item from the
 * player's hand or hands one back, and both paths go through updateVisualLevel, which derives
 * LEVEL from the count so the shape method can pick one of three stage shapes, the last two chosen
 * by FACING. When the last item is taken, the block replaces itself with water or Blocks.f_50016_;
 * when it is replaced by a different block, the stored items are dropped. A random tick re-derives
 * LEVEL and clamps the count to the entity's maximum, bringing state and storage back in step.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.blockentity.JellyStackBlockEntity;

/**
 * Both interfaces matter: EntityBlock supplies the per-position storage that the interaction, drop
 * and tick code read, and SimpleWaterloggedBlock pairs with the WATERLOGGED property handled in
 * placement, fluid and neighbour logic.
 */
public class JellyStackBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {

    public static final DirectionProperty FACING    = BlockStateProperties.f_61374_;
    public static final BooleanProperty   WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * LEVEL is the visual stage 0..2, derived as count minus one clamped into that range, so one
     * item shows stage 0 and three or more show stage 2; it selects among STAGE1, the STAGE2_*
     * constants and the STAGE3_* constants.
     */
    public static final IntegerProperty   LEVEL     = IntegerProperty.m_61631_("level", 0, 2);
    /**
     * VARIANT takes 0..3 and is part of the state definition; within this class it is only
     * assigned 0, in the default state.
     */
    public static final IntegerProperty   VARIANT   = IntegerProperty.m_61631_("variant", 0, 3);

    /*  --------------------------------------------------------------------  */
    /*  VOXEL SHAPES                                                           */
    /*  --------------------------------------------------------------------  */

    private static final VoxelShape STAGE1 = Shapes.m_83124_(
        Block.m_49796_(  5.72,     0.0025, 5.72,    10.28,    1.7125,  10.28  ),
        Block.m_49796_(  5.8625,   1.7125, 5.8625,  10.1375,  3.4225,  10.1375),
        Block.m_49796_(  6.005,    2.425,  6.005,    9.995,   3.52938,  9.995 ),
        Block.m_49796_(  5.663,    0.5155, 5.663,  10.337,    1.7695,  10.337 ),
        Block.m_49796_(  5.6288,   0.4813, 5.6288, 10.3712,   0.9487,  10.3712)
    );

    /**
     * Each stage shape is a union of boxes; the two-item and three-item stages have one constant
     * per horizontal facing, while STAGE1 serves every facing.
     */
    private static final VoxelShape STAGE2_SOUTH = Shapes.m_83124_(
        Block.m_49796_(  3.71373,  0.0025, 2.72419,  8.27373,  1.7125,  7.28419),
        Block.m_49796_(  3.85623,  1.7125, 2.86669,  8.13123,  3.4225,  7.14169),
        Block.m_49796_(  3.99873,  2.425,  3.00919,  7.98873,  3.52938, 6.99919),
        Block.m_49796_(  3.65673,  0.5155, 2.66719,  8.33073,  1.7695,  7.34119),
        Block.m_49796_(  3.62253,  0.4813, 2.63299,  8.36493,  0.9487,  7.37539),
        Block.m_49796_(  5.02029,  0.0025, 9.25701,  9.58029,  1.7125, 13.81701),
        Block.m_49796_(  5.16279,  1.7125, 9.39951,  9.43779,  3.4225, 13.67451),
        Block.m_49796_(  5.30529,  2.425,  9.54201,  9.29529,  3.52938, 13.53201),
        Block.m_49796_(  4.96329,  0.5155, 9.20001,  9.63729,  1.7695, 13.87401),
        Block.m_49796_(  4.92909,  0.4813, 9.16581,  9.67149,  0.9487, 13.90821)
    );

    private static final VoxelShape STAGE2_NORTH = Shapes.m_83124_(
        Block.m_49796_(  7.72627,  0.0025, 8.71581, 12.28627, 1.7125, 13.27581),
        Block.m_49796_(  7.86877,  1.7125, 8.85831, 12.14377, 3.4225, 13.13331),
        Block.m_49796_(  8.01127,  2.425,  9.00081, 12.00127, 3.52938, 12.99081),
        Block.m_49796_(  7.66927,  0.5155, 8.65881, 12.34327, 1.7695, 13.33281),
        Block.m_49796_(  7.63507,  0.4813, 8.62461, 12.37747, 0.9487, 13.36701),
        Block.m_49796_(  6.41971,  0.0025, 2.18299, 10.97971, 1.7125,  6.74299),
        Block.m_49796_(  6.56221,  1.7125, 2.32549, 10.83721, 3.4225,  6.60049),
        Block.m_49796_(  6.70471,  2.425,  2.46799, 10.69471, 3.52938, 6.45799),
        Block.m_49796_(  6.36271,  0.5155, 2.12599, 11.03671, 1.7695, 6.79999),
        Block.m_49796_(  6.32851,  0.4813, 2.09179, 11.07091, 0.9487, 6.83419)
    );

    private static final VoxelShape STAGE2_EAST = Shapes.m_83124_(
        Block.m_49796_(  2.72419,  0.0025, 7.72627,  7.28419,  1.7125, 12.28627),
        Block.m_49796_(  2.86669,  1.7125, 7.86877,  7.14169,  3.4225, 12.14377),
        Block.m_49796_(  3.00919,  2.425,  8.01127,  6.99919,  3.52938, 12.00127),
        Block.m_49796_(  2.66719,  0.5155, 7.66927,  7.34119,  1.7695, 12.34327),
        Block.m_49796_(  2.63299,  0.4813, 7.63507,  7.37539,  0.9487, 12.37747),
        Block.m_49796_(  9.25701,  0.0025, 6.41971, 13.81701,  1.7125, 10.97971),
        Block.m_49796_(  9.39951,  1.7125, 6.56221, 13.67451,  3.4225, 10.83721),
        Block.m_49796_(  9.54201,  2.425,  6.70471, 13.53201,  3.52938, 10.69471),
        Block.m_49796_(  9.20001,  0.5155, 6.36271, 13.87401,  1.7695, 11.03671),
        Block.m_49796_(  9.16581,  0.4813, 6.32851, 13.90821,  0.9487, 11.07091)
    );

    private static final VoxelShape STAGE2_WEST = Shapes.m_83124_(
        Block.m_49796_(  8.71581,  0.0025, 3.71373, 13.27581,  1.7125,  8.27373),
        Block.m_49796_(  8.85831,  1.7125, 3.85623, 13.13331,  3.4225,  8.13123),
        Block.m_49796_(  9.00081,  2.425,  3.99873, 12.99081,  3.52938, 7.98873),
        Block.m_49796_(  8.65881,  0.5155, 3.65673, 13.33281,  1.7695,  8.33073),
        Block.m_49796_(  8.62461,  0.4813, 3.62253, 13.36701,  0.9487,  8.36493),
        Block.m_49796_(  2.18299,  0.0025, 5.02029,  6.74299,  1.7125,  9.58029),
        Block.m_49796_(  2.32549,  1.7125, 5.16279,  6.60049,  3.4225,  9.43779),
        Block.m_49796_(  2.46799,  2.425,  5.30529,  6.45799,  3.52938, 9.29529),
        Block.m_49796_(  2.12599,  0.5155, 4.96329,  6.79999,  1.7695,  9.63729),
        Block.m_49796_(  2.09179,  0.4813, 4.92909,  6.83419,  0.9487,  9.67149)
    );

    /**
     * Three-item stage with one more group of boxes than stage two; as with the two-item shapes,
     * the facing switch in the shape method decides which of the four constants applies.
     */
    private static final VoxelShape STAGE3_SOUTH = Shapes.m_83124_(
        Block.m_49796_(  0.92711,  0.0025,  3.22,    5.48711,  1.7125,  7.78   ),
        Block.m_49796_(  1.06961,  1.7125,  3.3625,  5.34461,  3.4225,  7.6375 ),
        Block.m_49796_(  1.21211,  2.425,   3.505,   5.20211,  3.52938, 7.495 ),
        Block.m_49796_(  0.87011,  0.5155,  3.163,   5.54411,  1.7695,  7.837 ),
        Block.m_49796_(  0.83591,  0.4813,  3.1288,  5.57831,  0.9487,  7.8712),
        Block.m_49796_(  9.40369,  0.0025,  4.06672, 13.96369, 1.7125,  8.62672),
        Block.m_49796_(  9.54619,  1.7125,  4.20922, 13.82119, 3.4225,  8.48422),
        Block.m_49796_(  9.68869,  2.425,   4.35172, 13.67869, 3.52938, 8.34172),
        Block.m_49796_(  9.34669,  0.5155,  4.00972, 14.02069, 1.7695,  8.68372),
        Block.m_49796_(  9.31249,  0.4813,  3.97552, 14.05489, 0.9487,  8.71792),
        Block.m_49796_(  2.30248,  0.0025,  7.83836,  6.86248, 1.7125, 12.39836),
        Block.m_49796_(  2.44498,  1.7125,  7.98086,  6.71998, 3.4225, 12.25586),
        Block.m_49796_(  2.58748,  2.425,   8.12336,  6.57748, 3.52938, 12.11336),
        Block.m_49796_(  2.24548,  0.5155,  7.78136,  6.91948, 1.7695, 12.45536),
        Block.m_49796_(  2.21128,  0.4813,  7.74716,  6.95368, 0.9487, 12.48956)
    );

    private static final VoxelShape STAGE3_NORTH = Shapes.m_83124_(
        Block.m_49796_( 10.51289,  0.0025, 8.22,    15.07289, 1.7125, 12.78),
        Block.m_49796_( 10.65539,  1.7125, 8.3625,  14.93039, 3.4225, 12.6375),
        Block.m_49796_( 10.79789,  2.425,  8.505,   14.78789, 3.52938, 12.495),
        Block.m_49796_( 10.45589,  0.5155, 8.163,   15.12989, 1.7695, 12.837),
        Block.m_49796_( 10.42169,  0.4813, 8.1288,  15.16409, 0.9487, 12.8712),
        Block.m_49796_(  2.03631,  0.0025, 7.37328,  6.59631, 1.7125, 11.93328),
        Block.m_49796_(  2.17881,  1.7125, 7.51578,  6.45381, 3.4225, 11.79078),
        Block.m_49796_(  2.32131,  2.425,  7.65828,  6.31131, 3.52938,11.64828 ),
        Block.m_49796_(  1.97931,  0.5155, 7.31628,  6.65331, 1.7695, 11.99028 ),
        Block.m_49796_(  1.94511,  0.4813, 7.28208,  6.68751, 0.9487, 12.02448 ),
        Block.m_49796_(  9.13752,  0.0025, 3.60164, 13.69752, 1.7125, 8.16164),
        Block.m_49796_(  9.28002,  1.7125, 3.74414, 13.55502, 3.4225, 8.01914),
        Block.m_49796_(  9.42252,  2.425,  3.88664, 13.41252, 3.52938,7.87664 ),
        Block.m_49796_(  9.08052,  0.5155, 3.54464, 13.75452, 1.7695, 8.21864 ),
        Block.m_49796_(  9.04632,  0.4813, 3.51044, 13.78872, 0.9487, 8.25284 )
    );

    private static final VoxelShape STAGE3_EAST = Shapes.m_83124_(
        Block.m_49796_(  3.22,     0.0025, 10.51289,  7.78,    1.7125, 15.07289),
        Block.m_49796_(  3.3625,   1.7125, 10.65539,  7.6375,  3.4225, 14.93039),
        Block.m_49796_(  3.505,    2.425,  10.79789,  7.495,  3.52938,14.78789),
        Block.m_49796_(  3.163,    0.5155, 10.45589,  7.837,   1.7695, 15.12989),
        Block.m_49796_(  3.1288,   0.4813, 10.42169,  7.8712,  0.9487, 15.16409),
        Block.m_49796_(  4.06672,  0.0025,  2.03631,  8.62672, 1.7125,  6.59631),
        Block.m_49796_(  4.20922,  1.7125,  2.17881,  8.48422, 3.4225,  6.45381),
        Block.m_49796_(  4.35172,  2.425,  2.32131,   8.34172, 3.52938, 6.31131),
        Block.m_49796_(  4.00972,  0.5155,  1.97931,  8.68372, 1.7695, 6.65331 ),
        Block.m_49796_(  3.97552,  0.4813,  1.94511,  8.71792, 0.9487, 6.68751 ),
        Block.m_49796_(  7.83836,  0.0025,  9.13752, 12.39836, 1.7125, 13.69752),
        Block.m_49796_(  7.98086,  1.7125,  9.28002, 12.25586, 3.4225, 13.55502),
        Block.m_49796_(  8.12336,  2.425,  9.42252,  12.11336, 3.52938,13.41252),
        Block.m_49796_(  7.78136,  0.5155,  9.08052,  12.45536, 1.7695, 13.75452),
        Block.m_49796_(  7.74716,  0.4813,  9.04632,  12.48956, 0.9487, 13.78872)
    );

    private static final VoxelShape STAGE3_WEST = Shapes.m_83124_(
        Block.m_49796_( 8.22,    0.0025,  0.92711, 12.78,   1.7125,  5.48711),
        Block.m_49796_( 8.3625,  1.7125,  1.06961, 12.6375, 3.4225,  5.34461),
        Block.m_49796_( 8.505,   2.425,   1.21211, 12.495,  3.52938, 5.20211 ),
        Block.m_49796_( 8.163,   0.5155,  0.87011, 12.837,  1.7695,  5.54411 ),
        Block.m_49796_( 8.1288,  0.4813,  0.83591, 12.8712, 0.9487,  5.57831 ),
        Block.m_49796_( 7.37328, 0.0025,  9.40369, 11.93328, 1.7125,13.96369),
        Block.m_49796_( 7.51578, 1.7125,  9.54619, 11.79078, 3.4225,13.82119),
        Block.m_49796_( 7.65828, 2.425,   9.68869, 11.64828, 3.52938,13.67869),
        Block.m_49796_( 7.31628, 0.5155,  9.34669, 11.99028, 1.7695, 14.02069),
        Block.m_49796_( 7.28208, 0.4813,  9.31249, 12.02448, 0.9487, 14.05489),
        Block.m_49796_( 3.60164, 0.0025,  2.30248,  8.16164, 1.7125,  6.86248),
        Block.m_49796_( 3.74414, 1.7125,  2.44498,  8.01914, 3.4225,  6.71998),
        Block.m_49796_( 3.88664, 2.425,   2.58748,  7.87664, 3.52938, 6.57748 ),
        Block.m_49796_( 3.54464, 0.5155,  2.24548,  8.21864, 1.7695,  6.91948 ),
        Block.m_49796_( 3.51044, 0.4813,  2.21128,  8.25284, 0.9487,  6.95368 )
    );

    /*  --------------------------------------------------------------------  */
    /*  CONSTRUCTOR                                                            */
    /*  --------------------------------------------------------------------  */

    public JellyStackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state: NORTH, dry, stage 0, variant 0. Placement overwrites FACING and
        // WATERLOGGED, so only LEVEL and VARIANT keep these values on a freshly placed block.
        m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FACING,    Direction.NORTH)
            .m_61124_(WATERLOGGED, false)
            .m_61124_(LEVEL,     0)
            .m_61124_(VARIANT,   0));
    }

    /*  --------------------------------------------------------------------  */
    /*  BLOCK ENTITY                                                           */
    /*  --------------------------------------------------------------------  */

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each position of this block gets its own JellyStackBlockEntity, which is where the
        // stored stack and count live; the interaction, drop and tick code return early or do
        // nothing when it is absent.
        return new JellyStackBlockEntity(pos, state);
    }

    /*  --------------------------------------------------------------------  */
    /*  SHAPE                                                                  */
    /*  --------------------------------------------------------------------  */

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // LEVEL 0 returns STAGE1 for any facing, 1 picks a STAGE2 constant, and anything else,
        // which the property range limits to 2, picks a STAGE3 constant.
        int stage = state.m_61143_(LEVEL);

        if (stage == 0) {
            return STAGE1;
        }

        if (stage == 1) {
            VoxelShape shape2;
            switch (state.m_61143_(FACING)) {
                case NORTH: shape2 = STAGE2_NORTH; break;
                case EAST:  shape2 = STAGE2_EAST;  break;
                case WEST:  shape2 = STAGE2_WEST;  break;
                // SOUTH is the default branch, so any facing other than NORTH, EAST or WEST uses
                // the SOUTH shape.
                default:    shape2 = STAGE2_SOUTH;  break;
            }
            return shape2;
        }

        VoxelShape shape3;
        switch (state.m_61143_(FACING)) {
            case NORTH: shape3 = STAGE3_NORTH; break;
            case EAST:  shape3 = STAGE3_EAST;  break;
            case WEST:  shape3 = STAGE3_WEST;  break;
            default:    shape3 = STAGE3_SOUTH;  break;
        }
        return shape3;
    }

    /*  --------------------------------------------------------------------  */
    /*  PLACEMENT & ENVIRONMENT                                                */
    /*  --------------------------------------------------------------------  */

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Waterlogged is true only when the fluid already at the target position has type
        // Fluids.f_76193_; any other fluid leaves the block dry.
        boolean waterlogged = context.m_43725_()
                                    .m_6425_(context.m_8083_())
                                    .m_76152_() == Fluids.f_76193_;

        // Starts from the default state, so LEVEL begins at 0 regardless of what the entity will
        // later hold; FACING takes m_122424_ of the context's m_8125_() direction.
        return m_49966_()
            .m_61124_(FACING,      context.m_8125_().m_122424_())
            .m_61124_(WATERLOGGED, waterlogged);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The block survives only while the position below passes m_49863_ for its UP face;
        // m_7417_ relies on this to remove the block when its support changes.
        return m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // Returns false for every PathComputationType, regardless of position or state.
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // With DESTROY, a piston breaks the block rather than moving it, so the removal override
        // below runs instead of the contents travelling with the block.
        return PushReaction.DESTROY;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged block reports a Fluids.f_76193_ state built with m_76068_(false);
        // otherwise the parent's fluid state applies.
        return state.m_61143_(WATERLOGGED)
            ? Fluids.f_76193_.m_76068_(false)
            : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                               LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // While waterlogged, each neighbour update schedules a tick of the same fluid using
            // that fluid's own delay from m_6718_.
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        // Only a change below can remove the block: if the support check fails, the method returns
        // the water state when waterlogged or Blocks.f_50016_ otherwise, instead of the updated
        // state.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return state.m_61143_(WATERLOGGED)
                ? Fluids.f_76193_.m_76145_().m_76188_()
                : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /*  --------------------------------------------------------------------  */
    /*  INTERACTION                                                             */
    /*  --------------------------------------------------------------------  */

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS without touching anything; all storage changes happen on the
        // server, where the rest of this method runs.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockEntity be = level.m_7702_(pos);
        // PASS when the block entity is absent or of another type, so the use falls through to
        // other handlers.
        if (!(be instanceof JellyStackBlockEntity jelly)) return InteractionResult.PASS;

        ItemStack held   = player.m_21120_(hand);
        ItemStack stored = jelly.getStored();

        // An empty store or non-positive count also passes; adding needs a stored item to match
        // against, so this method cannot seed an empty stack.
        if (stored.m_41619_() || jelly.getCount() <= 0) return InteractionResult.PASS;

        // matches needs a non-empty hand that m_150942_ reports as equal to the stored stack;
        // canTake covers an empty hand or a matching one.
        boolean matches = !held.m_41619_() && ItemStack.m_150942_(held, stored);
        boolean canTake = held.m_41619_() || matches;

        // Sneaking takes even with a matching stack in hand and returns FAIL for a non-matching
        // item. Without sneaking, a match adds, an empty hand takes, and anything else passes.
        // Example: holding two of the stored item, a sneaking use takes one (the hand goes to
        // three if below its limit), while a plain use adds one (the hand goes to one).
        if (player.m_6144_()) {
            return canTake ? takeOne(level, pos, state, player, hand, jelly) : InteractionResult.FAIL;
        }

        if (matches)           return addOne(level, pos, state, player, hand, jelly);
        if (held.m_41619_())   return takeOne(level, pos, state, player, hand, jelly);
        return                        InteractionResult.PASS;
    }

    private InteractionResult addOne(Level level, BlockPos pos, BlockState state,
                                      Player player, InteractionHand hand, JellyStackBlockEntity jelly) {
        // A full stack returns CONSUME without changing anything, so the use is still reported as
        // handled rather than passed on.
        if (jelly.getCount() >= jelly.getMaxStack()) return InteractionResult.CONSUME;

        ItemStack held = player.m_21120_(hand);
        // The hand is read again here; an empty hand cannot add, though the caller only arrives
        // with a matching, non-empty stack.
        if (held.m_41619_()) return InteractionResult.FAIL;

        // The count rises before the held stack shrinks; when the player's m_150110_() flag
        // f_35937_ is set, the hand keeps its item and the count still grows.
        jelly.setCount(jelly.getCount() + 1);

        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
            // The shrunk stack is written back to the hand, which also covers it reaching zero.
            player.m_21008_(hand, held);
        }

        updateVisualLevel(level, pos, state, jelly);
        return InteractionResult.CONSUME;
    }

    private InteractionResult takeOne(Level level, BlockPos pos, BlockState state,
                                       Player player, InteractionHand hand, JellyStackBlockEntity jelly) {
        // Guards against a call with nothing to give, so this path does not push the count below
        // zero.
        if (jelly.getCount() <= 0) return InteractionResult.PASS;

        // out is a one-item copy of the stored stack; an empty copy means there is nothing to hand
        // over.
        ItemStack out = jelly.getStoredCopyOne();
        if (out.m_41619_()) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        // Delivery order: an empty hand receives out directly; a matching hand below its m_41741_
        // limit grows by one; otherwise the item goes to the inventory through m_36356_, and if
        // that returns false it is spawned as an ItemEntity at the player's position.
        if (held.m_41619_()) {
            player.m_21008_(hand, out);
        } else if (ItemStack.m_150942_(held, out) && held.m_41613_() < held.m_41741_()) {
            held.m_41769_(1);
            player.m_21008_(hand, held);
        } else {
            if (!player.m_36356_(out)) {
                level.m_7967_(new ItemEntity(
                    level, player.m_20185_(), player.m_20186_(), player.m_20189_(), out));
            }
        }

        // The count drops only after the item has been delivered by one of those routes.
        jelly.setCount(jelly.getCount() - 1);

        // At zero the block is replaced instead of having its stage updated; the count is pinned
        // to 0 first, so the removal override, which drops one item per counted unit, spawns
        // nothing and does not duplicate the item just handed out.
        if (jelly.getCount() <= 0) {
            jelly.setCount(0);
            BlockState replacement = state.m_61143_(WATERLOGGED)
                ? Fluids.f_76193_.m_76145_().m_76188_()
                : Blocks.f_50016_.m_49966_();
            level.m_7731_(pos, replacement, 3);
            return InteractionResult.CONSUME;
        }

        // Otherwise the stage is re-derived; for example, going from 3 items to 2 moves LEVEL from
        // 2 to 1.
        updateVisualLevel(level, pos, state, jelly);
        return InteractionResult.CONSUME;
    }

    private void updateVisualLevel(Level level, BlockPos pos, BlockState state, JellyStackBlockEntity jelly) {
        // Stage is count minus one, clamped to 0..2: count 1 gives 0, count 2 gives 1, count 5
        // gives min(2, 4) = 2, and count 0 gives max(0, -1) = 0.
        int newLevel = Math.max(0, Math.min(2, jelly.getCount() - 1));
        // The state is rewritten only when the stage changes; the new state belongs to the same
        // block, so the removal override skips its drops.
        if (state.m_61143_(LEVEL) != newLevel) {
            level.m_7731_(pos, state.m_61124_(LEVEL, newLevel), 3);
        }
        // m_6596_ is called on the entity even when the stage stays the same, since the count
        // changed in both cases.
        jelly.m_6596_();
        // m_7260_ receives the caller's original state as the old state and the state read back
        // from the level as the new one, so after a stage change the two differ.
        level.m_7260_(pos, state, level.m_8055_(pos), 3);
    }

    /*  --------------------------------------------------------------------  */
    /*  DROPS                                                                  */
    /*  --------------------------------------------------------------------  */

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Returns a one-item copy of the stored stack, or the ItemStack.f_41583_ constant when the
        // block entity is absent.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof JellyStackBlockEntity jelly) {
            return jelly.getStoredCopyOne();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
                         BlockState newState, boolean isMoving) {
        // Drops run only on the server and only when the new state belongs to a different block;
        // state changes within this block, such as a LEVEL update, leave the contents alone.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof JellyStackBlockEntity jelly) {
                ItemStack stored = jelly.getStoredCopyOne();
                // A negative count is floored at 0, so the loop then runs zero times.
                int count = Math.max(0, jelly.getCount());
                if (!stored.m_41619_() && count > 0) {
                    for (int i = 0; i < count; i++) {
                        // Each drop gets its own m_41777_ copy of the one-item stack, so a count
                        // of 4 spawns four separate single items rather than one stack of four.
                        Block.m_49840_(level, pos, stored.m_41777_());
                    }
                }
            }
        }
        // The parent call runs after the drops, which read the block entity above.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /*  --------------------------------------------------------------------  */
    /*  BLOCK STATE DEFINITION                                                 */
    /*  --------------------------------------------------------------------  */

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be registered here for the m_61124_ calls on FACING,
        // WATERLOGGED, LEVEL and VARIANT to be valid on this block's states.
        builder.m_61104_(FACING, WATERLOGGED, LEVEL, VARIANT);
    }

    /*  --------------------------------------------------------------------  */
    /*  RANDOM TICK                                                            */
    /*  --------------------------------------------------------------------  */

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Re-syncs the state with the storage, using the same stage formula as updateVisualLevel.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof JellyStackBlockEntity jelly) {
            int target = Math.max(0, Math.min(2, jelly.getCount() - 1));
            if (state.m_61143_(LEVEL) != target) {
                // Unlike updateVisualLevel, no m_6596_ or m_7260_ call follows; only the state is
                // replaced.
                level.m_7731_(pos, state.m_61124_(LEVEL, target), 3);
            }
            // The maximum is floored at 1, so a getMaxStack of 0 still clamps a count of 3 down to
            // 1, not 0.
            int maxStack = Math.max(1, jelly.getMaxStack());
            // Clamping happens after the stage was computed, so a lowered count shows in LEVEL
            // only on a later tick or interaction. For example, count 5 with a maximum of 1 sets
            // stage 2 now and count 1, then stage 0 the next time the stage is recomputed.
            if (jelly.getCount() > maxStack) {
                jelly.setCount(maxStack);
            }
        }
    }
}
