/*
 * Implements an open carton box block that keeps items in its block entity. On the server, a
 * right-click with an empty hand takes an item out, and a right-click with a held item puts it in.
 * A sneaking right-click turns the block into a closed carton box that carries the open box's
 * saved data. When the block becomes anything other than a carton box, its stored stacks are
 * dropped. Both the closing path and the pick-block stack store the entity's tag under the same
 * "OpenCartonBoxData" key.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.blockentity.CartonBoxBlockEntity;
import yum.blockentity.OpenCartonBoxBlockEntity;
import yum.init.YumModBlockItems;
import yum.init.YumModBlocks;

public class OpenCartonBoxBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * Coordinates are in sixteenths of a block: a 10 x 7 x 8.75 box, centred horizontally and
     * resting on the floor. The same shape is returned for every facing, since it is never
     * rotated.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0.0, 3.625, 13, 7, 12.375);

    public OpenCartonBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north and is dry; placement sets both from the context.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(WATERLOGGED, false));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OpenCartonBoxBlockEntity(pos, state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success, so every inventory and block change below runs on the
        // server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity be = level.m_7702_(pos);
        // Without an open-box entity there is nothing to act on, so the click reports failure.
        if (!(be instanceof OpenCartonBoxBlockEntity openBe)) {
            return InteractionResult.FAIL;
        }

        ItemStack heldItem = player.m_21120_(hand);

        // Sneaking closes the box. The open entity's saved tag is nested in a carton box item
        // under "OpenCartonBoxData", and that item is given to the closed block's entity, whose
        // state starts at a count of one.
        if (player.m_6144_()) {
            ItemStack newBoxItem = new ItemStack(YumModBlockItems.CARTON_BOX.get());
            CompoundTag beTag = openBe.m_187482_();
            newBoxItem.m_41784_().m_128365_("OpenCartonBoxData", beTag);
            BlockState closedState = YumModBlocks.CARTON_BOX.get()
                    .m_49966_()
                    .m_61124_(FACING, state.m_61143_(FACING))
                    .m_61124_(WATERLOGGED, state.m_61143_(WATERLOGGED))
                    .m_61124_(CartonBoxBlock.COUNT, 1);

            // Flag 3 notifies neighbours and sends the change to clients. The new block is a
            // CartonBoxBlock, so the removal handler below skips dropping items and the contents
            // live only in the tag.
            level.m_7731_(pos, closedState, 3);

            // The closed entity is looked up after the swap because setting the block replaces the
            // old entity. If it is not a carton box entity, the built item is not stored anywhere.
            BlockEntity newBe = level.m_7702_(pos);
            if (newBe instanceof CartonBoxBlockEntity boxBe) {
                boxBe.addBox(newBoxItem);
            }

            return InteractionResult.SUCCESS;
        }

        // An empty hand takes out whatever removeItem returns. If that is empty, the code falls
        // through and, with nothing held, ends in PASS.
        if (heldItem.m_41619_()) {
            ItemStack removed = openBe.removeItem();
            if (!removed.m_41619_()) {
                if (player.m_21120_(hand).m_41619_()) {
                    player.m_21008_(hand, removed);
                } else {
                    if (!player.m_150109_().m_36054_(removed)) {
                        player.m_36176_(removed, false);
                    }
                }
                return InteractionResult.SUCCESS;
            }
        }

        // A non-empty hand offers its stack to the entity. If the entity accepts it, one item is
        // taken from the hand unless the player builds instantly, as in creative mode.
        if (!heldItem.m_41619_() && openBe.addItem(heldItem)) {
            if (!player.m_150110_().f_35937_) {
                heldItem.m_41774_(1);
            }
            return InteractionResult.SUCCESS;
        }

        // PASS lets other handlers act when nothing was moved.
        return InteractionResult.PASS;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when the block type changes, so state-only updates such as facing or
        // waterlogging keep the contents.
        if (!state.m_60713_(newState.m_60734_())) {
            // The early return skips the drop, because the closed box carries the contents in its
            // item tag.
            if (newState.m_60734_() instanceof CartonBoxBlock) {
                super.m_6810_(state, level, pos, newState, isMoving);
                return;
            }

            BlockEntity be = level.m_7702_(pos);
            if (be instanceof OpenCartonBoxBlockEntity openBe) {
                // Each non-empty stored stack is copied and spawned at the block's corner
                // coordinates, while the entity is still readable before the super call.
                for (ItemStack stack : openBe.getItems()) {
                    if (!stack.m_41619_()) {
                        level.m_7967_(new ItemEntity(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack.m_41777_()));
                    }
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Pick-block returns a carton box item with the same "OpenCartonBoxData" tag that closing
        // builds, so the picked item carries the current contents. Without an open-box entity it
        // falls back to the default stack.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof OpenCartonBoxBlockEntity openBe) {
            ItemStack stack = new ItemStack(YumModBlockItems.CARTON_BOX.get());
            CompoundTag beTag = openBe.m_187482_();
            stack.m_41784_().m_128365_("OpenCartonBoxData", beTag);
            return stack;
        }
        return super.m_7397_(level, pos, state);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The box faces opposite the player's horizontal look, so its front points toward the
        // placer. It starts waterlogged only when the target space holds a water source.
        FluidState fluidState = context.m_43725_().m_6425_(context.m_8083_());
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged box reports a still water source; otherwise it reports the default fluid
        // state.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
