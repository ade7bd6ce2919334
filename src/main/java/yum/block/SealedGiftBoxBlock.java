/*
 * A sealed, horizontally facing, waterloggable box whose contents sit in the item handler of a
 * GiftBoxBlockEntity. Using it with Items.f_42574_ spawns every non-empty slot as an ItemEntity at
 * the block centre and clears that slot. It then swaps the block for its open variant from
 * YumModBlocks, carrying over FACING and WATERLOGGED with LEVEL set to 0, and plays a sound.
 * Breaking it in m_5707_ drops the box as an item, with its contents under "BlockEntityTag" when
 * any slot type is filled.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraftforge.items.ItemStackHandler;

import yum.blockentity.GiftBoxBlockEntity;
import yum.init.YumModBlocks;

public class SealedGiftBoxBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public SealedGiftBoxBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(WATERLOGGED, false));
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // The result follows the fluid state, so it flips together with WATERLOGGED through
        // m_5888_.
        return state.m_60819_().m_76178_();
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // Returns 0 for every state and position.
        return 0;
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Every state and context gets the same Shapes.m_83040_ result, independent of FACING.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // All four branches build the same union, so FACING does not change the outline, and a
        // change to one direction must be copied to all four. The boxes span 2.8 to 13.2
        // horizontally and -0.1 to 10.2 vertically.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> Shapes.m_83124_(
                    m_49796_(3, 0, 3, 13, 7, 13),
                    m_49796_(2.9, 6.9, 2.9, 13.1, 10.1, 13.1),
                    m_49796_(2.9, -0.1, 2.9, 13.1, 7.1, 13.1),
                    m_49796_(2.8, 6.8, 2.8, 13.2, 10.2, 13.2)
            );
            case EAST -> Shapes.m_83124_(
                    m_49796_(3, 0, 3, 13, 7, 13),
                    m_49796_(2.9, 6.9, 2.9, 13.1, 10.1, 13.1),
                    m_49796_(2.9, -0.1, 2.9, 13.1, 7.1, 13.1),
                    m_49796_(2.8, 6.8, 2.8, 13.2, 10.2, 13.2)
            );
            case WEST -> Shapes.m_83124_(
                    m_49796_(3, 0, 3, 13, 7, 13),
                    m_49796_(2.9, 6.9, 2.9, 13.1, 10.1, 13.1),
                    m_49796_(2.9, -0.1, 2.9, 13.1, 7.1, 13.1),
                    m_49796_(2.8, 6.8, 2.8, 13.2, 10.2, 13.2)
            );
            default -> Shapes.m_83124_(
                    m_49796_(3, 0, 3, 13, 7, 13),
                    m_49796_(2.9, 6.9, 2.9, 13.1, 10.1, 13.1),
                    m_49796_(2.9, -0.1, 2.9, 13.1, 7.1, 13.1),
                    m_49796_(2.8, 6.8, 2.8, 13.2, 10.2, 13.2)
            );
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(WATERLOGGED, waterlogged);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING is rotated; WATERLOGGED is carried over unchanged.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        Direction facing = state.m_61143_(FACING);
        return state.m_61124_(FACING, mirrorIn.m_54848_(facing));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each box gets its own GiftBoxBlockEntity, which the opening and breaking handlers read
        // its contents from.
        return new GiftBoxBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
                                     Level world,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);

        // On the f_46443_ side the click reports SUCCESS before the held item is even checked.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Sealed boxes only open with shears
        if (stack.m_41720_() != Items.f_42574_) {
            // Any other held item also returns SUCCESS on the other side, so the click is treated
            // as handled without opening the box.
            return InteractionResult.SUCCESS;
        }

        // Drop stored items
        BlockEntity be = world.m_7702_(pos);
        // If no GiftBoxBlockEntity is present the loop is skipped, but the block is still swapped
        // and the sound still plays.
        if (be instanceof GiftBoxBlockEntity gift) {
            ItemStackHandler stored = gift.getItems();

            for (int i = 0; i < stored.getSlots(); i++) {
                ItemStack s = stored.getStackInSlot(i);
                if (!s.m_41619_()) {
                    // Each slot's copy is spawned first and the slot cleared afterwards, so the
                    // handler is empty by the time the block is replaced.
                    ItemStack drop = s.m_41777_();
                    world.m_7967_(new ItemEntity(
                            world,
                            pos.m_123341_() + 0.5,
                            pos.m_123342_() + 0.5,
                            pos.m_123343_() + 0.5,
                            drop
                    ));
                    stored.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        }

        // Replace with open variant, preserve orientation + waterlogging
        Block openVariant = getOpenVariant(state.m_60734_());
        if (openVariant != null) {
            // Each open block must define OpenGiftBoxBlock's FACING, WATERLOGGED and LEVEL, since
            // the new state is built from those properties.
            BlockState newState = openVariant.m_49966_()
                    .m_61124_(OpenGiftBoxBlock.FACING, state.m_61143_(SealedGiftBoxBlock.FACING))
                    .m_61124_(OpenGiftBoxBlock.WATERLOGGED, state.m_61143_(SealedGiftBoxBlock.WATERLOGGED))
                    .m_61124_(OpenGiftBoxBlock.LEVEL, 0);

            world.m_7731_(pos, newState, 3);
        }

        // The sound plays at pos with no player excluded, at volume 1 and pitch 1, in every
        // non-f_46443_ case that reaches here.
        world.m_5594_(null, pos, SoundEvents.f_12344_, SoundSource.BLOCKS, 1f, 1f);
        return InteractionResult.CONSUME;
    }

    private Block getOpenVariant(Block sealedBlock) {
        // Matches by identity against the registered block objects, so each sealed box maps to
        // exactly one open block.
        if (sealedBlock == YumModBlocks.GIFT_1.get()) return YumModBlocks.GIFT_1_OPEN.get();
        if (sealedBlock == YumModBlocks.GIFT_2.get()) return YumModBlocks.GIFT_2_OPEN.get();
        if (sealedBlock == YumModBlocks.GIFT_3.get()) return YumModBlocks.GIFT_3_OPEN.get();
        if (sealedBlock == YumModBlocks.GIFT_4.get()) return YumModBlocks.GIFT_4_OPEN.get();
        return null;
    }

    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Delegates unchanged to the superclass.
        super.m_6240_(level, player, pos, state, blockEntity, tool);
    }

    @Override
    public void m_5707_(Level world, BlockPos pos, BlockState state, Player player) {
        BlockEntity tileEntity = world.m_7702_(pos);

        if (tileEntity instanceof GiftBoxBlockEntity gift) {
            // Nothing drops only when m_7500_ is true and no slot type is filled. With m_7500_
            // false and an empty box, a plain box drops; with m_7500_ true and two filled types, a
            // tagged box drops.
            boolean shouldDrop = !player.m_7500_() || gift.getFilledTypes() > 0;

            if (shouldDrop && !world.f_46443_) {
                ItemStack stack = new ItemStack(this);

                if (gift.getFilledTypes() > 0) {
                    // Contents go into the item's tag under "BlockEntityTag" via saveItems only
                    // when something is stored, so an empty box drops an untagged stack.
                    stack.m_41784_().m_128365_("BlockEntityTag", gift.saveItems());
                }

                ItemEntity itemEntity = new ItemEntity(world,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5,
                        stack);

                itemEntity.m_32060_();
                world.m_7967_(itemEntity);
            }
        }

        // The superclass handler runs after the drop has been spawned.
        super.m_5707_(world, pos, state, player);
    }
}
