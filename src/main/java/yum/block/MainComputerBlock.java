/*
 * Defines a horizontally facing, waterloggable block whose block entity is a
 * MainComputerBlockEntity, and runs a two-step link with a ComputerBlockEntity. A plain use where
 * f_46443_ is false reads a packed position from the player's persistent data under
 * "yum_selected_computer". It binds that computer and this block to each other and clears the
 * stored value. A sneaking use on that side flips OPEN, but only once this block is bound; a plain
 * use where f_46443_ is true opens a screen through ClientBridge only while OPEN is true. Removing
 * the block clears the computer's link back to it.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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

import yum.blockentity.ComputerBlockEntity;
import yum.blockentity.MainComputerBlockEntity;
import yum.core.bridge.ClientBridge;

public class MainComputerBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * Created here under the name "open" rather than taken from BlockStateProperties; only a
     * sneaking use on a bound block toggles it, and it gates the screen.
     */
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");

    public MainComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state: facing NORTH, dry and closed. Every property given a value here must also
        // be registered in m_7926_, or the state lookup fails.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false)
                .m_61124_(OPEN, false));
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // True only when the state carries no fluid, so a waterlogged state, whose fluid comes
        // from m_5888_ below, gives false.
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
        // Picks one set of boxes per facing, in sixteenths of a block, each set being the NORTH
        // set turned about the block centre. For EAST a point (x, z) maps to (16 − z, x): the
        // first NORTH box spans x 3.75–15.75 and z 0–5, and becomes x 11–16 and z 3.75–15.75.
        switch (state.m_61143_(FACING)) {
            case NORTH:
                // The last box runs from x −1.05 to 17.15 and the third and fourth start below y
                // 0, so the outline reaches past the block's own cell; the last three boxes are
                // the same as MonitorBlock's NORTH outline.
                shape = Shapes.m_83124_(Block.m_49796_(3.75, 0.0, 0.0, 15.75, 0.6875, 5), Block.m_49796_(0.28125, 0.0, 1.15625, 2.59375, 1, 4.28125), Block.m_49796_(5.4231, -0.0249, 7.60431, 10.7087, 0.2931, 9.61994), Block.m_49796_(5.4232, -0.19738, 7.0493, 10.7086, 0.12042, 7.7018), Block.m_49796_(-1.05, 1.6779, 7.3275, 17.15, 12.6779, 7.6958));
                break;
            case EAST:
                shape = Shapes.m_83124_(Block.m_49796_(11, 0, 3.75, 16, 0.6875, 15.75), Block.m_49796_(11.71875, 0, 0.28125, 14.84375, 1, 2.59375), Block.m_49796_(6.38006, -0.0249, 5.4231, 8.39569, 0.2931, 10.7087), Block.m_49796_(8.2982, -0.19738, 5.4232, 8.9507, 0.12042, 10.7086), Block.m_49796_(8.3042, 1.6779, -1.05, 8.6725, 12.6779, 17.15));
                break;
            case WEST:
                // For WEST (x, z) maps to (z, 16 − x), so NORTH's z 0–5 becomes x 0–5 and its x
                // 3.75–15.75 becomes z 0.25–12.25.
                shape = Shapes.m_83124_(Block.m_49796_(0, 0, 0.25, 5, 0.6875, 12.25), Block.m_49796_(1.15625, 0, 13.40625, 4.28125, 1, 15.71875), Block.m_49796_(7.60431, -0.0249, 5.2913, 9.61994, 0.2931, 10.5769), Block.m_49796_(7.0493, -0.19738, 5.2914, 7.7018, 0.12042, 10.5768), Block.m_49796_(7.3275, 1.6779, -1.15, 7.6958, 12.6779, 17.05));
                break;
            // Covers SOUTH, where (x, z) maps to (16 − x, 16 − z), so the first box's z 0–5
            // becomes 11–16.
            default:
                shape = Shapes.m_83124_(Block.m_49796_(0.25, 0, 11, 12.25, 0.6875, 16), Block.m_49796_(13.40625, 0, 11.71875, 15.71875, 1, 14.84375), Block.m_49796_(5.2913, -0.0249, 6.38006, 10.5769, 0.2931, 8.39569), Block.m_49796_(5.2914, -0.19738, 8.2982, 10.5768, 0.12042, 8.9507), Block.m_49796_(-1.15, 1.6779, 8.3042, 17.05, 12.6779, 8.6725));
                break;
        }
        return shape;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the three properties that the constructor and the other methods set; a
        // property left out here could not be set on any state.
        builder.m_61104_(FACING, WATERLOGGED, OPEN);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Waterlogged when the fluid already at the target position is the fluid that m_5888_
        // reports for a waterlogged state.
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        // FACING takes the opposite of the context's m_8125_ direction, and OPEN keeps its
        // default, so a newly placed block is always closed.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation and mirroring change only FACING; WATERLOGGED and OPEN carry over unchanged.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        Direction d = state.m_61143_(FACING);
        return state.m_61124_(FACING, mirrorIn.m_54848_(d));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own MainComputerBlockEntity, which holds the binding read by
        // m_6227_ and m_6810_.
        return new MainComputerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A sneaking use toggles OPEN; all of its work happens where f_46443_ is false, and the
        // other side only returns.
        if (player.m_6144_()) {
            if (!level.f_46443_) {
                BlockEntity mbe = level.m_7702_(pos);
                // Toggling requires a bound MainComputerBlockEntity; an unbound or missing one
                // only gets the not_bound message, so OPEN cannot become true before binding.
                if (mbe instanceof MainComputerBlockEntity main && main.isBound()) {
                    // The message is chosen from the value read before the write, so a block that
                    // was open reports close.
                    boolean open = state.m_61143_(OPEN);
                    level.m_7731_(pos, state.m_61122_(OPEN), 3);
                    player.m_5661_(Component.m_237115_(open ? "message.yum.maincomputer.close" : "message.yum.maincomputer.open"), true);
                    level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.PLAYERS, 1f, 1f);
                } else {
                    player.m_5661_(Component.m_237115_("message.yum.maincomputer.not_bound"), true);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Without sneaking, the side where f_46443_ is true only shows a message or the desktop
        // screen and never touches binding.
        if (level.f_46443_) {
            // A closed block refuses the screen, so the player must first sneak-use a bound block.
            if (!state.m_61143_(OPEN)) {
                player.m_5661_(Component.m_237115_("message.yum.maincomputer.closed"), true);
                return InteractionResult.SUCCESS;
            }
            openClientScreen("yum.gui.computer.desktop.MainComputerScreen");
            return InteractionResult.SUCCESS;
        }
        // Bind the computer the player selected earlier to this main computer
        long selected = player.getPersistentData().m_128454_("yum_selected_computer");
        // Zero means no computer is selected, and the use then does nothing but return CONSUME.
        if (selected != 0L) {
            // The stored long is turned back into a position, and that position must still hold a
            // ComputerBlockEntity.
            BlockPos cpos = BlockPos.m_122022_(selected);
            BlockEntity cbe = level.m_7702_(cpos);
            BlockEntity mbe = level.m_7702_(pos);
            if (cbe instanceof ComputerBlockEntity computer && mbe instanceof MainComputerBlockEntity main) {
                // Each end allows only one link: if either is already bound nothing changes and
                // the selection is kept.
                if (computer.isBound()) {
                    player.m_5661_(Component.m_237115_("message.yum.computer.already_bound"), true);
                } else if (main.isBound()) {
                    player.m_5661_(Component.m_237115_("message.yum.maincomputer.already_bound"), true);
                } else {
                    // Both ends are written so each can find the other; m_6810_ later relies on
                    // this block's record to clear the computer's.
                    computer.setBoundMain(pos);
                    main.setBoundComputer(cpos);
                    // Clearing the selection makes later plain uses do nothing until a new
                    // computer is selected.
                    player.getPersistentData().m_128356_("yum_selected_computer", 0L);
                    player.m_5661_(Component.m_237115_("message.yum.maincomputer.bound"), true);
                }
            } else {
                // The selection is also dropped when this block's entity has another type, so a
                // stale value does not linger.
                player.m_5661_(Component.m_237115_("message.yum.computer.not_found"), true);
                player.getPersistentData().m_128356_("yum_selected_computer", 0L);
            }
        }
        return InteractionResult.CONSUME;
    }

    private static void openClientScreen(String screenClassName) {
        // Does nothing when no handler is installed in ClientBridge; the screen is named by its
        // class name and passed an empty argument array.
        if (ClientBridge.OPEN_SCREEN_HANDLER != null) {
            ClientBridge.OPEN_SCREEN_HANDLER.accept(screenClassName, new Object[0]);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Unbind the linked computer when this block is actually removed
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            // The check above lets state changes that keep this block, such as the OPEN toggle
            // written through m_7731_, pass without clearing the link.
            BlockEntity mbe = level.m_7702_(pos);
            if (mbe instanceof MainComputerBlockEntity main) {
                BlockPos cpos = main.getBoundComputer();
                // A null position means nothing was bound; only the computer's side is reset,
                // because this block is going away.
                if (cpos != null) {
                    BlockEntity cbe = level.m_7702_(cpos);
                    if (cbe instanceof ComputerBlockEntity computer) {
                        computer.setBoundMain(null);
                    }
                }
            }
        }
        // The superclass runs only after the link has been read from this block's entity.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
