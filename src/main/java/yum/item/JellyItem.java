/*
 * Defines a stackable jelly item in numbered variants. Its m_5922_ override applies the stack's
 * FoodProperties to a player and adds one of four MobEffectInstances chosen by variant, but only
 * when level.f_46443_ is false. It also counts bites through a BiteCounter and removes one item
 * each time the counter reports its limit. When m_6144_() is true for the player, using the item
 * on a block places a SNACK_STACK state of kind JELLY with the variant in SUB. Placement then
 * seeds the JellyStackBlockEntity with a one-item stack. Rendering goes through
 * YumItemRenderer.INSTANCE.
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.init.YumModBlocks;

public class JellyItem extends Item {
    /**
     * Evaluates to 600, the same duration for every variant's effect.
     */
    private static final int EFFECT_DURATION_TICKS = 20 * 30;
    private static final int MAX_BITES = 3;
    private static final int MAX_STACK_IN_BLOCK = 3;
    
    /**
     * A single counter object serves every stack of this item: it holds only the key and the limit
     * of 3. Each call works on the ItemStack passed to it.
     */
    private final BiteCounter biteCounter = new BiteCounter("yum:bites", MAX_BITES);
	/**
	 * Picks the effect in m_5922_ (0, 1, 2, or anything else for the default case) and is written
	 * unchanged into SUB when the item is placed.
	 */
	private final int variant;

	public JellyItem(int variant) {
		// m_41487_ gets 64, and both numeric FoodProperties builder arguments are zero.
		super(new Item.Properties()
			.m_41487_(64)
			.m_41489_(new FoodProperties.Builder()
				.m_38760_(0)
				.m_38758_(0f)
				.m_38765_()
				.m_38767_()));
		this.variant = variant;
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.EAT;
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
		// apply nutrition/saturation
		FoodProperties foodProperties = stack.getFoodProperties(entity);
		// Entities that are not Player skip this step but still receive the effect and still count
		// a bite below.
		if (foodProperties != null && entity instanceof Player) {
			Player player = (Player) entity;
			player.m_36324_().m_38707_(
				foodProperties.m_38744_(),
				foodProperties.m_38745_()
			);
		}

		// Effects are added only when f_46443_ is false, while bite counting below runs on both
		// sides.
		if (!level.f_46443_) {
			// For example, variant 5, or a negative variant, falls to the default branch. Every
			// branch uses amplifier 0.
			switch (variant) {
				case 0:
					entity.m_7292_(new MobEffectInstance(MobEffects.f_19607_, EFFECT_DURATION_TICKS, 0));
					break;
				case 1:
					entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EFFECT_DURATION_TICKS, 0));
					break;
				case 2:
					entity.m_7292_(new MobEffectInstance(MobEffects.f_19598_, EFFECT_DURATION_TICKS, 0));
					break;
				default:
					entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, EFFECT_DURATION_TICKS, 0));
					break;
			}
		}

		// increment bites
		biteCounter.incrementBites(stack);
		// When the limit is reached, one item leaves the stack. If items remain, the count is
		// reset so the next item starts at zero. For example, a stack of 5 drops to 4 with a fresh
		// count, while a stack of 1 empties and keeps its count.
		if (biteCounter.isMaxUsesReached(stack)) {
			stack.m_41774_(1);
			if (!stack.m_41619_()) {
				biteCounter.resetBites(stack);
			}
		}

		// Returns the same stack instance that was changed in place, which may now be empty.
		return stack;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// Without a player, or when m_6144_() is false, the default behaviour runs and nothing is
		// placed.
		if (player == null || !player.m_6144_()) {
			return super.m_6225_(context);
		}

		Level level = context.m_43725_();
		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		BlockPos pos = context.m_8083_();
		BlockState replaceState = level.m_8055_(pos);
		// If the clicked block fails m_60629_, the target moves one step toward the clicked face.
		// A new BlockPlaceContext is then built from a BlockHitResult at that position, so later
		// checks judge the new spot.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}

		// Each of these three checks returns FAIL before the level is changed. They are the
		// replaceability of the final position, the level's m_6857_() test and the player's
		// m_36204_ test.
		BlockState stateAt = level.m_8055_(pos);
		if (!stateAt.m_60629_(placeContext)) return InteractionResult.FAIL;
		if (!level.m_6857_().m_61937_(pos)) return InteractionResult.FAIL;
		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) return InteractionResult.FAIL;

		Direction facing = player.m_6350_().m_122424_();
		// Compares only the fluid type at the position with Fluids.f_76193_, so any amount of that
		// fluid sets the flag.
		boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
		// LEVEL starts at 0 and OPEN at false, and the state is built fresh from m_49966_ rather
		// than from whatever was at pos.
		BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
			.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.JELLY)
			.m_61124_(SnackStackBlock.FACING, facing)
			.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
			.m_61124_(SnackStackBlock.LEVEL, 0)
			// Encode jelly variant into SUB property
			.m_61124_(SnackStackBlock.SUB, this.variant)
			// keep closed upon placement
			.m_61124_(SnackStackBlock.OPEN, false);

		// m_60710_ must accept the state, and m_7731_ (called with 3) must report success.
		// Otherwise FAIL is returned and no item is taken.
		if (!placed.m_60710_(level, pos)) return InteractionResult.FAIL;
		boolean success = level.m_7731_(pos, placed, 3);
		if (!success) return InteractionResult.FAIL;

		if (!level.f_46443_) {
			// If the block entity there is not a JellyStackBlockEntity, seeding is skipped but the
			// sound and the item removal below still happen. The stored stack comes from m_41777_
			// with its count forced to 1.
			if (level.m_7702_(pos) instanceof JellyStackBlockEntity be) {
				ItemStack stored = context.m_43722_().m_41777_();
				stored.m_41764_(1);
				be.setStored(stored);
				be.setCount(1);
				be.setMaxStack(MAX_STACK_IN_BLOCK);
			}

			// Volume is (v + 1) / 2 and pitch is 0.8 times the sound type's pitch. For example, a
			// volume of 0.5 plays at 0.75.
			SoundType sound = placed.getSoundType(level, pos, player);
			level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS,
				(sound.m_56773_() + 1.0F) / 2.0F,
				sound.m_56774_() * 0.8F);

			// The held stack loses one item unless f_35937_ is set on the player's m_150110_().
			if (!player.m_150110_().f_35937_) {
				context.m_43722_().m_41774_(1);
			}
		}

		// Both sides return the m_19078_ result for their own value of f_46443_.
		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
	}

	@Override
	public Optional<TooltipComponent> m_142422_(ItemStack stack) {
		// The tooltip image comes from the same BiteCounter that the bite logic uses.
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
