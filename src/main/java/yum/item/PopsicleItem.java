/*
 * Defines a stackable popsicle that is eaten over three bites and can be set down as a SNACK_STACK
 * block of kind POPSICLE. Eating follows the same path as PopcornSnackItem: m_7203_ gates on
 * m_36391_, and m_5922_ feeds, counts a bite and runs YumEffectsApi. It then removes one popsicle
 * at the limit and resets the counter so the rest of the stack starts over. Placement in m_6225_
 * requires m_6144_ and stores a single copy of the item in the JellyStackBlockEntity.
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

public class PopsicleItem extends Item {

	/**
	 * Handed to setMaxStack at placement, so one popsicle block can hold up to 3.
	 */
	private static final int MAX_STACK_IN_BLOCK = 3;
	/**
	 * One BiteCounter is shared by every popsicle stack; its progress is read from the ItemStack
	 * passed in, with the name "yum:bites" and a limit of 3.
	 */
	private final BiteCounter biteCounter = new BiteCounter("yum:bites", 3);

	public PopsicleItem() {
		// Both numbers given to the food builder are zero, so what a popsicle does beyond the use
		// itself comes from YumEffectsApi.
		super(new Properties()
				.m_41487_(64)
				.m_41489_(new FoodProperties.Builder()
						.m_38760_(0)
						.m_38758_(0.0F)
						.m_38765_()
						.m_38767_()));
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.EAT;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		ItemStack itemstack = entity.m_21120_(hand);
		// If m_36391_ rejects the food's m_38747_ value, the use never starts and m_5922_ is not
		// reached.
		if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
			entity.m_6672_(hand);
			return InteractionResultHolder.m_19096_(itemstack);
		} else
			return InteractionResultHolder.m_19100_(itemstack);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		FoodProperties foodProperties = stack.getFoodProperties(entity);
		if (foodProperties != null) {
			// Only a Player is fed; other entities still count the bite.
			if (entity instanceof Player player)
				player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());

		}
		biteCounter.incrementBites(stack);
		YumEffectsApi.applyConsumeEffects(level, entity, stack);
		// The bite count belongs to the whole ItemStack. With three popsicles held, bites 1 to 3
		// eat the first one; at the limit m_41774_(1) removes it, and resetBites keeps the next
		// popsicle from inheriting the reached limit.
		if (biteCounter.isMaxUsesReached(stack)) {
			stack.m_41774_(1);
			// the remaining popsicles in the stack start fresh
			if(!stack.m_41619_()){
				biteCounter.resetBites(stack);
			}
		}
		return stack;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// A missing player, or one for whom m_6144_ is false, gets the inherited handling instead
		// of placement.
		if (player == null || !player.m_6144_())
			return super.m_6225_(context);
		Level level = context.m_43725_();

		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		BlockPos pos = context.m_8083_();
		BlockState replaceState = level.m_8055_(pos);
		// An unreplaceable clicked block moves the target one step across the clicked face, with a
		// fresh BlockPlaceContext for that spot.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}

		BlockState stateAt = level.m_8055_(pos);
		// These guards return FAIL before the world changes if the spot is not replaceable or
		// fails the m_6857_ or m_36204_ test.
		if (!stateAt.m_60629_(placeContext))
			return InteractionResult.FAIL;
		if (!level.m_6857_().m_61937_(pos))
			return InteractionResult.FAIL;
		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_()))
			return InteractionResult.FAIL;

		Direction facing = player.m_6350_().m_122424_();
		boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;

		// New popsicle blocks start at LEVEL 0, SUB 0 and OPEN false.
		BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
				.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.POPSICLE)
				.m_61124_(SnackStackBlock.FACING, facing)
				.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
				.m_61124_(SnackStackBlock.LEVEL, 0)
				.m_61124_(SnackStackBlock.SUB, 0)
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
				// A one-item copy is stored, so the block starts with count 1 out of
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
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
	}

	@Override
	public Optional<TooltipComponent> m_142422_(ItemStack stack) {
		// The tooltip image is built by BiteCounter from this stack's bite state.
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
