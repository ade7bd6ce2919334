/*
 * A waterloggable, horizontally facing block whose CashRegisterBlockEntity holds two UUIDs that
 * control it: an owner, set by the first player to use it, and an active user, set each time
 * someone opens its screen. Using the block claims ownership if none exists. It then turns away
 * anyone while a different active user is recorded, flips OPEN to true with a sound, opens the
 * entity's menu and sends a sync packet. Breaking is held back for non-owners. Both the loot path
 * and the special-player break path copy the entity's saved tag into the item under
 * BlockEntityTag.
 */
package yum.block;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import yum.blockentity.CashRegisterBlockEntity;
import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    /**
     * The three state properties registered together in m_7926_; every lookup of FACING, OPEN or
     * WATERLOGGED depends on that registration.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public CashRegisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Takes an arbitrary state from the definition and pins every property, so the default
        // state is NORTH, closed and not waterlogged until m_5573_ sets FACING and WATERLOGGED
        // from the context.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false).m_61124_(WATERLOGGED, false));
    }

    /**
     * Creates the entity that every other method here looks up at the same position to read the
     * owner, the active user and the persistent data.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CashRegisterBlockEntity(pos, state);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Drops start from the base loot. The block entity comes from the loot parameters and may
        // be absent, in which case the instanceof test fails and the base drops are returned
        // unchanged.
        List<ItemStack> drops = super.m_49635_(state, builder);
        BlockEntity be = builder.m_287159_(LootContextParams.f_81462_);
        if (be instanceof CashRegisterBlockEntity register) {
            if (!register.hasPersistentData()) {
                return drops;
            } else {
                ItemStack stack;
                // If the base loot produced nothing, a single item of this block is created in a
                // new ArrayList so the data still has a carrier. Otherwise only index 0 is tagged:
                // with drops [register, other], just the register stack gets the tag.
                if (drops.isEmpty()) {
                    stack = new ItemStack(this);
                    drops = new ArrayList<>();
                    drops.add(stack);
                } else {
                    stack = drops.get(0);
                }

                CompoundTag tag = register.m_187482_();
                // An empty saved tag is skipped, so the item only gains a BlockEntityTag when the
                // entity wrote something.
                if (!tag.m_128456_()) {
                    stack.m_41700_("BlockEntityTag", tag);
                }

                return drops;
            }
        } else {
            return drops;
        }
    }

    /**
     * Gives 0.0F only when the register has an owner, the player's UUID differs from it and the
     * player's f_35937_ ability is off. With a null owner every player falls through to the normal
     * value.
     */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof CashRegisterBlockEntity register) {
            UUID owner = register.getOwner();
            // Only the owner (or a creative player) can break a bound register
            if (owner != null && !player.m_20148_().equals(owner) && !player.m_150110_().f_35937_) {
                return 0.0F;
            }
        }

        return super.m_5880_(state, player, level, pos);
    }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs only when f_46443_ is false. The extra drop needs every condition: f_35937_ on,
        // m_5833_ false and persistent data present. It builds the same tagged stack as m_49635_,
        // and super is called afterwards in every case.
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CashRegisterBlockEntity register && (player.m_150110_().f_35937_ && !player.m_5833_() && register.hasPersistentData())) {
                ItemStack stack = new ItemStack(this);
                CompoundTag tag = register.m_187482_();
                if (!tag.m_128456_()) {
                    stack.m_41700_("BlockEntityTag", tag);
                }

                // The tagged stack is passed to m_49840_ at this position directly and does not go
                // through m_49635_.
                m_49840_(level, pos, stack);
            }
        }

        super.m_5707_(level, pos, state, player);
    }

    /**
     * True only while the state's fluid is empty, so a waterlogged register gives false.
     */
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return state.m_60819_().m_76178_();
    }

    /**
     * Fixed at 0 for every state and position.
     */
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    /**
     * The empty shape for every state; the detailed outline comes only from m_5940_.
     */
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /**
     * Each branch unions thirteen boxes on the 0–16 grid that m_49796_ takes. EAST, WEST and the
     * default are the NORTH boxes turned: the NORTH base box at x 2.51719–13.71719, z 4.3–13.92
     * becomes, for EAST, x 16−13.92=2.08 to 16−4.3=11.7 with z 2.51719–13.71719. SOUTH reaches the
     * default branch, which is NORTH turned half a turn.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape shape;
        switch (state.m_61143_(FACING)) {
            case NORTH:
                shape = Shapes.m_83124_(m_49796_(2.51719, 0.4375, 4.3, 13.71719, 3.125, 13.92), new VoxelShape[]{m_49796_(2.73594, 3.125, 4.90125, 13.49844, 3.6875, 13.78125), m_49796_(2.73594, 3.6875, 4.90125, 13.49844, 4.125, 8.97125), m_49796_(2.73594, 3.6875, 8.97125, 13.49844, 4.3125, 13.78125), m_49796_(2.73594, 4.3125, 9.65492, 13.49844, 4.69518, 13.78125), m_49796_(10.08594, 3.125, 12.01367, 11.39844, 5.07018, 13.92), m_49796_(3.78594, 3.125, 12.01367, 6.49844, 5.07018, 13.92), m_49796_(3.21719, 0.0, 4.3, 3.91719, 0.4375, 5.04), m_49796_(12.31719, 0.0, 4.3, 13.01719, 0.4375, 5.04), m_49796_(12.31719, 0.0, 13.18, 13.01719, 0.4375, 13.92), m_49796_(3.21719, 0.0, 13.18, 3.91719, 0.4375, 13.92), m_49796_(8.3125, 2.0, 13.8125, 10.0625, 5.4375, 13.8225), m_49796_(6.5, 1.5625, 13.8125, 8.25, 5.0, 13.8225)});
                break;
            case EAST:
                shape = Shapes.m_83124_(m_49796_(2.08, 0.4375, 2.51719, 11.7, 3.125, 13.71719), new VoxelShape[]{m_49796_(2.21875, 3.125, 2.73594, 11.09875, 3.6875, 13.49844), m_49796_(7.02875, 3.6875, 2.73594, 11.09875, 4.125, 13.49844), m_49796_(2.21875, 3.6875, 2.73594, 7.02875, 4.3125, 13.49844), m_49796_(2.21875, 4.3125, 2.73594, 6.34508, 4.69518, 13.49844), m_49796_(2.08, 3.125, 10.08594, 3.98633, 5.07018, 11.39844), m_49796_(2.08, 3.125, 3.78594, 3.98633, 5.07018, 6.49844), m_49796_(10.96, 0.0, 3.21719, 11.7, 0.4375, 3.91719), m_49796_(10.96, 0.0, 12.31719, 11.7, 0.4375, 13.01719), m_49796_(2.08, 0.0, 12.31719, 2.82, 0.4375, 13.01719), m_49796_(2.08, 0.0, 3.21719, 2.82, 0.4375, 3.91719), m_49796_(2.1775, 2.0, 8.3125, 2.1875, 5.4375, 10.0625), m_49796_(2.1775, 1.5625, 6.5, 2.1875, 5.0, 8.25)});
                break;
            case WEST:
                shape = Shapes.m_83124_(m_49796_(4.3, 0.4375, 2.28281, 13.92, 3.125, 13.48281), new VoxelShape[]{m_49796_(4.90125, 3.125, 2.50156, 13.78125, 3.6875, 13.26406), m_49796_(4.90125, 3.6875, 2.50156, 8.97125, 4.125, 13.26406), m_49796_(8.97125, 3.6875, 2.50156, 13.78125, 4.3125, 13.26406), m_49796_(9.65492, 4.3125, 2.50156, 13.78125, 4.69518, 13.26406), m_49796_(12.01367, 3.125, 4.60156, 13.92, 5.07018, 5.91406), m_49796_(12.01367, 3.125, 9.50156, 13.92, 5.07018, 12.21406), m_49796_(4.3, 0.0, 12.08281, 5.04, 0.4375, 12.78281), m_49796_(4.3, 0.0, 2.98281, 5.04, 0.4375, 3.68281), m_49796_(13.18, 0.0, 2.98281, 13.92, 0.4375, 3.68281), m_49796_(13.18, 0.0, 12.08281, 13.92, 0.4375, 12.78281), m_49796_(13.8125, 2.0, 5.9375, 13.8225, 5.4375, 7.6875), m_49796_(13.8125, 1.5625, 7.75, 13.8225, 5.0, 9.5)});
                break;
            default:
                shape = Shapes.m_83124_(m_49796_(2.28281, 0.4375, 2.08, 13.48281, 3.125, 11.7), new VoxelShape[]{m_49796_(2.50156, 3.125, 2.21875, 13.26406, 3.6875, 11.09875), m_49796_(2.50156, 3.6875, 7.02875, 13.26406, 4.125, 11.09875), m_49796_(2.50156, 3.6875, 2.21875, 13.26406, 4.3125, 7.02875), m_49796_(2.50156, 4.3125, 2.21875, 13.26406, 4.69518, 6.34508), m_49796_(4.60156, 3.125, 2.08, 5.91406, 5.07018, 3.98633), m_49796_(9.50156, 3.125, 2.08, 12.21406, 5.07018, 3.98633), m_49796_(12.08281, 0.0, 10.96, 12.78281, 0.4375, 11.7), m_49796_(2.98281, 0.0, 10.96, 3.68281, 0.4375, 11.7), m_49796_(2.98281, 0.0, 2.08, 3.68281, 0.4375, 2.82), m_49796_(12.08281, 0.0, 2.08, 12.78281, 0.4375, 2.82), m_49796_(5.9375, 2.0, 2.1775, 7.6875, 5.4375, 2.1875), m_49796_(7.75, 1.5625, 2.1775, 9.5, 5.0, 2.1875)});
        }

        return shape;
    }

    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main hand goes on; any other hand gets PASS before anything is read or changed.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        } else {
            // Binding, the in-use check, the state change and the screen all happen only when
            // f_46443_ is false; otherwise the method just returns SUCCESS.
            if (!world.f_46443_) {
                BlockEntity be = world.m_7702_(pos);
                if (be instanceof CashRegisterBlockEntity register) {
                    // The first player to use an unowned register becomes its owner
                    if (register.getOwner() == null) {
                        register.setOwner(player.m_20148_());
                        player.m_213846_(Component.m_237115_("message.yum.cash_register.bound"));
                    }

                    // Owning the register does not restrict use. A non-owner still gets in when no
                    // one else is active. A recorded active user other than this player stops the
                    // call before OPEN, the screen or the sync, yet SUCCESS is still returned. The
                    // same player reopening passes.
                    UUID active = register.getActiveUser();
                    if (active != null && !active.equals(player.m_20148_())) {
                        player.m_5661_(Component.m_237115_("message.yum.cash_register.in_use"), true);
                        return InteractionResult.SUCCESS;
                    }

                    // The state write and sound happen only on the closed-to-open change, so
                    // repeat uses while already open replay neither.
                    if (!state.m_61143_(OPEN)) {
                        world.m_7731_(pos, state.m_61124_(OPEN, true), 3);
                        world.m_5594_((Player)null, pos, SoundEvents.f_11725_, SoundSource.BLOCKS, 1.0F, 1.0F);
                    }

                    // The active user is stored before the screen opens and before sendSync, so
                    // the synced entity already names this player.
                    register.setActiveUser(player.m_20148_());
                    // The ServerPlayer cast relies on this branch only running when f_46443_ is
                    // false.
                    NetworkHooks.openScreen((ServerPlayer)player, register, pos);
                    CashRegisterPacketHandler.sendSync(register);
                }
            }

            return InteractionResult.SUCCESS;
        }
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be listed here, or the constructor defaults and each getValue
        // or setValue on them would fail.
        builder.m_61104_(new Property[]{FACING, OPEN, WATERLOGGED});
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        FluidState fluidState = context.m_43725_().m_6425_(context.m_8083_());
        // FACING is the opposite of the context's horizontal direction; for example, NORTH gives
        // SOUTH. WATERLOGGED is true only when the fluid at the clicked position is water itself,
        // and OPEN keeps its default false.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);
    }

    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports the water fluid from m_76068_(false); any other state defers
        // to the base fluid state.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
