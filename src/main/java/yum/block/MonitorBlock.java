/*
 * Defines a horizontally facing, waterloggable block with no block entity and no use handling,
 * whose outline is three boxes chosen by FACING. Placement sets facing and waterlogging, and
 * rotation and mirroring change only FACING.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MonitorBlock extends Block implements SimpleWaterloggedBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public MonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state: facing NORTH and dry; only the two properties registered in m_7926_ may
        // be given values.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // True only when the state holds no fluid, which given m_5888_ below happens only while
        // WATERLOGGED is false.
        return state.m_60819_().m_76178_();
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape shape;
        // Boxes are in sixteenths of a block and match the last three boxes of MainComputerBlock
        // for the same facing. EAST maps a NORTH point (x, z) to (16 − z, x), so the first box's z
        // 7.60431–9.61994 becomes x 6.38006–8.39569.
        switch (state.m_61143_(FACING)) {
            case NORTH:
                // The wide box spans x −1.05 to 17.15 and two boxes start below y 0, so the
                // outline reaches past the block's cell.
                shape = Shapes.m_83124_(Block.m_49796_(5.4231, -0.0249, 7.60431, 10.7087, 0.2931, 9.61994), Block.m_49796_(5.4232, -0.19738, 7.0493, 10.7086, 0.12042, 7.7018), Block.m_49796_(-1.05, 1.6779, 7.3275, 17.15, 12.6779, 7.6958));
                break;
            case EAST:
                shape = Shapes.m_83124_(Block.m_49796_(6.38006, -0.0249, 5.4231, 8.39569, 0.2931, 10.7087), Block.m_49796_(8.2982, -0.19738, 5.4232, 8.9507, 0.12042, 10.7086), Block.m_49796_(8.3042, 1.6779, -1.05, 8.6725, 12.6779, 17.15));
                break;
            case WEST:
                // For WEST (x, z) maps to (z, 16 − x), so NORTH's z 7.60431–9.61994 becomes x
                // 7.60431–9.61994.
                shape = Shapes.m_83124_(Block.m_49796_(7.60431, -0.0249, 5.2913, 9.61994, 0.2931, 10.5769), Block.m_49796_(7.0493, -0.19738, 5.2914, 7.7018, 0.12042, 10.5768), Block.m_49796_(7.3275, 1.6779, -1.15, 7.6958, 12.6779, 17.05));
                break;
            // Handles SOUTH, the one horizontal direction not listed, with (x, z) mapped to (16 −
            // x, 16 − z).
            default:
                shape = Shapes.m_83124_(Block.m_49796_(5.2913, -0.0249, 6.38006, 10.5769, 0.2931, 8.39569), Block.m_49796_(5.2914, -0.19738, 8.2982, 10.5768, 0.12042, 8.9507), Block.m_49796_(-1.15, 1.6779, 8.3042, 17.05, 12.6779, 8.6725));
                break;
        }
        return shape;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Waterlogged when the fluid already at the target position is the one m_5888_ reports for
        // waterlogged states.
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        // FACING takes the opposite of the context's m_8125_ direction.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation and mirroring map only FACING, and WATERLOGGED carries over.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        Direction d = state.m_61143_(FACING);
        return state.m_61124_(FACING, mirrorIn.m_54848_(d));
    }
}
