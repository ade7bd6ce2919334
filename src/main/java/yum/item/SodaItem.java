/*
 * Defines a drink that runs ItemConversionHandler when used and can be set down as a SNACK_STACK
 * block of kind MINERAL_WATER. Its animation, use length and variant are fixed per instance by the
 * constructor, and the variant selects the placed block's SUB value. m_6225_ converts when m_6144_
 * is false and places when it is true. Placement uses the same checks and block entity setup as
 * PopcornSnackItem and PopsicleItem.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

/**
 * Soda item: runs the item conversion handler when used, can be placed as a snack stack
 * while sneaking. The variant selects the placed sub state (clamped to 0..5).
 */
public class SodaItem extends Item {

	/**
	 * Handed to setMaxStack, so a soda block can hold up to 3.
	 */
	private static final int MAX_STACK_IN_BLOCK = 3;
	private final int variant;
	private final int useDuration;
	private final UseAnim useAnim;

	public SodaItem(int variant, int useDuration, UseAnim useAnim) {
		super(new Properties()
				.m_41487_(1)
				.m_41497_(Rarity.COMMON));

		this.variant = variant;
		this.useDuration = useDuration;
		this.useAnim = useAnim;
	}

	@Override
	public UseAnim m_6164_(ItemStack itemstack) {
		return useAnim;
	}

	@Override
	public int m_8105_(ItemStack itemstack) {
		return useDuration;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// The inherited result is taken first, then the conversion runs with no f_46443_ check, so
		// it runs on both sides, unlike in m_6225_.
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);

		ItemConversionHandler.execute(world, entity);

		return result;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		if (player == null)
			return super.m_6225_(context);

		// Without m_6144_ a block click converts instead of placing; the handler runs only where
		// f_46443_ is false, and m_19078_ reports the click as handled on both sides.
		if (!player.m_6144_()){
			if(!context.m_43725_().f_46443_)
				ItemConversionHandler.execute(context.m_43725_(), player);
			return InteractionResult.m_19078_(context.m_43725_().f_46443_);
		}

		Level level = context.m_43725_();
		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		BlockPos pos = context.m_8083_();

		BlockState replaceState = level.m_8055_(pos);
		// An unreplaceable clicked block moves the target one step across the clicked face, with a
		// new BlockPlaceContext for that spot.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}

		BlockState stateAt = level.m_8055_(pos);
		// These guards return FAIL before any change: the spot must be replaceable and pass the
		// m_6857_ and m_36204_ tests.
		if (!stateAt.m_60629_(placeContext))
			return InteractionResult.FAIL;
		if (!level.m_6857_().m_61937_(pos))
			return InteractionResult.FAIL;
		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_()))
			return InteractionResult.FAIL;

		// variant counts from 1: variant 1 gives SUB 0 and variant 6 gives 5, while variant 9 is
		// cut to 5 and variant 0 or below to 0.
		int sub = Math.max(0, Math.min(5, variant - 1));
		Direction facing = player.m_6350_().m_122424_();
		boolean waterlogged = level.m_6425_(pos).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_;

		// Every soda shares kind MINERAL_WATER; only SUB tells the variants apart in the placed
		// block.
		BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
				.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.MINERAL_WATER)
				.m_61124_(SnackStackBlock.FACING, facing)
				.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
				.m_61124_(SnackStackBlock.LEVEL, 0)
				.m_61124_(SnackStackBlock.SUB, sub)
				.m_61124_(SnackStackBlock.OPEN, false);

		// Failing m_60710_ or m_7731_ returns FAIL with the held item untouched.
		if (!placed.m_60710_(level, pos))
			return InteractionResult.FAIL;
		if (!level.m_7731_(pos, placed, 3))
			return InteractionResult.FAIL;

		// Only the side where f_46443_ is false fills the block entity, plays the sound and uses
		// up the item.
		if (!level.f_46443_) {
			BlockEntity be = level.m_7702_(pos);
			if (be instanceof JellyStackBlockEntity stack) {
				// A one-item copy is stored, so the block starts at count 1 out of
				// MAX_STACK_IN_BLOCK.
				ItemStack stored = context.m_43722_().m_41777_();
				stored.m_41764_(1);
				stack.setStored(stored);
				stack.setCount(1);
				stack.setMaxStack(MAX_STACK_IN_BLOCK);
			}

			SoundType st = placed.getSoundType(level, pos, player);
			level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS,
					(st.m_56773_() + 1.0F) / 2.0F, st.m_56774_() * 0.8F);

			// The held item is kept when the player's f_35937_ flag is set.
			if (!player.m_150110_().f_35937_)
				context.m_43722_().m_41774_(1);
		}

		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// Every soda instance renders through the shared YumItemRenderer.
				return YumItemRenderer.INSTANCE;
			}
		});
	}
}
