/*
 * Defines a single-count juice item in numbered variants, with a use duration and animation fixed
 * per instance. Using it in the air, or on a block when the player's m_6144_() is false, runs
 * ItemConversionHandler.execute. Otherwise block use places a SNACK_STACK state of kind
 * FRUIT_JUICE. Placement follows the jelly placement steps: replace or offset the target, run
 * three FAIL checks, place the state, seed a JellyStackBlockEntity, play the sound and take one
 * item.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

public class JuiceItem extends Item {
	private static final int MAX_STACK_IN_BLOCK = 3; // juices can hold up to 3 in block
	private final int variant;
	/**
	 * Returned unchanged by m_8105_ for every stack of this instance.
	 */
	private final int useDuration;
	private final UseAnim useAnim;

	public JuiceItem(int variant, int useDuration, UseAnim useAnim) {
		// m_41487_(1) makes each stack hold one item, so the placement shrink below empties the
		// hand.
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
		this.variant = variant;
		this.useDuration = useDuration;
		this.useAnim = useAnim;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return useAnim;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return useDuration;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// Super runs first and its result is returned unchanged. The conversion then runs on
		// whichever side this call happens, whatever that result was.
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
		ItemConversionHandler.execute(world, entity);
		return result;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// A null player skips both conversion and placement.
		if (player == null) return super.m_6225_(context);
		if (!player.m_6144_()) {
			// Not sneaking: run item conversion instead of placing
			if (!context.m_43725_().f_46443_) ItemConversionHandler.execute(context.m_43725_(), player);
			// The conversion ran only when f_46443_ is false, yet both sides return m_19078_ so
			// the use is reported on each side.
			return InteractionResult.m_19078_(context.m_43725_().f_46443_);
		}

		Level level = context.m_43725_();
		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		BlockPos pos = context.m_8083_();
		BlockState replaceState = level.m_8055_(pos);
		// If the clicked block fails m_60629_, the target moves one step toward the clicked face.
		// A new BlockPlaceContext is built at that position for the checks below.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}
		BlockState stateAt = level.m_8055_(pos);
		// Any failing check returns FAIL before the level is touched.
		if (!stateAt.m_60629_(placeContext)) return InteractionResult.FAIL;
		if (!level.m_6857_().m_61937_(pos)) return InteractionResult.FAIL;
		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) return InteractionResult.FAIL;

		// variant: 1..6 => SUB: 0..5; keep open=false
		int sub = Math.max(0, Math.min(5, variant - 1));
		// Because of the clamp above, variant 1 gives SUB 0 and variant 6 gives 5. Out-of-range
		// variants such as 0 or 9 pin to 0 or 5 instead of failing.
		Direction facing = player.m_6350_().m_122424_();
		boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
		BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
			.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.FRUIT_JUICE)
			.m_61124_(SnackStackBlock.FACING, facing)
			.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
			.m_61124_(SnackStackBlock.LEVEL, 0)
			.m_61124_(SnackStackBlock.SUB, sub)
			.m_61124_(SnackStackBlock.OPEN, false);
		if (!placed.m_60710_(level, pos)) return InteractionResult.FAIL;
		// If m_60710_ rejects the state or m_7731_ returns false, FAIL is returned and the item is
		// kept.
		if (!level.m_7731_(pos, placed, 3)) return InteractionResult.FAIL;

		if (!level.f_46443_) {
			// The block entity is seeded only when f_46443_ is false. It stores a one-item stack
			// made with m_41777_ and m_41764_(1), a count of 1 and a limit of 3.
			if (level.m_7702_(pos) instanceof JellyStackBlockEntity be) {
				ItemStack stored = context.m_43722_().m_41777_();
				stored.m_41764_(1);
				be.setStored(stored);
				be.setCount(1);
				be.setMaxStack(MAX_STACK_IN_BLOCK);
			}
			SoundType sound = placed.getSoundType(level, pos, player);
			// Volume is (v + 1) / 2 and pitch is 0.8 times the sound type's values. For example, a
			// volume of 1.0 stays 1.0.
			level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS, (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
			// When f_35937_ is set on the player's m_150110_(), the item stays in the hand.
			if (!player.m_150110_().f_35937_) {
				context.m_43722_().m_41774_(1);
			}
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return YumItemRenderer.INSTANCE;
			}
		});
	}
}
