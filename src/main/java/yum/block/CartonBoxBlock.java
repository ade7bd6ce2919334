/*
 * Defines a block that holds a stack of one to three carton item stacks in a CartonBoxBlockEntity,
 * with the COUNT state property following the number of non-empty stacks. Right-click handling
 * takes four paths. Holding Items.f_42574_ turns a single box into OPEN_CARTON_BOX and loads the
 * stored carton's NBT into the new block entity. Holding a carton item adds a box. An empty hand
 * takes the top box, but only once its name is locked. On the client, an empty hand on an unlocked
 * box opens the naming screen instead. Removing the block drops every stored box, except when it
 * becomes an OpenCartonBoxBlock.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import yum.blockentity.CartonBoxBlockEntity;
import yum.blockentity.OpenCartonBoxBlockEntity;
import yum.init.YumModBlocks;

public class CartonBoxBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * Ranges from 1 to 3, so zero boxes cannot be shown in the state; emptying the stack removes
     * the block instead.
     */
    public static final IntegerProperty COUNT = IntegerProperty.m_61631_("count", 1, 3);

    // 单个纸箱：宽 10 (3到13)，高 7；叠放时使用更大的形状
    private static final VoxelShape SHAPE_ONE = Block.m_49796_(3.0, 0.0, 3.625, 13.0, 7.0, 12.375);
    /**
     * Picked by m_5940_ whenever COUNT is above 1, so two and three boxes share one shape.
     */
    private static final VoxelShape SHAPE_STACKED = Block.m_49796_(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);

    public CartonBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is facing north, not waterlogged, with one box, matching what m_5573_
        // sets on placement.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false).m_61124_(COUNT, 1));
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CartonBoxBlockEntity(pos, state);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(COUNT) > 1 ? SHAPE_STACKED : SHAPE_ONE;
    }

    /**
     * The branch where level.f_46443_ is true only opens the naming screen and always returns
     * SUCCESS. Every change to boxes and state happens in the code after it.
     */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.m_21120_(hand);
        
        if (level.f_46443_) {
            if (heldItem.m_41619_()) {
                BlockEntity be = level.m_7702_(pos);
                if (be instanceof CartonBoxBlockEntity boxBe) {
                    ItemStack top = getTopBox(boxBe);
                    // 只有名称未锁定的盒子才弹出改名界面
                    if (!top.m_41619_() && !isNameLocked(top)) {
                        // Passes the block position so the screen knows which box to rename.
                        openClientScreen("yum.gui.CartonBoxNameScreen", pos);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        }

        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof CartonBoxBlockEntity boxBe)) return InteractionResult.FAIL;

        // 1. 拆开逻辑：只有 1 个箱子时才能用该工具拆开
        if (heldItem.m_41720_() == Items.f_42574_) {
            if (state.m_61143_(COUNT) == 1) {
                level.m_5594_(null, pos, SoundEvents.f_12344_, SoundSource.BLOCKS, 1.0F, 1.0F);
                if (!player.m_150110_().f_35937_) {
                    // The held tool takes 1 damage unless player.m_150110_().f_35937_ is true.
                    heldItem.m_41622_(1, player, p -> p.m_21190_(hand));
                }

                // Read before m_7731_ replaces the block, since the carton's data has to survive
                // the swap to the new block and its entity.
                ItemStack storedBox = boxBe.getBoxes().get(0);

                BlockState openState = YumModBlocks.OPEN_CARTON_BOX.get().m_49966_()
                        .m_61124_(FACING, state.m_61143_(FACING))
                        .m_61124_(WATERLOGGED, state.m_61143_(WATERLOGGED));
                level.m_7731_(pos, openState, 3);

                // Fetched again after the replacement, because the new block has its own entity of
                // a different type.
                BlockEntity newBe = level.m_7702_(pos);
                if (newBe instanceof OpenCartonBoxBlockEntity openBe && !storedBox.m_41619_()) {
                    net.minecraft.nbt.CompoundTag tag = storedBox.m_41783_();
                    if (tag != null) {
                        // 兼容自定义 OpenCartonBoxData 和 BlockEntityTag 两种数据
                        net.minecraft.nbt.CompoundTag beTag = null;
                        // OpenCartonBoxData is preferred when both keys exist. A carton with
                        // neither key gives an open box left in its default contents.
                        if (tag.m_128441_("OpenCartonBoxData")) {
                            beTag = tag.m_128469_("OpenCartonBoxData");
                        } else if (tag.m_128441_("BlockEntityTag")) {
                            beTag = tag.m_128469_("BlockEntityTag");
                        }

                        if (beTag != null) {
                            openBe.m_142466_(beTag);
                            openBe.m_6596_();
                            level.m_7260_(pos, openState, openState, 3); // 触发相关的刷新状态更新
                        }
                    }
                }

                return InteractionResult.SUCCESS;
            }
            // 多箱叠放时不拆开，放行 PASS
            return InteractionResult.PASS;
        }

        // 2. 堆叠逻辑：手持纸箱
        if (heldItem.m_41720_() == yum.init.YumModBlockItems.CARTON_BOX.get()) {
            // 统计当前非空箱子数
            int currentCount = 0;
            for (ItemStack stack : boxBe.getBoxes()) {
                if (!stack.m_41619_()) currentCount++;
            }

            if (currentCount >= 3) return InteractionResult.PASS;

            // If addBox refuses the stack, the held item is not consumed and the click passes.
            if (boxBe.addBox(heldItem)) {
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }
                // 重新同步 COUNT
                int newCount = 0;
                for (ItemStack stack : boxBe.getBoxes()) {
                    if (!stack.m_41619_()) newCount++;
                }
                // Clamped to the COUNT range, because a value outside 1 to 3 cannot be set on the
                // property. For example, two boxes plus one gives 3, and the stacked shape
                // follows.
                if (newCount > 3) newCount = 3;
                
                // This only changes COUNT on the same block, so m_6810_ skips its drop branch and
                // the stored boxes stay put.
                level.m_7731_(pos, state.m_61124_(COUNT, newCount), 3);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        // 3. 空手取出最上面的盒子
        if (heldItem.m_41619_()) {
            ItemStack top = getTopBox(boxBe);
            if (top.m_41619_()) return InteractionResult.SUCCESS;
            
            // 名称未锁定的盒子不能快捷取出
            if (!isNameLocked(top)) {
                return InteractionResult.SUCCESS;
            }
            
            ItemStack removed = boxBe.removeBox();
            if (!removed.m_41619_()) {
                // If the player cannot take the box, it is spawned at the block's corner
                // coordinates, not at its center.
                if (!player.m_36356_(removed)) {
                    level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, (double) pos.m_123341_(), (double) pos.m_123342_(), (double) pos.m_123343_(), removed));
                }
                
                // 同步新的 COUNT
                int newCount = 0;
                for (ItemStack stack : boxBe.getBoxes()) {
                    if (!stack.m_41619_()) newCount++;
                }
                if (newCount > 0) {
                    level.m_7731_(pos, state.m_61124_(COUNT, Math.min(3, newCount)), 3);
                } else {
                    // With no boxes left the block is removed; COUNT cannot express zero. Its
                    // entity's list is already empty by then, so m_6810_ drops nothing twice.
                    level.m_7471_(pos, false);
                }
            }
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    /**
     * Does nothing when no handler is registered in ClientBridge; the screen is named by its class
     * name string.
     */
    private static void openClientScreen(String screenClassName, Object arg) {
        if (yum.core.bridge.ClientBridge.OPEN_SCREEN_HANDLER != null) {
            yum.core.bridge.ClientBridge.OPEN_SCREEN_HANDLER.accept(screenClassName, new Object[]{arg});
        }
    }

    /**
     * The last non-empty entry counts as the top box. ItemStack.f_41583_ is returned when every
     * slot is empty, so callers test it with m_41619_ rather than null.
     */
    private static ItemStack getTopBox(CartonBoxBlockEntity boxBe) {
        for (int i = boxBe.getBoxes().size() - 1; i >= 0; i--) {
            ItemStack s = boxBe.getBoxes().get(i);
            if (!s.m_41619_()) return s;
        }
        return ItemStack.f_41583_;
    }

    /**
     * A stack is locked when m_41788_ is true or when its tag holds the yum_carton_name_locked
     * flag; a stack with no tag is unlocked.
     */
    private static boolean isNameLocked(ItemStack stack) {
        if (stack.m_41788_()) return true;
        if (!stack.m_41782_()) return false;
        net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("yum_carton_name_locked");
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block counts; same-block state updates such as COUNT
        // changes fall through straight to super without dropping anything.
        if (!state.m_60713_(newState.m_60734_())) {
            if (newState.m_60734_() instanceof OpenCartonBoxBlock) {
                // 变为 OpenCartonBox 时不掉落物品，箱内数据已转移到新方块
                super.m_6810_(state, level, pos, newState, isMoving);
                return;
            }
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CartonBoxBlockEntity boxBe) {
                // 破坏时全部掉落
                for (ItemStack stack : boxBe.getBoxes()) {
                    if (!stack.m_41619_()) {
                        // Each stored stack is spawned as it is held by the entity, at the block's
                        // corner coordinates.
                        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, (double) pos.m_123341_(), (double) pos.m_123342_(), (double) pos.m_123343_(), stack));
                    }
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof CartonBoxBlockEntity boxBe) {
            // A copy with its count set to 1 becomes the first box, so the placing stack is not
            // changed by this step. This agrees with the COUNT of 1 set in m_5573_.
            ItemStack copy = stack.m_41777_();
            copy.m_41764_(1);
            boxBe.addBox(copy);
        }
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        FluidState fluidState = context.m_43725_().m_6425_(context.m_8083_());
        // FACING comes from context.m_8125_() through m_122424_. WATERLOGGED is true when the
        // fluid already at the position has type Fluids.f_76193_.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_())
            .m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_)
            .m_61124_(COUNT, 1);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property set through m_61124_ elsewhere in this class must be registered here, or
        // building the state fails.
        builder.m_61104_(new Property[]{FACING, WATERLOGGED, COUNT});
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged block reports Fluids.f_76193_ in the state given by m_76068_(false);
        // otherwise it falls back to the parent's fluid state.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
