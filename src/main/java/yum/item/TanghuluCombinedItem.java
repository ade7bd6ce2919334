/*
 * A single-stack skewer holding a fixed number of pieces, which can be split or combined in
 * inventory screens and placed as a tanghulu block. Right-clicking with the skewer on an empty
 * slot splits it: a one-piece skewer goes in the slot and the remaining pieces go on the cursor.
 * Right-clicking a two-piece skewer onto a one-piece skewer merges them into a three-piece one.
 * Sneak-use on a block places a tanghulu block that faces the player and whose COUNT matches this
 * skewer's count.
 */
package yum.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import yum.block.TanghuluBlock;
import yum.init.YumModBlocks;
import yum.init.YumModItems;

public class TanghuluCombinedItem extends Item {
	/**
	 * Pieces on this skewer; the split and merge rules handle only 2 and 3, and the value becomes
	 * the placed block's COUNT.
	 */
	private final int count;

	public TanghuluCombinedItem(int count) {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
		this.count = count;
	}

	@Override
	public boolean m_142207_(ItemStack stack, Slot slot, ClickAction action, Player player) {
		// Only the secondary click is handled here; any other click keeps the default handling.
		if (action != ClickAction.SECONDARY) {
			return false;
		}

		ItemStack slotStack = slot.m_7993_();
		// Right-clicking an empty slot splits the skewer
		if (slotStack.m_41619_() && slot.m_5857_(new ItemStack(YumModItems.TANGHULU_1.get()))) {
			// A count of 2 splits into 1 in the slot and 1 on the cursor; the carried skewer is
			// replaced rather than shrunk.
			if (count == 2) {
				slot.m_5852_(new ItemStack(YumModItems.TANGHULU_1.get()));
				player.f_36096_.m_142503_(new ItemStack(YumModItems.TANGHULU_1.get()));
				return true;
			}
			// A count of 3 splits into 1 in the slot and 2 on the cursor.
			if (count == 3) {
				slot.m_5852_(new ItemStack(YumModItems.TANGHULU_1.get()));
				player.f_36096_.m_142503_(new ItemStack(YumModItems.TANGHULU_2.get()));
				return true;
			}
			// Other counts, such as 1, cannot split.
			return false;
		}

		// Two plus one: the slot's one-piece skewer becomes a three-piece skewer and the carried
		// two-piece skewer is used up.
		if (count == 2 && slotStack.m_41720_() == YumModItems.TANGHULU_1.get()) {
			slot.m_5852_(new ItemStack(YumModItems.TANGHULU_3.get()));
			stack.m_41774_(1);
			return true;
		}

		return false;
	}

	@Override
	public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
		// Every click is declined, so placing other items onto this skewer keeps the default
		// handling.
		if (action != ClickAction.SECONDARY) {
			return false;
		}

		return false;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		if (player != null && player.m_6144_()) {
			Level level = context.m_43725_();
			BlockPlaceContext placeContext = new BlockPlaceContext(context);

			BlockPos pos = context.m_8083_();
			BlockState replaceState = level.m_8055_(pos);
			// If the clicked block cannot be replaced, the target moves one block out along the
			// clicked face and the context is rebuilt for it.
			if (!replaceState.m_60629_(placeContext)) {
				pos = pos.m_121945_(context.m_43719_());
				BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
				placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
			}

			BlockState stateAt = level.m_8055_(pos);
			if (!stateAt.m_60629_(placeContext)) {
				return InteractionResult.FAIL;
			}

			// Placement also needs the position inside the world border and the player allowed to
			// edit it.
			if (!level.m_6857_().m_61937_(pos)) {
				return InteractionResult.FAIL;
			}

			if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
				return InteractionResult.FAIL;
			}

			// The block faces back toward the player and records this skewer's piece count.
			BlockState placed = YumModBlocks.TANGHULU_BLOCK.get().m_49966_()
					.m_61124_(TanghuluBlock.FACING, player.m_6350_().m_122424_())
					.m_61124_(TanghuluBlock.COUNT, count);

			if (!placed.m_60710_(level, pos)) {
				return InteractionResult.FAIL;
			}

			if (!level.m_7731_(pos, placed, 3)) {
				return InteractionResult.FAIL;
			}

			// The sound and the item cost happen only on the server, and players in creative mode
			// keep the skewer.
			if (!level.f_46443_) {
				SoundType sound = placed.getSoundType(level, pos, player);
				level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS,
						(sound.m_56773_() + 1.0f) / 2.0f, sound.m_56774_() * 0.8f);
				if (!player.m_150110_().f_35937_) {
					context.m_43722_().m_41774_(1);
				}
			}

			// Reports success on the client and consume on the server.
			return InteractionResult.m_19078_(level.f_46443_);
		}

		return super.m_6225_(context);
	}
}
