/*
 * Defines an unopened cola can item in two variants. Used against a block while the player passes
 * the m_6144_ check, it places a SnackStackBlock of kind CANNED_COLA; otherwise it runs
 * ItemConversionHandler. Placement settles a target position, checks it against the world border,
 * the player and the new state, then writes the state with flag 3. After that, only when f_46443_
 * is false, it seeds the JellyStackBlockEntity, plays a sound and removes one item. Use in the air
 * also triggers the conversion, and the client draws the item with YumItemRenderer.
 */
package yum.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

public class CannedColaItem extends Item {
	/**
	 * The limit handed to the block entity through setMaxStack when a can is placed; the block
	 * starts at count 1 of this 3.
	 */
	private static final int MAX_STACK_IN_BLOCK = 3;
	/**
	 * Each constant holds an item name, a Chinese display name and a config key; for both
	 * constants the item name and the config key are the same string. Within this file only TYPE_2
	 * is singled out, when choosing SUB.
	 */
	public enum ColaType {
		TYPE_1("canned_cola_1", "罐装可乐", "canned_cola_1"),
		TYPE_2("canned_cola_2", "罐装可乐2", "canned_cola_2");

		private final String itemName;
		private final String chineseName;
		private final String configKey;

		ColaType(String itemName, String chineseName, String configKey) {
			this.itemName = itemName;
			this.chineseName = chineseName;
			this.configKey = configKey;
		}

		public String getItemName() {
			return this.itemName;
		}

		public String getChineseName() {
			return this.chineseName;
		}

		public String getConfigKey() {
			return this.configKey;
		}
	}
	/**
	 * Fixed for each item instance; it decides the SUB value written into the placed block.
	 */
	private final ColaType colaType;
	public CannedColaItem(ColaType colaType) {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
		this.colaType = colaType;
	}

	public ColaType getColaType() {
		return this.colaType;
	}
	/**
	 * The three boolean overrides all return false, and the int override only defers to the
	 * superclass.
	 */
	public boolean isRepairable(ItemStack itemstack) {return false;}
	public boolean m_8120_(ItemStack itemstack) {return false;}
	public boolean m_142522_(ItemStack itemstack) {return false;}
	public int m_142159_(ItemStack itemstack) {return super.m_142159_(itemstack);}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(itemstack, world, tooltip, flag);
		// Adds a gray line (§7) after the default tooltip, telling the player to right-click to
		// open the can.
		tooltip.add(Component.m_237113_("§7右键打开罐装可乐"));
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// Only this branch places a block. A null player, or one failing m_6144_, falls through to
		// the conversion path at the end.
		if (player != null && player.m_6144_()) {
			var level = context.m_43725_();
			BlockPlaceContext placeContext = new BlockPlaceContext(context);
			BlockPos pos = context.m_8083_();

			BlockState replaceState = level.m_8055_(pos);
			// If the clicked position's state rejects the place context, the target moves one step
			// in the context's direction. The context is then rebuilt from a new BlockHitResult at
			// that position, so every later check uses the neighbour.
			if (!replaceState.m_60629_(placeContext)) {
				pos = pos.m_121945_(context.m_43719_());
				BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
				placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
			}

			// This check runs on whichever position was settled, so an occupied neighbour returns
			// FAIL with nothing placed and no item spent.
			BlockState stateAt = level.m_8055_(pos);
			if (!stateAt.m_60629_(placeContext)) {
				return InteractionResult.FAIL;
			}

			// The world border and player checks both run before any block write, so a failure
			// leaves the world and the stack untouched.
			if (!level.m_6857_().m_61937_(pos)) {
				return InteractionResult.FAIL;
			}
			if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
				return InteractionResult.FAIL;
			}

			// TYPE_2 maps to SUB 1 and TYPE_1 to 0; waterlogged is true only when the fluid type
			// at the target is Fluids.f_76193_.
			int sub = (colaType == ColaType.TYPE_2) ? 1 : 0;
			Direction facing = player.m_6350_().m_122424_();
			boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
			// Every newly placed stack starts at LEVEL 0 with OPEN false.
			BlockState placed = YumModBlocks.SNACK_STACK.get()
					.m_49966_().m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.CANNED_COLA)
					.m_61124_(SnackStackBlock.FACING, facing)
					.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
					.m_61124_(SnackStackBlock.LEVEL, 0)
					.m_61124_(SnackStackBlock.SUB, sub)
					.m_61124_(SnackStackBlock.OPEN, false);

			// A state that is invalid at the target, or a rejected write, returns FAIL without
			// consuming the can.
			if (!placed.m_60710_(level, pos)) {
				return InteractionResult.FAIL;
			}
			if (!level.m_7731_(pos, placed, 3)) {
				return InteractionResult.FAIL;
			}

			// The block entity setup, the sound and the item removal run only when f_46443_ is
			// false; the other side only receives the result below.
			if (!level.f_46443_) {
				// The stored copy is cut to count 1, so it holds one can whatever the held stack
				// size, and the count starts at 1 against the limit of 3.
				if (level.m_7702_(pos) instanceof JellyStackBlockEntity be) {
					ItemStack stored = context.m_43722_().m_41777_();
					stored.m_41764_(1);
					be.setStored(stored);
					be.setCount(1);
					be.setMaxStack(MAX_STACK_IN_BLOCK);
				}

				SoundType st = placed.getSoundType(level, pos, player);
				// Volume is (v + 1) / 2 and pitch is 0.8 times the sound type's value; for
				// example, v = 1.0 gives volume 1.0, and pitch 1.0 gives 0.8.
				level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS,
						(st.m_56773_() + 1.0F) / 2.0F, st.m_56774_() * 0.8F);

				// The can is taken only when the flag on the player's m_150110_() object is false.
				if (!player.m_150110_().f_35937_) {
					context.m_43722_().m_41774_(1);
				}
			}
			// The returned result is chosen from the f_46443_ flag, so the two sides report
			// different results.
			return InteractionResult.m_19078_(level.f_46443_);
		}

		// The conversion runs only when f_46443_ is false and a player exists, yet SUCCESS is
		// returned on both sides, even with a null player.
		Level level = context.m_43725_();
		if (!level.f_46443_ && player != null) {
			ItemConversionHandler.execute(level, player);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		// The superclass result is kept and returned unchanged; the conversion is only a side
		// effect when f_46443_ is false.
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, player, hand);
		if (!world.f_46443_) {
			ItemConversionHandler.execute(world, player);
		}
		return result;
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		// Supplies YumItemRenderer.INSTANCE as the custom renderer for this item.
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return YumItemRenderer.INSTANCE;
			}
		});
	}

}
