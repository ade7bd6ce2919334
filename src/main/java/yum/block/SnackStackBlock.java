/*
 * Implements a placeable block that holds a pile of one stored snack item in a
 * JellyStackBlockEntity, and lets players add or take one item per right-click. The block state
 * carries the snack kind, facing, waterlogging, an open flag and a LEVEL value that selects which
 * of up to three visual stages is drawn. After each add or take, and in the server tick callback,
 * LEVEL is recomputed from the block entity's count by visualLevel. Capacity comes from defaultMax
 * when the block entity is created. Removing the block drops one item per stored unit, and it
 * turns into air or a water source when emptied or left without support below.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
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
 * The block's state only describes how the pile looks. The item and how many of it are held live
 * in the JellyStackBlockEntity at the same position, and every interaction reads and writes that
 * entity.
 */
public class SnackStackBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    /**
     * Selects the shape, the capacity in defaultMax and the visual-stage rule in visualLevel. The
     * id strings are the serialized values of the "snack" state property, so renaming one changes
     * how saved states are read.
     */
    public enum SnackKind implements StringRepresentable {
        JELLY("jelly"),
        NOODLES("noodles"),
        POPSICLE("popsicle"),
        KONJAC("konjac"),
        CHIPS("chips"),
        BUBBLE_TEA("bubble_tea"),
        CANNED_COLA("canned_cola"),
        POPCORN_SNACK("popcorn_snack"),
        MINERAL_WATER("mineral_water"),
        FRUIT_JUICE("fruitjuice"),
        CUP_NOODLES("cupnoodles"),
        CHINESE_SPICY_SNACK_FOOD("chinese_spicy_snack_food");

        private final String id;

        SnackKind(String id) {
            this.id = id;
        }

        /**
         * Returns the fixed id given in the constructor, used as this kind's serialized name.
         */
        @Override
        public String m_7912_() {
            return id;
        }
    }

    /**
     * Horizontal facing. Only jelly at stages 2 and 3 picks a different shape per direction; other
     * kinds ignore it for shape.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * True when the block shares its space with a water source. It drives the fluid state, water
     * ticking and what the block becomes when emptied or broken off.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * Visual stage 0 to 2, derived from the stored count by visualLevel rather than set by
     * players.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 2);
    /**
     * Registered and defaulted to 0, but not read anywhere in this class.
     */
    public static final IntegerProperty SUB = IntegerProperty.m_61631_("sub", 0, 7);
    /**
     * Read by defaultMax and visualLevel for CUP_NOODLES only: an open cup holds 2 instead of 3
     * and shows at most 2 stages.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    /**
     * Which snack this block shows. It is never changed here, so it must be set on the state
     * before placement.
     */
    public static final EnumProperty<SnackKind> SNACK = EnumProperty.m_61587_("snack", SnackKind.class);

    /**
     * Boxes are given in sixteenths of a block (0 to 16), as min x, y, z then max x, y, z. Every
     * fixed shape starts at y 0 so it rests on the block below.
     */
    private static final VoxelShape POPSICLE_SHAPE = m_49796_(5.0, 0.0, 5.0, 11.0, 8.0, 11.0);
    private static final VoxelShape NOODLES_SHAPE = m_49796_(4.0, 0.0, 4.0, 12.0, 4.0, 12.0);
    private static final VoxelShape KONJAC_SHAPE = m_49796_(4.0, 0.0, 4.0, 12.0, 3.0, 12.0);
    private static final VoxelShape CHIPS_SHAPE = m_49796_(2.0, 0.0, 3.0, 14.0, 8.0, 13.0);
    private static final VoxelShape BUBBLE_TEA_SHAPE = m_49796_(4.0, 0.0, 4.0, 12.0, 9.0, 12.0);
    private static final VoxelShape CANNED_COLA_SHAPE = m_49796_(2.0, 0.0, 2.0, 14.0, 8.0, 14.0);
    private static final VoxelShape POPCORN_SNACK_SHAPE = m_49796_(4.0, 0.0, 2.0, 12.0, 10.0, 10.0);
    private static final VoxelShape MINERAL_WATER_SHAPE = m_49796_(5.0, 0.0, 5.0, 11.0, 10.0, 11.0);
    private static final VoxelShape FRUIT_JUICE_SHAPE = m_49796_(4.0, 0.0, 4.0, 12.0, 8.0, 12.0);
    private static final VoxelShape CUP_NOODLES_SHAPE = m_49796_(5.0, 0.0, 5.0, 11.0, 8.0, 11.0);
    private static final VoxelShape CHINESE_SPICY_SNACK_FOOD_SHAPE = m_49796_(3.0, 0.0, 3.0, 13.0, 1.5, 13.0);

    /**
     * Jelly shapes are unions of small boxes. Stage 1 is one centered cluster and does not depend
     * on facing.
     */
    private static final VoxelShape JELLY_STAGE1 = Shapes.m_83124_(
            m_49796_(5.72, 0.0025, 5.72, 10.28, 1.7125, 10.28),
            m_49796_(5.8625, 1.7125, 5.8625, 10.1375, 3.4225, 10.1375),
            m_49796_(6.005, 2.425, 6.005, 9.995, 3.52938, 9.995),
            m_49796_(5.663, 0.5155, 5.663, 10.337, 1.7695, 10.337),
            m_49796_(5.6288, 0.4813, 5.6288, 10.3712, 0.9487, 10.3712)
    );
    /**
     * Stage 2 uses two clusters, and each facing has its own coordinates for them. The four
     * stage-2 sets are the same layout turned to each direction.
     */
    private static final VoxelShape JELLY_STAGE2_SOUTH = Shapes.m_83124_(
            m_49796_(3.71373, 0.0025, 2.72419, 8.27373, 1.7125, 7.28419),
            m_49796_(3.85623, 1.7125, 2.86669, 8.13123, 3.4225, 7.14169),
            m_49796_(3.99873, 2.425, 3.00919, 7.98873, 3.52938, 6.99919),
            m_49796_(3.65673, 0.5155, 2.66719, 8.33073, 1.7695, 7.34119),
            m_49796_(3.62253, 0.4813, 2.63299, 8.36493, 0.9487, 7.37539),
            m_49796_(5.02029, 0.0025, 9.25701, 9.58029, 1.7125, 13.81701),
            m_49796_(5.16279, 1.7125, 9.39951, 9.43779, 3.4225, 13.67451),
            m_49796_(5.30529, 2.425, 9.54201, 9.29529, 3.52938, 13.53201),
            m_49796_(4.96329, 0.5155, 9.20001, 9.63729, 1.7695, 13.87401),
            m_49796_(4.92909, 0.4813, 9.16581, 9.67149, 0.9487, 13.90821)
    );
    private static final VoxelShape JELLY_STAGE2_NORTH = Shapes.m_83124_(
            m_49796_(7.72627, 0.0025, 8.71581, 12.28627, 1.7125, 13.27581),
            m_49796_(7.86877, 1.7125, 8.85831, 12.14377, 3.4225, 13.13331),
            m_49796_(8.01127, 2.425, 9.00081, 12.00127, 3.52938, 12.99081),
            m_49796_(7.66927, 0.5155, 8.65881, 12.34327, 1.7695, 13.33281),
            m_49796_(7.63507, 0.4813, 8.62461, 12.37747, 0.9487, 13.36701),
            m_49796_(6.41971, 0.0025, 2.18299, 10.97971, 1.7125, 6.74299),
            m_49796_(6.56221, 1.7125, 2.32549, 10.83721, 3.4225, 6.60049),
            m_49796_(6.70471, 2.425, 2.46799, 10.69471, 3.52938, 6.45799),
            m_49796_(6.36271, 0.5155, 2.12599, 11.03671, 1.7695, 6.79999),
            m_49796_(6.32851, 0.4813, 2.09179, 11.07091, 0.9487, 6.83419)
    );
    private static final VoxelShape JELLY_STAGE2_EAST = Shapes.m_83124_(
            m_49796_(2.72419, 0.0025, 7.72627, 7.28419, 1.7125, 12.28627),
            m_49796_(2.86669, 1.7125, 7.86877, 7.14169, 3.4225, 12.14377),
            m_49796_(3.00919, 2.425, 8.01127, 6.99919, 3.52938, 12.00127),
            m_49796_(2.66719, 0.5155, 7.66927, 7.34119, 1.7695, 12.34327),
            m_49796_(2.63299, 0.4813, 7.63507, 7.37539, 0.9487, 12.37747),
            m_49796_(9.25701, 0.0025, 6.41971, 13.81701, 1.7125, 10.97971),
            m_49796_(9.39951, 1.7125, 6.56221, 13.67451, 3.4225, 10.83721),
            m_49796_(9.54201, 2.425, 6.70471, 13.53201, 3.52938, 10.69471),
            m_49796_(9.20001, 0.5155, 6.36271, 13.87401, 1.7695, 11.03671),
            m_49796_(9.16581, 0.4813, 6.32851, 13.90821, 0.9487, 11.07091)
    );
    private static final VoxelShape JELLY_STAGE2_WEST = Shapes.m_83124_(
            m_49796_(8.71581, 0.0025, 3.71373, 13.27581, 1.7125, 8.27373),
            m_49796_(8.85831, 1.7125, 3.85623, 13.13331, 3.4225, 8.13123),
            m_49796_(9.00081, 2.425, 3.99873, 12.99081, 3.52938, 7.98873),
            m_49796_(8.65881, 0.5155, 3.65673, 13.33281, 1.7695, 8.33073),
            m_49796_(8.62461, 0.4813, 3.62253, 13.36701, 0.9487, 8.36493),
            m_49796_(2.18299, 0.0025, 5.02029, 6.74299, 1.7125, 9.58029),
            m_49796_(2.32549, 1.7125, 5.16279, 6.60049, 3.4225, 9.43779),
            m_49796_(2.46799, 2.425, 5.30529, 6.45799, 3.52938, 9.29529),
            m_49796_(2.12599, 0.5155, 4.96329, 6.79999, 1.7695, 9.63729),
            m_49796_(2.09179, 0.4813, 4.92909, 6.83419, 0.9487, 9.67149)
    );
    /**
     * Stage 3 uses three clusters, again with one coordinate set per facing.
     */
    private static final VoxelShape JELLY_STAGE3_SOUTH = Shapes.m_83124_(
            m_49796_(0.92711, 0.0025, 3.22, 5.48711, 1.7125, 7.78),
            m_49796_(1.06961, 1.7125, 3.3625, 5.34461, 3.4225, 7.6375),
            m_49796_(1.21211, 2.425, 3.505, 5.20211, 3.52938, 7.495),
            m_49796_(0.87011, 0.5155, 3.163, 5.54411, 1.7695, 7.837),
            m_49796_(0.83591, 0.4813, 3.1288, 5.57831, 0.9487, 7.8712),
            m_49796_(9.40369, 0.0025, 4.06672, 13.96369, 1.7125, 8.62672),
            m_49796_(9.54619, 1.7125, 4.20922, 13.82119, 3.4225, 8.48422),
            m_49796_(9.68869, 2.425, 4.35172, 13.67869, 3.52938, 8.34172),
            m_49796_(9.34669, 0.5155, 4.00972, 14.02069, 1.7695, 8.68372),
            m_49796_(9.31249, 0.4813, 3.97552, 14.05489, 0.9487, 8.71792),
            m_49796_(2.30248, 0.0025, 7.83836, 6.86248, 1.7125, 12.39836),
            m_49796_(2.44498, 1.7125, 7.98086, 6.71998, 3.4225, 12.25586),
            m_49796_(2.58748, 2.425, 8.12336, 6.57748, 3.52938, 12.11336),
            m_49796_(2.24548, 0.5155, 7.78136, 6.91948, 1.7695, 12.45536),
            m_49796_(2.21128, 0.4813, 7.74716, 6.95368, 0.9487, 12.48956)
    );
    private static final VoxelShape JELLY_STAGE3_NORTH = Shapes.m_83124_(
            m_49796_(10.51289, 0.0025, 8.22, 15.07289, 1.7125, 12.78),
            m_49796_(10.65539, 1.7125, 8.3625, 14.93039, 3.4225, 12.6375),
            m_49796_(10.79789, 2.425, 8.505, 14.78789, 3.52938, 12.495),
            m_49796_(10.45589, 0.5155, 8.163, 15.12989, 1.7695, 12.837),
            m_49796_(10.42169, 0.4813, 8.1288, 15.16409, 0.9487, 12.8712),
            m_49796_(2.03631, 0.0025, 7.37328, 6.59631, 1.7125, 11.93328),
            m_49796_(2.17881, 1.7125, 7.51578, 6.45381, 3.4225, 11.79078),
            m_49796_(2.32131, 2.425, 7.65828, 6.31131, 3.52938, 11.64828),
            m_49796_(1.97931, 0.5155, 7.31628, 6.65331, 1.7695, 11.99028),
            m_49796_(1.94511, 0.4813, 7.28208, 6.68751, 0.9487, 12.02448),
            m_49796_(9.13752, 0.0025, 3.60164, 13.69752, 1.7125, 8.16164),
            m_49796_(9.28002, 1.7125, 3.74414, 13.55502, 3.4225, 8.01914),
            m_49796_(9.42252, 2.425, 3.88664, 13.41252, 3.52938, 7.87664),
            m_49796_(9.08052, 0.5155, 3.54464, 13.75452, 1.7695, 8.21864),
            m_49796_(9.04632, 0.4813, 3.51044, 13.78872, 0.9487, 8.25284)
    );
    private static final VoxelShape JELLY_STAGE3_EAST = Shapes.m_83124_(
            m_49796_(3.22, 0.0025, 10.51289, 7.78, 1.7125, 15.07289),
            m_49796_(3.3625, 1.7125, 10.65539, 7.6375, 3.4225, 14.93039),
            m_49796_(3.505, 2.425, 10.79789, 7.495, 3.52938, 14.78789),
            m_49796_(3.163, 0.5155, 10.45589, 7.837, 1.7695, 15.12989),
            m_49796_(3.1288, 0.4813, 10.42169, 7.8712, 0.9487, 15.16409),
            m_49796_(4.06672, 0.0025, 2.03631, 8.62672, 1.7125, 6.59631),
            m_49796_(4.20922, 1.7125, 2.17881, 8.48422, 3.4225, 6.45381),
            m_49796_(4.35172, 2.425, 2.32131, 8.34172, 3.52938, 6.31131),
            m_49796_(4.00972, 0.5155, 1.97931, 8.68372, 1.7695, 6.65331),
            m_49796_(3.97552, 0.4813, 1.94511, 8.71792, 0.9487, 6.68751),
            m_49796_(7.83836, 0.0025, 9.13752, 12.39836, 1.7125, 13.69752),
            m_49796_(7.98086, 1.7125, 9.28002, 12.25586, 3.4225, 13.55502),
            m_49796_(8.12336, 2.425, 9.42252, 12.11336, 3.52938, 13.41252),
            m_49796_(7.78136, 0.5155, 9.08052, 12.45536, 1.7695, 13.75452),
            m_49796_(7.74716, 0.4813, 9.04632, 12.48956, 0.9487, 13.78872)
    );
    private static final VoxelShape JELLY_STAGE3_WEST = Shapes.m_83124_(
            m_49796_(8.22, 0.0025, 0.92711, 12.78, 1.7125, 5.48711),
            m_49796_(8.3625, 1.7125, 1.06961, 12.6375, 3.4225, 5.34461),
            m_49796_(8.505, 2.425, 1.21211, 12.495, 3.52938, 5.20211),
            m_49796_(8.163, 0.5155, 0.87011, 12.837, 1.7695, 5.54411),
            m_49796_(8.1288, 0.4813, 0.83591, 12.8712, 0.9487, 5.57831),
            m_49796_(7.37328, 0.0025, 9.40369, 11.93328, 1.7125, 13.96369),
            m_49796_(7.51578, 1.7125, 9.54619, 11.79078, 3.4225, 13.82119),
            m_49796_(7.65828, 2.425, 9.68869, 11.64828, 3.52938, 13.67869),
            m_49796_(7.31628, 0.5155, 9.34669, 11.99028, 1.7695, 14.02069),
            m_49796_(7.28208, 0.4813, 9.31249, 12.02448, 0.9487, 14.05489),
            m_49796_(3.60164, 0.0025, 2.30248, 8.16164, 1.7125, 6.86248),
            m_49796_(3.74414, 1.7125, 2.44498, 8.01914, 3.4225, 6.71998),
            m_49796_(3.88664, 2.425, 2.58748, 7.87664, 3.52938, 6.57748),
            m_49796_(3.54464, 0.5155, 2.24548, 8.21864, 1.7695, 6.91948),
            m_49796_(3.51044, 0.4813, 2.21128, 8.25284, 0.9487, 6.95368)
    );

    /**
     * Starts from the first state of the definition and sets every property explicitly, so the
     * default is a closed, dry, stage-0 jelly facing north.
     */
    public SnackStackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(WATERLOGGED, false)
                .m_61124_(LEVEL, 0)
                .m_61124_(SUB, 0)
                .m_61124_(OPEN, false)
                .m_61124_(SNACK, SnackKind.JELLY));
    }

    /**
     * Creates the block entity and sizes it from the state it is created with. Capacity is fixed
     * here, so changing SNACK or OPEN later does not resize an existing entity.
     */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        JellyStackBlockEntity be = new JellyStackBlockEntity(pos, state);
        be.setMaxStack(defaultMax(state));
        return be;
    }

    /**
     * Returns the shape for the current state. Non-jelly kinds each map to one fixed box; jelly
     * falls through to the stage- and facing-dependent shapes below.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        SnackKind kind = state.m_61143_(SNACK);
        if (kind == SnackKind.POPSICLE) return POPSICLE_SHAPE;
        if (kind == SnackKind.NOODLES) return NOODLES_SHAPE;
        if (kind == SnackKind.KONJAC) return KONJAC_SHAPE;
        if (kind == SnackKind.CHIPS) return CHIPS_SHAPE;
        if (kind == SnackKind.BUBBLE_TEA) return BUBBLE_TEA_SHAPE;
        if (kind == SnackKind.CANNED_COLA) return CANNED_COLA_SHAPE;
        if (kind == SnackKind.POPCORN_SNACK) return POPCORN_SNACK_SHAPE;
        if (kind == SnackKind.MINERAL_WATER) return MINERAL_WATER_SHAPE;
        if (kind == SnackKind.FRUIT_JUICE) return FRUIT_JUICE_SHAPE;
        if (kind == SnackKind.CUP_NOODLES) return CUP_NOODLES_SHAPE;
        if (kind == SnackKind.CHINESE_SPICY_SNACK_FOOD) return CHINESE_SPICY_SNACK_FOOD_SHAPE;

        // Only JELLY reaches this point, since every other kind returned above.
        int stage = state.m_61143_(LEVEL);
        if (stage == 0) return JELLY_STAGE1;
        // Stage 1 is two jellies. SOUTH and any other value fall to the default branch, so SOUTH
        // has no case of its own.
        if (stage == 1) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> JELLY_STAGE2_NORTH;
                case EAST -> JELLY_STAGE2_EAST;
                case WEST -> JELLY_STAGE2_WEST;
                default -> JELLY_STAGE2_SOUTH;
            };
        }
        // Any LEVEL other than 0 or 1, which within the 0 to 2 range means 2, uses the three-jelly
        // shapes.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> JELLY_STAGE3_NORTH;
            case EAST -> JELLY_STAGE3_EAST;
            case WEST -> JELLY_STAGE3_WEST;
            default -> JELLY_STAGE3_SOUTH;
        };
    }

    /**
     * Reuses the shape from m_5940_ for this second shape query, so both always match the
     * displayed pile.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }

    /**
     * Faces the block back toward the placing player by taking the opposite of the player's
     * horizontal direction.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Compares the fluid type at the clicked position with Fluids.f_76193_. Only a position
        // holding exactly that fluid type makes the block waterlogged.
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged);
    }

    /**
     * The block can only stay where the block below offers center support on its upper face.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return m_49863_(level, pos.m_7495_(), Direction.UP);
    }

    /**
     * Returns false for every path computation type, so path finding never treats this block as
     * passable.
     */
    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return false;
    }

    /**
     * Pistons destroy the block instead of pushing it, so its block entity is never moved.
     */
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.DESTROY;
    }

    /**
     * When WATERLOGGED is set, reports a still water source so water renders and behaves inside
     * the block.
     */
    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    /**
     * Runs when a neighbor changes. It decides whether the pile survives and keeps waterlogged
     * water flowing.
     */
    @Override
    public BlockState m_7417_(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        // Schedules a water tick at the fluid's own delay so nearby water can spread from the
        // waterlogged block.
        if (state.m_61143_(WATERLOGGED)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }

        // Only a change below can remove support, so survival is checked only for DOWN. A block
        // that can't survive becomes a water source if waterlogged, or air otherwise.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_();
        }

        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * Right-click handling. The server changes the stored count; the client only reports success
     * so the hand animation plays.
     */
    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // Client side returns at once, so it never changes items or the block entity; the server's
        // run of this method is the one that counts.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Without the expected block entity there is nothing to add to or take from, so the click
        // passes through.
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof JellyStackBlockEntity stackBe)) {
            return InteractionResult.PASS;
        }

        ItemStack held = player.m_21120_(hand);
        ItemStack stored = stackBe.getStored();
        // A pile with no stored item or a count of 0 or less accepts no interaction, not even
        // adding.
        if (stored.m_41619_() || stackBe.getCount() <= 0) {
            return InteractionResult.PASS;
        }

        // Items only count as the same when both item and tags match, so an otherwise equal item
        // with different tags is treated as a different item.
        boolean sameAsStored = !held.m_41619_() && ItemStack.m_150942_(held, stored);
        boolean emptyHand = held.m_41619_();
        boolean canCollectThis = emptyHand || sameAsStored;

        // While sneaking, the block only gives items back: with an empty hand or the same item
        // held it takes one, and with any other item it fails. Sneaking never adds.
        if (player.m_6144_()) {
            return canCollectThis ? takeOne(level, pos, state, player, hand, stackBe) : InteractionResult.FAIL;
        }

        // Not sneaking with the same item adds one, and with an empty hand takes one. For example,
        // three jellies held while the pile stores jelly add one.
        if (sameAsStored) {
            return addOne(level, pos, state, player, hand, stackBe);
        }

        if (emptyHand) {
            return takeOne(level, pos, state, player, hand, stackBe);
        }

        // A different item in hand passes, so that item can still be used normally.
        return InteractionResult.PASS;
    }

    /**
     * Moves one held item onto the pile. Its callers check first that the held item matches the
     * stored one.
     */
    private InteractionResult addOne(
            Level level,
            BlockPos pos,
            BlockState state,
            Player player,
            InteractionHand hand,
            JellyStackBlockEntity stackBe
    ) {
        // At capacity the click is consumed without change, so the held item is neither used nor
        // passed on.
        if (stackBe.getCount() >= stackBe.getMaxStack()) {
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            return InteractionResult.FAIL;
        }

        // The count is raised before the held stack is reduced. Players with instant build keep
        // their item, so they add for free.
        stackBe.setCount(stackBe.getCount() + 1);
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
            player.m_21008_(hand, held);
        }

        // Recomputes LEVEL and syncs the block entity after the count changes.
        updateVisualLevel(level, pos, state, stackBe);
        return InteractionResult.CONSUME;
    }

    /**
     * Gives one stored item to the player and removes the block once the pile is empty.
     */
    private InteractionResult takeOne(
            Level level,
            BlockPos pos,
            BlockState state,
            Player player,
            InteractionHand hand,
            JellyStackBlockEntity stackBe
    ) {
        if (stackBe.getCount() <= 0) {
            return InteractionResult.PASS;
        }

        // The item handed out is a one-item copy built by the block entity, not the stored stack
        // itself.
        ItemStack out = stackBe.getStoredCopyOne();
        if (out.m_41619_()) {
            return InteractionResult.PASS;
        }

        // Tries three places in order: the empty hand, then the held stack if it is the same item
        // and below its max stack size, then the inventory. If the inventory refuses it, the item
        // is dropped as an entity at the player's position.
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            player.m_21008_(hand, out);
        } else if (ItemStack.m_150942_(held, out) && held.m_41613_() < held.m_41741_()) {
            held.m_41769_(1);
            player.m_21008_(hand, held);
        } else if (!player.m_36356_(out)) {
            level.m_7967_(new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), out));
        }

        // The count goes down even when the item was dropped on the ground, since the item still
        // leaves the pile.
        stackBe.setCount(stackBe.getCount() - 1);
        // At zero the count is clamped and the block replaced by water or air with flag 3, which
        // notifies neighbors and clients. Because the count is 0 before the replacement, m_6810_
        // drops nothing extra.
        if (stackBe.getCount() <= 0) {
            stackBe.setCount(0);
            level.m_7731_(
                    pos,
                    state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76145_().m_76188_() : Blocks.f_50016_.m_49966_(),
                    3
            );
            return InteractionResult.CONSUME;
        }

        // Only reached while items remain, so the pile stays and just refreshes its stage.
        updateVisualLevel(level, pos, state, stackBe);
        return InteractionResult.CONSUME;
    }

    /**
     * Brings LEVEL in line with the count, then marks the block entity changed and sends a block
     * update so clients get the new count even when LEVEL stays the same.
     */
    private void updateVisualLevel(Level level, BlockPos pos, BlockState state, JellyStackBlockEntity stackBe) {
        int visual = visualLevel(state, stackBe.getCount());
        // The state is only rewritten when the stage changes. A rewrite keeps the same block, so
        // m_6810_ does not drop items for it.
        if (state.m_61143_(LEVEL) != visual) {
            level.m_7731_(pos, state.m_61124_(LEVEL, visual), 3);
        }

        stackBe.m_6596_();
        // Passes the state from before the possible LEVEL change as the old state and reads the
        // current state as the new one.
        level.m_7260_(pos, state, level.m_8055_(pos), 3);
    }

    /**
     * Returns one copy of the stored item for this position, or the empty stack when the block
     * entity is missing.
     */
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof JellyStackBlockEntity stackBe) {
            return stackBe.getStoredCopyOne();
        }
        return ItemStack.f_41583_;
    }

    /**
     * Runs when the state at this position is replaced. Server side only, items drop only when the
     * block itself changes, not when just a property such as LEVEL changes.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof JellyStackBlockEntity stackBe) {
                ItemStack stored = stackBe.getStoredCopyOne();
                // A negative count is treated as 0. Each unit drops as its own one-item copy, so a
                // pile of 3 spawns three separate drops.
                int count = Math.max(0, stackBe.getCount());
                if (!stored.m_41619_() && count > 0) {
                    for (int i = 0; i < count; i++) {
                        m_49840_(level, pos, stored.m_41777_());
                    }
                }
            }
        }

        // The parent call comes after the items are read, so the drops use the block entity before
        // the parent's removal logic runs.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Registers every property this class reads. All six must be listed, or setting or reading
     * them on a state would fail.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED, LEVEL, SUB, OPEN, SNACK);
    }

    /**
     * Server-side tick callback. It clamps an over-full count and corrects LEVEL, but does not
     * send the block-entity update that updateVisualLevel sends.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.m_7702_(pos) instanceof JellyStackBlockEntity stackBe)) {
            return;
        }

        // Uses at least 1 as the limit, so a capacity of 0 or less still lets one item stay. For
        // example, a count of 5 with a capacity of 3 becomes 3.
        int max = Math.max(1, stackBe.getMaxStack());
        if (stackBe.getCount() > max) {
            stackBe.setCount(max);
        }

        int visual = visualLevel(state, stackBe.getCount());
        if (state.m_61143_(LEVEL) != visual) {
            level.m_7731_(pos, state.m_61124_(LEVEL, visual), 3);
        }
    }

    /**
     * Capacity per kind. Everything not listed, jelly included, holds 3; a closed cup of noodles
     * holds 3 and an open one 2.
     */
    private static int defaultMax(BlockState state) {
        SnackKind kind = state.m_61143_(SNACK);
        return switch (kind) {
            case KONJAC -> 64;
            case CHIPS -> 2;
            case CHINESE_SPICY_SNACK_FOOD -> 1;
            case POPCORN_SNACK -> 1;
            case CUP_NOODLES -> state.m_61143_(OPEN) ? 2 : 3;
            default -> 3;
        };
    }

    /**
     * Maps a count to a stage from 0 up to a per-kind maximum by subtracting one and clamping, so
     * a count of 0 and a count of 1 both give stage 0.
     */
    private static int visualLevel(BlockState state, int count) {
        SnackKind kind = state.m_61143_(SNACK);
        // These kinds always show stage 0, whatever their count. For KONJAC, up to 64 items look
        // the same.
        if (kind == SnackKind.KONJAC || kind == SnackKind.CHINESE_SPICY_SNACK_FOOD || kind == SnackKind.POPCORN_SNACK) {
            return 0;
        }

        // Chips have two stages: count 1 gives 0, and count 2 or more gives 1.
        if (kind == SnackKind.CHIPS) {
            return Math.max(0, Math.min(1, count - 1));
        }

        // An open cup of noodles also stops at stage 1, while a closed one falls through to the
        // three-stage rule below.
        if (kind == SnackKind.CUP_NOODLES && state.m_61143_(OPEN)) {
            return Math.max(0, Math.min(1, count - 1));
        }

        // General rule for the rest: counts 1, 2 and 3 give stages 0, 1 and 2, and any larger
        // count stays at 2.
        return Math.max(0, Math.min(2, count - 1));
    }
}
