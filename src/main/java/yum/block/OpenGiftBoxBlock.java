/*
 * Implements an open gift box block whose block entity holds items in an item handler. On the
 * server, right-clicks pour the held stack into its slots. A right-click with the Christmas gift
 * box tie turns the box into its matching sealed block and copies the item data across. After each
 * insert, LEVEL is set to the entity's count of filled types. getSealedVariant pairs each of the
 * four open gift blocks with a sealed block, and the removal handler uses the same pairing:
 * sealing keeps the stored stacks, while any other replacement spills them.
 */
package yum.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.items.ItemStackHandler;

import yum.blockentity.GiftBoxBlockEntity;
import yum.init.YumModBlocks;
import yum.init.YumModItems;

@SuppressWarnings("deprecation")
public class OpenGiftBoxBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
   public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
   public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
   /**
    * LEVEL accepts only 0 to 3, so updateLevelFromBox relies on getFilledTypes staying within that
    * range.
    */
   public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 3);

   public OpenGiftBoxBlock(BlockBehaviour.Properties properties) {
      super(properties);
      this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(WATERLOGGED, false)
            .m_61124_(LEVEL, 0));


   }

   /**
    * Skylight passes down through the block only while it holds no fluid; a waterlogged box blocks
    * it.
    */
   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return state.m_60819_().m_76178_();
   }

   /**
    * A light-block value of 0 means the box does not dim light passing through it.
    */
   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   /**
    * This shape query gets an empty shape for every state.
    */
   public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      return Shapes.m_83040_();
   }

   /**
    * The outline is the 10 x 7 x 10 body plus a 10.2 x 3.2 x 10.2 slab that sticks out past the
    * block edge on the side chosen by facing. For NORTH it reaches x = 20.1, for SOUTH x = -4.1,
    * and for WEST z = -4.1. The default case, which the horizontal facing leaves only to EAST,
    * reaches z = 20.1.
    */
   public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      VoxelShape result;
      switch (state.m_61143_(FACING)){
         case NORTH:
            result = Shapes.m_83110_(
                    Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 7.0D, 13.0D),
                    Block.m_49796_(9.9D, 2.9D, 2.9D, 20.1D, 6.1D, 13.1D)
            );
            break;
         case SOUTH:
            result = Shapes.m_83110_(
                    Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 7.0D, 13.0D),
                    Block.m_49796_(-4.1D, 2.9D, 2.9D, 6.1D, 6.1D, 13.1D)
            );
            break;
         case WEST:
            result = Shapes.m_83110_(
                    Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 7.0D, 13.0D),
                    Block.m_49796_(2.9D, 2.9D, -4.1D, 13.1D, 6.1D, 6.1D)
            );
            break;
         default:
            result = Shapes.m_83110_(
                    Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 7.0D, 13.0D),
                    Block.m_49796_(2.9D, 2.9D, 9.9D, 13.1D, 6.1D, 20.1D)
            );
            break;
      }
      return result;
   }

   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // All three properties are registered here, and every property set elsewhere in this class
      // must be listed.
      builder.m_61104_(FACING, WATERLOGGED, LEVEL);
   }

   public BlockState m_5573_(BlockPlaceContext context) {
      // The box is waterlogged only when the target space holds a water source; LEVEL keeps its
      // default of 0.
      boolean waterlogged = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
      return this.m_49966_()
            .m_61124_(FACING, context.m_8125_().m_122424_())
            .m_61124_(WATERLOGGED, waterlogged);
   }

   @Override
   public FluidState m_5888_(BlockState state) {
      // A waterlogged box reports a still water source; otherwise it reports the default fluid
      // state.
      return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
   }

   public BlockState m_6843_(BlockState state, Rotation rot) {
      // Rotation and mirroring only turn FACING, and the outline follows because it is built from
      // FACING.
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      Direction direction = state.m_61143_(FACING);
      return state.m_61124_(FACING, mirrorIn.m_54848_(direction));
   }

      public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
      return new GiftBoxBlockEntity(blockPos, blockState);
   }

   @Override
   public void m_6810_(BlockState state, Level level, BlockPos blockPos, BlockState newState, boolean isMoving) {
      // Items drop only on the server and only when the block type changes, so LEVEL, facing or
      // waterlogging updates keep the entity and its items.
      if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {

         // Replacement by this box's own sealed variant keeps the items, because the sealing path
         // copies them into the new entity. An unpaired box gets null, which never equals the new
         // block, so it always spills.
         if (newState.m_60734_() == getSealedVariant(state.m_60734_())) {
            super.m_6810_(state, level, blockPos, newState, isMoving);
            return;
         }

         BlockEntity be = level.m_7702_(blockPos);
         if (be instanceof GiftBoxBlockEntity box) {
            ItemStackHandler inv = box.getItems();
            // Each non-empty slot is copied and dropped at the block centre, read before the super
            // call.
            for (int i = 0; i < inv.getSlots(); i++) {
               ItemStack stack = inv.getStackInSlot(i);
               if (!stack.m_41619_()) {
                  level.m_7967_(new ItemEntity(level,
                          blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5,
                          stack.m_41777_()));
               }
            }
         }
      }

      super.m_6810_(state, level, blockPos, newState, isMoving);
   }

   @Override
   public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                Player player, InteractionHand hand, BlockHitResult hit) {
      ItemStack held = player.m_21120_(hand);
      if (level.f_46443_) {
         return InteractionResult.SUCCESS;
      }

      BlockEntity be = level.m_7702_(pos);
      if (!(be instanceof GiftBoxBlockEntity box)) {
         return InteractionResult.PASS;
      }

      //sealed box logic
      if (held.m_41720_() == YumModItems.CHRISTMAS_GIFT_BOX_TIE.get()) {
         if (player.m_6144_()) return InteractionResult.PASS;

         if (box.getFilledTypes() <= 0) return InteractionResult.CONSUME;

         Block sealed = getSealedVariant(state.m_60734_());
         if (sealed == null) return InteractionResult.CONSUME;

         BlockState newState = sealed.m_49966_()
                 .m_61124_(SealedGiftBoxBlock.FACING, state.m_61143_(FACING))
                 .m_61124_(SealedGiftBoxBlock.WATERLOGGED, state.m_61143_(WATERLOGGED));

         // Items are saved before setBlock because replacing the block replaces its entity. The
         // removal handler sees the sealed variant and skips the drop, and the tag is then loaded
         // only if the new entity is also a GiftBoxBlockEntity.
         BlockEntity old = level.m_7702_(pos);
         CompoundTag beTag = null;
         if (old instanceof GiftBoxBlockEntity oldBox) {
            beTag = oldBox.saveItems();
         }

         level.m_7731_(pos, newState, 3);

         BlockEntity newBe = level.m_7702_(pos);
         if (beTag != null && newBe instanceof GiftBoxBlockEntity newBox){
            newBox.loadItems(beTag);
         }

         // One tie is used up unless the player builds instantly. Passing null as the player makes
         // the sound reach every nearby player.
         if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
         }
         level.m_5594_(null, pos, SoundEvents.f_11688_, SoundSource.BLOCKS, 1.0F, 1.0F);
         return InteractionResult.SUCCESS;
      }

      //shift-click without the tie does nothing
      if (player.m_6144_()) {

         return InteractionResult.PASS;
      }
      //empty held = nothing to do, pass current result
      if (held.m_41619_()) {

         return InteractionResult.PASS;
      }

      // An open gift box cannot go inside another open gift box, so FAIL refuses the click.
      if (held.m_41720_() instanceof BlockItem blockItem) {
         Block heldBlock = blockItem.m_40614_();
         if (heldBlock instanceof OpenGiftBoxBlock) {

            return InteractionResult.FAIL;
         }
      }

      ItemStackHandler inv = box.getItems();

      // A copy of the held stack is offered slot by slot, and each insert returns the leftover,
      // until the copy is used up or every slot has been tried. For example, holding 10 where slot
      // 0 takes 6 and slot 1 takes 4 leaves 0 after two slots.
      ItemStack moving = held.m_41777_();
      int i = 0;
      while (i < inv.getSlots() && !moving.m_41619_()) {
         moving = inv.insertItem(i, moving, false);
         i++;
      }

      // This counts how many items actually moved. The held stack is cut to the leftover, so 10
      // held with 7 inserted leaves 3, and it is then set back in the hand.
      int inserted = held.m_41613_() - moving.m_41613_();
      if (inserted > 0) {
         held.m_41764_(moving.m_41613_());
         player.m_21008_(hand, held);

         // LEVEL is refreshed only on this insert path.
         updateLevelFromBox(state, level, pos, box);

         return InteractionResult.SUCCESS;
      }

      // Nothing fit, so CONSUME reports the click handled without any change.
      return InteractionResult.CONSUME;
   }

   /**
    * LEVEL is written only when it differs, which avoids a needless block update.
    */
   private void updateLevelFromBox(BlockState state, Level level, BlockPos pos, GiftBoxBlockEntity box) {
      int filled = box.getFilledTypes();
      if (state.m_61143_(LEVEL) != filled) {
         level.m_7731_(pos, state.m_61124_(LEVEL, filled), 3);
      }
   }

   /**
    * Any block outside the four open gift boxes gets null.
    */
   private Block getSealedVariant(Block block) {
      if (block == YumModBlocks.GIFT_1_OPEN.get()) return YumModBlocks.GIFT_1.get();
      if (block == YumModBlocks.GIFT_2_OPEN.get()) return YumModBlocks.GIFT_2.get();
      if (block == YumModBlocks.GIFT_3_OPEN.get()) return YumModBlocks.GIFT_3.get();
      if (block == YumModBlocks.GIFT_4_OPEN.get()) return YumModBlocks.GIFT_4.get();
      return null;
   }
}
