/*
 * A single-stack drink that is used up over several drinks and can also be set down as a snack
 * stack block. A BiteCounter tracks the drinks on each stack. Right-click starts the drink
 * animation when the player may eat. Finishing the use counts one drink, feeds the player from the
 * item's food properties and applies the shared consume effects, then removes the item once the
 * counter reports its limit. Sneak-use on a block runs a placement path instead: it finds a
 * replaceable spot, builds a mineral-water snack stack state and, on the server, seeds that
 * block's entity with a one-item copy of the held stack.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;
import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.init.YumModBlocks;

public class SodaoItem extends Item {
	/**
	 * Capacity handed to the placed block entity, so a stack block started from this drink holds
	 * at most three.
	 */
	private static final int MAX_STACK_IN_BLOCK = 3;
	/**
	 * One counter per SodaoItem instance, sized to that item's maxUses.
	 */
	private final BiteCounter biteCounter;
	/**
	 * Index of the drink's look; the placement path maps it onto the block's SUB value.
	 */
	private final int variant;
	private final int nutrition;
	private final float saturation;
	private final int maxUses;

	/**
	 * Stacks are capped at one, and the food properties built here from nutrition and saturation
	 * are what the use and finish paths read back through getFoodProperties.
	 */
	public SodaoItem(int variant, int nutrition, float saturation, int maxUses) {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON)
				.m_41489_(new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation).m_38765_().m_38767_()));
		this.variant = variant;
		this.nutrition = nutrition;
		this.saturation = saturation;
		this.maxUses = maxUses;
		this.biteCounter = new BiteCounter("drinks", maxUses);
	}

	@Override
	public UseAnim m_6164_(ItemStack itemstack) {
		return UseAnim.DRINK;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		ItemStack itemstack = entity.m_21120_(hand);
		// Drinking starts only when the player may eat this food under its properties; otherwise
		// the use fails and the stack is left as it is.
		if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
			entity.m_6672_(hand);
			return InteractionResultHolder.m_19096_(itemstack);
		}
		
		return InteractionResultHolder.m_19100_(itemstack);
	}	
	
	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// Sneak-use places the drink as a snack stack block
		if (player != null && player.m_6144_()) {
			Level level = context.m_43725_();
			BlockPlaceContext placeContext = new BlockPlaceContext(context);
			
			BlockPos pos = context.m_8083_();
			BlockState replaceState = level.m_8055_(pos);
			// If the clicked block cannot be replaced, the target moves one block out along the
			// clicked face and the placement context is rebuilt for that position, so the later
			// checks test the neighbour.
			if (!replaceState.m_60629_(placeContext)) {
				pos = pos.m_121945_(context.m_43719_());
				BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
				placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
			}
			
			BlockState stateAt = level.m_8055_(pos);
			// The target, moved or not, must itself be replaceable, or nothing is placed.
			if (!stateAt.m_60629_(placeContext)) {
				return InteractionResult.FAIL;
			}
			
			// Placement also needs the position inside the world border and the player allowed to
			// edit it with this stack.
			if (!level.m_6857_().m_61937_(pos)) {
				return InteractionResult.FAIL;
			}
			
			if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
				return InteractionResult.FAIL;
			}
			
			// Clamps variant minus one into 0..5: variant 1 gives 0, variant 4 gives 3, variant 0
			// gives 0 and variant 9 gives 5.
			int sub = Math.max(0, Math.min(5, variant - 1));
			// The block faces back toward the player, opposite the player's horizontal facing.
			Direction facing = player.m_6350_().m_122424_();
			// The block is waterlogged only when the target already holds water.
			boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
			BlockState placed = YumModBlocks.SNACK_STACK.get().m_49966_()
					.m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.MINERAL_WATER)
					.m_61124_(SnackStackBlock.FACING, facing)
					.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
					.m_61124_(SnackStackBlock.LEVEL, 0)
					.m_61124_(SnackStackBlock.SUB, sub)
					.m_61124_(SnackStackBlock.OPEN, true);
		
			// States that cannot survive at the target are rejected before anything is written.
			if (!placed.m_60710_(level, pos)) {
				return InteractionResult.FAIL;
			}
			
			// Flag 3 both updates neighbours and sends the change to clients; a refused write
			// returns before any item is taken.
			if (!level.m_7731_(pos, placed, 3)) {
				return InteractionResult.FAIL;
			}
			
			// Setting up the block entity, playing the sound and taking the item happen only on
			// the server; the client just reports success.
			if (!level.f_46443_) {
				if (level.m_7702_(pos) instanceof JellyStackBlockEntity jelly) {
					// The block entity keeps a copy of the held stack cut to a count of one, so
					// the data on the held stack goes into the block.
					ItemStack stored = context.m_43722_().m_41777_();
					stored.m_41764_(1);
					jelly.setStored(stored);
					jelly.setCount(1);
					jelly.setMaxStack(MAX_STACK_IN_BLOCK);
				}
				
				SoundType sound = placed.getSoundType(level, pos, player);
				// Volume is averaged with 1 and pitch is scaled by 0.8: a volume of 0.6 becomes
				// 0.8, and a pitch of 1.0 becomes 0.8.
				level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS,
						(sound.m_56773_() + 1.0f) / 2.0f, sound.m_56774_() * 0.8f);
				
				// Players in creative mode keep the item.
				if (!player.m_150110_().f_35937_) {
					context.m_43722_().m_41774_(1);
				}
			}
			
			// Reports success on the client and consume on the server.
			return InteractionResult.m_19078_(level.f_46443_);
		}
		
		return super.m_6225_(context);
	}
	
	@Override
	public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
		// The drink is counted first, so the limit check below already includes this use.
		biteCounter.incrementBites(itemstack);
		FoodProperties foodProperties = itemstack.getFoodProperties(entity);
		if (foodProperties != null && entity instanceof Player player) {
			player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
		}
		
		// Effects run before the possible shrink, so they see the stack as it is during this use.
		YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
		// The item is removed only once the counter reports its limit; until then the same stack
		// comes back with one more drink recorded.
		if (biteCounter.isMaxUsesReached(itemstack)) {
			itemstack.m_41774_(1);
		}
		return itemstack;
	}

	@Override
	public boolean isRepairable(ItemStack itemstack) {
		return false;
	}

	@Override
	public boolean m_8120_(ItemStack itemstack) {
		return false;
	}

	/**
	 * No durability bar is drawn for this item.
	 */
	@Override
	public boolean m_142522_(ItemStack stack) {
		return false;
	}

	@Override
	public int m_142159_(ItemStack stack) {
		return super.m_142159_(stack);
	}

	@Override
	public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, world, tooltip, flag);
	}

	@Override
	public Optional<TooltipComponent> m_142422_(ItemStack stack) {
		// The tooltip image is built by the bite counter from this particular stack.
		return biteCounter.getTooltipImage(stack);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		// Item rendering is delegated to the shared YumItemRenderer instance.
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return YumItemRenderer.INSTANCE;
			}
		});
	}
}
