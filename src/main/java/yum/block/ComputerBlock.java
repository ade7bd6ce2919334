/*
 * A waterloggable, horizontally facing block with a ComputerBlockEntity that forms one end of a
 * link to a MainComputerBlockEntity. Using it while m_6144_ holds stores its packed position on
 * the player's persistent data under yum_selected_computer, unless the computer is already bound.
 * When the block is replaced by a different block, the bound main computer's link is cleared and
 * its OPEN state is set to false.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.blockentity.ComputerBlockEntity;
import yum.blockentity.MainComputerBlockEntity;

public class ComputerBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    /**
     * The only two properties, registered in m_7926_ and defaulted to NORTH and false by the
     * constructor.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public ComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
    }

    /**
     * True only while the state's fluid is empty, so a waterlogged computer gives false.
     */
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return state.m_60819_().m_76178_();
    }

    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    /**
     * The empty shape for every state; the box comes from m_5940_ alone.
     */
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /**
     * One 7 by 14 by 12 box per facing on the 0–16 grid. The NORTH box at x 5–12, z 2–14 turned a
     * quarter gives EAST x 16−14=2 to 16−2=14 and z 5–12. The default branch also covers SOUTH.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape shape;
        switch (state.m_61143_(FACING)) {
            case NORTH:
                shape = m_49796_(5.0, 0.0, 2.0, 12.0, 14.0, 14.0);
                break;
            case EAST:
                shape = m_49796_(2.0, 0.0, 5.0, 14.0, 14.0, 12.0);
                break;
            case WEST:
                shape = m_49796_(2.0, 0.0, 4.0, 14.0, 14.0, 11.0);
                break;
            default:
                shape = m_49796_(4.0, 0.0, 2.0, 11.0, 14.0, 14.0);
        }

        return shape;
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING, WATERLOGGED});
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        // FACING is the opposite of the context's horizontal direction; WATERLOGGED is true only
        // for water itself at the clicked position.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(WATERLOGGED, waterlogged);
    }

    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING changes under rotation and mirroring; WATERLOGGED is carried over unchanged.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        Direction d = state.m_61143_(FACING);
        return state.m_61124_(FACING, mirrorIn.m_54848_(d));
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ComputerBlockEntity(pos, state);
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When m_6144_ is false the use passes at once. When f_46443_ is true, only the sound and
        // message feedback happen; the selection is written on the other branch.
        if (!player.m_6144_()) {
            return InteractionResult.PASS;
        } else if (level.f_46443_) {
            player.m_5496_(SoundEvents.f_11871_, 1.0F, 1.0F);
            player.m_5661_(Component.m_237115_("message.yum.computer.selected"), true);
            return InteractionResult.SUCCESS;
        } else {
            BlockEntity be = level.m_7702_(pos);
            // An already bound computer is refused with a message and nothing is stored. CONSUME
            // is returned on both paths, and a position holding no ComputerBlockEntity is still
            // recorded.
            if (be instanceof ComputerBlockEntity computer && computer.isBound()) {
                player.m_5661_(Component.m_237115_("message.yum.computer.already_bound"), true);
                return InteractionResult.CONSUME;
            } else {
                // Remember the selected computer on the player for later binding
                player.getPersistentData().m_128356_("yum_selected_computer", pos.m_121878_());
                return InteractionResult.CONSUME;
            }
        }
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when f_46443_ is false and the new state is a different block, so FACING or
        // WATERLOGGED changes on the same block keep the link.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof ComputerBlockEntity computer) {
                BlockPos mainPos = computer.getBoundMain();
                if (mainPos != null) {
                    BlockEntity mbe = level.m_7702_(mainPos);
                    if (mbe instanceof MainComputerBlockEntity main) {
                        // Unbind the main computer and close it when this computer is removed
                        main.setBoundComputer((BlockPos)null);
                        BlockState mstate = level.m_8055_(mainPos);
                        if (mstate.m_61138_(MainComputerBlock.OPEN) && mstate.m_61143_(MainComputerBlock.OPEN)) {
                            level.m_7731_(mainPos, mstate.m_61124_(MainComputerBlock.OPEN, false), 3);
                        }
                    }
                }
            }
        }

        // The unbinding runs before super, while the block entity at pos can still be read.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
