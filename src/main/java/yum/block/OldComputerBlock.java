/*
 * Defines a horizontally facing, waterloggable block whose block entity is an
 * OldComputerBlockEntity. A plain use where f_46443_ is false opens that block entity's menu for
 * the player through Forge's NetworkHooks. A sneaking use on that side flips OPEN instead and
 * plays a sound. Unlike MainComputerBlock, the toggle needs no binding, and OPEN never decides
 * whether the menu opens.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import yum.blockentity.OldComputerBlockEntity;

public class OldComputerBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * Reuses the shared open property from BlockStateProperties; only the sneaking use changes it.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;

    public OldComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state: facing NORTH, dry and closed; each property set here must be registered
        // in m_7926_.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false)
                .m_61124_(OPEN, false));
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // True only when the state holds no fluid, so a waterlogged state, whose fluid m_5888_
        // supplies, gives false.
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
        // One box 12 wide and 12 tall, centred on x and z from 2 to 14 in sixteenths, so the
        // outline is the same for every FACING and rotation leaves it unchanged.
        return Block.m_49796_(2, 0, 2, 14, 12, 14);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED, OPEN);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        // FACING is the opposite of m_8125_ and OPEN stays false, so each new block starts closed.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        Direction d = state.m_61143_(FACING);
        return state.m_61124_(FACING, mirrorIn.m_54848_(d));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This block entity is also the menu provider handed to NetworkHooks in m_6227_.
        return new OldComputerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A plain use opens the menu; the cast to ServerPlayer relies on this branch running only
        // where f_46443_ is false.
        if (!player.m_6144_()) {
            if (!level.f_46443_) {
                BlockEntity be = level.m_7702_(pos);
                // If the position holds no OldComputerBlockEntity, the use does nothing on that
                // side.
                if (be instanceof OldComputerBlockEntity computer) {
                    // The position is sent along with the menu provider, whatever the value of
                    // OPEN.
                    NetworkHooks.openScreen((ServerPlayer) player, computer, pos);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // A sneaking use flips OPEN with no other check; the message is picked from the value read
        // before the write, so an open block reports close.
        if (!level.f_46443_) {
            boolean open = state.m_61143_(OPEN);
            level.m_7731_(pos, state.m_61122_(OPEN), 3);
            player.m_5661_(Component.m_237115_(open ? "message.yum.oldcomputer.close" : "message.yum.oldcomputer.open"), true);
            level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.PLAYERS, 1f, 1f);
        }
        // Both branches return the same m_19078_ result for a given side, whether or not anything
        // changed.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
