/*
 * Defines an edible popcorn item that is eaten over several bites and can be set down as a
 * SNACK_STACK block of kind POPCORN_SNACK. m_7203_ starts a use only when m_36391_ accepts the
 * food's m_38747_ value. m_5922_ then feeds a Player, counts a bite in biteCounter and runs the
 * YumEffectsApi consume effects, calling m_41774_(1) once the counter reports its limit. m_6225_
 * places the block when m_6144_ holds and copies one item into the JellyStackBlockEntity. Tooltip
 * images come from BiteCounter, and rendering comes from YumItemRenderer.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;
import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.init.YumModBlocks;

public class PopcornSnackItem extends Item {

	/**
	 * Handed to setMaxStack when the block is placed; popcorn blocks hold 1, while PopsicleItem
	 * and SodaItem pass 3.
	 */
	private static final int MAX_STACK_IN_BLOCK = 1;
	/**
	 * One BiteCounter serves every popcorn stack, so per-stack progress can only come from the
	 * ItemStack passed to its methods; the name "bites" differs from PopsicleItem's "yum:bites",
	 * and 4 is the limit here.
	 */
	private final BiteCounter biteCounter = new BiteCounter("bites", 4);

	public PopcornSnackItem() {
		// The FoodProperties built here are read back through getFoodProperties in both m_7203_
		// and m_5922_, so editing them changes both the use gate and what each bite gives.
		super(new Properties()
				.m_41487_(1)
				.m_41497_(Rarity.COMMON)
				.m_41489_(new FoodProperties.Builder()
						.m_38760_(1)
						.m_38758_(0.5F)
						.m_38765_()
						.m_38767_()));
	}

	@Override
	public UseAnim m_6164_(ItemStack itemstack) {
		return UseAnim.EAT;
	}

	@Override
	public int m_8105_(ItemStack itemstack) {
		// Same length as SealedGiftBoxItem's OPEN_TIME; m_5922_ runs once per completed use of
		// this length.
		return 32;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		ItemStack itemstack = entity.m_21120_(hand);
		// When m_36391_ rejects the m_38747_ value, m_19100_ is returned and m_5922_ never runs
		// for this hand.
		if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
			entity.m_6672_(hand);
			return InteractionResultHolder.m_19096_(itemstack);
		}
		return InteractionResultHolder.m_19100_(itemstack);
	}

	@Override
	public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {

		// Food is applied on every bite, not only the last one, so a popcorn eaten in 4 bites
		// feeds the player four times.
		FoodProperties foodProperties = itemstack.getFoodProperties(entity);
		if (foodProperties != null)
			if (entity instanceof Player player) {
				player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());

			}
		// Counting before isMaxUsesReached lets the check see the bite just taken.
		biteCounter.incrementBites(itemstack);
		// Effects run before the max-uses branch, as in PopsicleItem, so they see the stack whole.
		YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
		// Unlike PopsicleItem, resetBites is not called after m_41774_(1).
		if (biteCounter.isMaxUsesReached(itemstack)) {
			itemstack.m_41774_(1);
		}
		return itemstack;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// A use with no player falls back to the inherited behaviour.
		if (player == null)
			return super.m_6225_(context);
		// Placement happens only when m_6144_ is true; otherwise the inherited block-use handling
		// applies.
		if (!player.m_6144_())
			return super.m_6225_(context);

		Level level = context.m_43725_();
		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		BlockPos pos = context.m_8083_();
		BlockState replaceState = level.m_8055_(pos);
		// If the clicked block cannot be replaced, the target moves one step across the clicked
		// face (m_43719_). A new BlockPlaceContext is then built with a hit at that spot, so the
		// test below judges the neighbour.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}
		BlockState stateAt = level.m_8055_(pos);
		// Each of these three guards returns FAIL before the world changes: the spot must be
		// replaceable, pass the m_6857_ test and pass m_36204_ for this player.
		if (!stateAt.m_60629_(placeContext))
			return InteractionResult.FAIL;
		if (!level.m_6857_().m_61937_(pos))
			return InteractionResult.FAIL;
		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_()))
			return InteractionResult.FAIL;

		Direction facing = player.m_6350_().m_122424_();
		boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;

		// Every new popcorn block starts at LEVEL 0, SUB 0 and OPEN false; only the SNACK value
		// differs from PopsicleItem's placement.
		BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
				.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.POPCORN_SNACK)
				.m_61124_(SnackStackBlock.FACING, facing)
				.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
				.m_61124_(SnackStackBlock.LEVEL, 0)
				.m_61124_(SnackStackBlock.SUB, 0)
				.m_61124_(SnackStackBlock.OPEN, false);

		// A failure in m_60710_ or m_7731_ returns FAIL before the block entity or the held item
		// is touched.
		if (!placed.m_60710_(level, pos))
			return InteractionResult.FAIL;
		if (!level.m_7731_(pos, placed, 3))
			return InteractionResult.FAIL;

		// Block entity setup, the sound and the item use run only where f_46443_ is false; both
		// sides return through m_19078_.
		if (!level.f_46443_) {
			BlockEntity be = level.m_7702_(pos);
			if (be instanceof JellyStackBlockEntity stack) {
				// The copy is cut to count 1, so the block records a single item however many are
				// held; setCount(1) starts the block at one of MAX_STACK_IN_BLOCK.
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
	public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, world, tooltip, flag);
	}

	@Override
	public Optional<TooltipComponent> m_142422_(ItemStack stack) {
		// BiteCounter reads the bite state from this stack to build the tooltip image.
		return biteCounter.getTooltipImage(stack);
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
