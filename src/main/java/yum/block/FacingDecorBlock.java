/*
 * Provides a decorative block whose only state is a horizontal FACING. The value is set at
 * placement from m_122424_ of the context direction and registered in m_7926_, so the default
 * state built in the constructor is valid.
 */
package yum.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Reusable simple horizontal-facing decorative block with no extra properties.
 */
public class FacingDecorBlock extends HorizontalDirectionalBlock {

    /**
     * Reuses the parent's f_54117_ property, so this class and HorizontalDirectionalBlock share a
     * single FACING.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public FacingDecorBlock(BlockBehaviour.Properties settings) {
        super(settings);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Uses the same rule as CrispInstantNoodlesBlock, storing m_122424_ of the context
        // direction.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }
}
