/*
 * A single-stack snack pack that comes in one of two forms, chosen at construction. The unopened
 * form has no food properties and is turned into something else through ItemConversionHandler. The
 * opened form is eaten in bites: it counts bites per stack against a limit of two, feeds the
 * player and applies the shared consume effects. When the limit is hit it loses one item and
 * restarts the count for any items left. Sneak-use on a block places a konjac snack stack block
 * whose open flag shows whether the pack is opened or partly eaten, and on the server seeds the
 * block entity with a one-item copy.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;
import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

public class SpicyKonjacChewItem extends Item {
	/**
	 * Capacity handed to the placed block entity for a konjac stack.
	 */
	private static final int MAX_STACK_IN_BLOCK = 64;
	/**
	 * Bite limit of two, with counts read and written through each stack passed to the counter.
	 */
	private final BiteCounter biteCounter = new BiteCounter("yum:bites", 2);
	private final int variant;
	private final boolean openedByDefault;

	public SpicyKonjacChewItem(int variant) {
		// The one-argument form builds an unopened pack.
		this(variant, false);
	}

	public SpicyKonjacChewItem(int variant, boolean openedByDefault) {
		// Only the opened form gets food properties, with zero nutrition and saturation; the
		// unopened form has none and so is never eaten.
		super(openedByDefault
				? new Item.Properties().m_41487_(1)
				.m_41489_(new FoodProperties.Builder().m_38760_(0).m_38758_(0f).m_38765_().m_38767_())
				: new Item.Properties().m_41487_(1));
		this.variant = variant;
		this.openedByDefault = openedByDefault;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		// Unopened packs show no use animation because they are never eaten.
		return openedByDefault ? UseAnim.EAT : UseAnim.NONE;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// Unopened packs are converted instead of eaten
		if (!openedByDefault) {
			// The base item result is still returned, while the conversion runs only on the
			// server.
			InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
			if (!world.m_5776_()) {
				ItemConversionHandler.execute(world, entity);
			}
			return result;
		}

		ItemStack itemstack = entity.m_21120_(hand);
		FoodProperties food = itemstack.getFoodProperties(entity);
		// Eating needs food properties to be present and the player to be allowed to eat them;
		// otherwise the use fails.
		if (food != null && entity.m_36391_(food.m_38747_())) {
			entity.m_6672_(hand);
			return InteractionResultHolder.m_19096_(itemstack);
		}

		return InteractionResultHolder.m_19100_(itemstack);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// An unopened pack is never eaten, so finishing a use leaves it untouched.
		if (!openedByDefault) {
			return stack;
		}

		FoodProperties foodProperties = stack.getFoodProperties(entity);
		if (foodProperties != null && entity instanceof Player player) {
			player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
		}

		// The bite is counted after feeding but before the effects, so the effects see this bite
		// already recorded.
		biteCounter.incrementBites(stack);
		YumEffectsApi.applyConsumeEffects(level, entity, stack);

		// With a limit of two, the first bite leaves the pack in hand with one bite recorded, and
		// the second reaches the limit and removes one item.
		if (biteCounter.isMaxUsesReached(stack)) {
			stack.m_41774_(1);
			// If items remain after the shrink, the count is reset so the next item starts from
			// zero bites.
			if (!stack.m_41619_()) {
				biteCounter.resetBites(stack);
			}
		}

		return stack;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// Without a player, the base behaviour applies.
		if (player == null) {
			return super.m_6225_(context);
		}

		// A plain use converts an unopened pack on the server and reports success on both sides;
		// an opened pack falls through to the base behaviour.
		if (!player.m_6144_()) {
			if (!openedByDefault) {
				if (!context.m_43725_().f_46443_) {
					ItemConversionHandler.execute(context.m_43725_(), player);
				}
				return InteractionResult.m_19078_(context.m_43725_().f_46443_);
			}
			return super.m_6225_(context);
		}

		Level level = context.m_43725_();
		BlockPlaceContext placeContext = new BlockPlaceContext(context);

		BlockPos pos = context.m_8083_();
		BlockState replaceState = level.m_8055_(pos);
		// If the clicked block cannot be replaced, the target moves one block out along the
		// clicked face and the placement context is rebuilt for it.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}

		BlockState stateAt = level.m_8055_(pos);
		if (!stateAt.m_60629_(placeContext)) {
			return InteractionResult.FAIL;
		}

		// Placement also needs the position inside the world border and the player allowed to edit
		// it.
		if (!level.m_6857_().m_61937_(pos)) {
			return InteractionResult.FAIL;
		}

		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
			return InteractionResult.FAIL;
		}

		Direction facing = player.m_6350_().m_122424_();
		boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
		// The block is placed open if the pack is opened or already has at least one bite; an
		// unopened pack with 0 bites is placed closed.
		boolean open = openedByDefault || biteCounter.getCurrentBites(context.m_43722_()) > 0;
		BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
				.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.KONJAC)
				.m_61124_(SnackStackBlock.FACING, facing)
				.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
				.m_61124_(SnackStackBlock.LEVEL, 0)
				.m_61124_(SnackStackBlock.SUB, variant)
				.m_61124_(SnackStackBlock.OPEN, open);

		if (!placed.m_60710_(level, pos)) {
			return InteractionResult.FAIL;
		}

		// Flag 3 updates neighbours and notifies clients; a refused write returns before any item
		// is taken.
		if (!level.m_7731_(pos, placed, 3)) {
			return InteractionResult.FAIL;
		}

		// The block entity, the sound and the item cost are handled only on the server.
		if (!level.f_46443_) {
			if (level.m_7702_(pos) instanceof JellyStackBlockEntity jelly) {
				// The block entity stores a copy of the held stack cut to a count of one.
				ItemStack stored = context.m_43722_().m_41777_();
				stored.m_41764_(1);
				jelly.setStored(stored);
				jelly.setCount(1);
				jelly.setMaxStack(MAX_STACK_IN_BLOCK);
			}

			SoundType sound = placed.getSoundType(level, pos, player);
			// Volume is averaged with 1 and pitch is scaled by 0.8, so a volume of 1.0 stays 1.0
			// and a pitch of 1.0 becomes 0.8.
			level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS,
					(sound.m_56773_() + 1.0f) / 2.0f, sound.m_56774_() * 0.8f);

			// Players in creative mode keep the pack.
			if (!player.m_150110_().f_35937_) {
				context.m_43722_().m_41774_(1);
			}
		}

		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
	}

	@Override
	public Optional<TooltipComponent> m_142422_(ItemStack stack) {
		// The tooltip image is built by the bite counter from this stack.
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
