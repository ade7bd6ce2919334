/*
 * A spicy snack item with the EAT animation and a use duration of 32. Used against a block while
 * the player passes m_6144_, it places a SnackStackBlock of kind CHINESE_SPICY_SNACK_FOOD.
 * Otherwise, block use and air use both run ItemConversionHandler away from the client. Placement
 * settles a target, checks the border, the player and the state, and writes it with SUB 0. Then,
 * when f_46443_ is false, it seeds the JellyStackBlockEntity with a one-item copy and a limit of
 * 1, plays a sound and removes one item.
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

/**
 * 麻辣小食，使用堆叠方块存放
 */
public class ChinesespicysnackfoodItem extends Item {
	/**
	 * With a limit of 1, the placed block is already at its limit at the starting count of 1.
	 */
	private static final int MAX_STACK_IN_BLOCK = 1;

	public ChinesespicysnackfoodItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}

	@Override
	public UseAnim m_6164_(ItemStack itemstack) {
		return UseAnim.EAT;
	}

	@Override
	public int m_8105_(ItemStack itemstack) {
		return 32;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
		ItemStack stack = result.m_19095_();
		// The conversion runs only when m_5776_ is false; the superclass result is returned as it
		// is.
		if (!world.m_5776_())
			ItemConversionHandler.execute(world, entity);
		return result;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Player player = context.m_43723_();
		// A null player defers to the superclass, so neither placement nor conversion happens.
		if (player == null)
			return super.m_6225_(context);

		// 未蹲下时只进行其他逻辑，不放置方块
		if (!player.m_6144_()) {
			// Without m_6144_, only the conversion runs, and the result is still built from the
			// f_46443_ flag.
			if (!context.m_43725_().f_46443_)
				ItemConversionHandler.execute(context.m_43725_(), player);
			return InteractionResult.m_19078_(context.m_43725_().f_46443_);
		}

		var level = context.m_43725_();
		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		BlockPos pos = context.m_8083_();

		BlockState replaceState = level.m_8055_(pos);
		// If the clicked position's state rejects placement, the target moves one step in the
		// context's direction and the context is rebuilt for that neighbour.
		if (!replaceState.m_60629_(placeContext)) {
			pos = pos.m_121945_(context.m_43719_());
			BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
			placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
		}

		BlockState stateAt = level.m_8055_(pos);
		// Every check below returns FAIL before any write, so a refused placement leaves the stack
		// intact.
		if (!stateAt.m_60629_(placeContext)) {
			return InteractionResult.FAIL;
		}
		if (!level.m_6857_().m_61937_(pos)) {
			return InteractionResult.FAIL;
		}

		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
			return InteractionResult.FAIL;
		}

		Direction facing = player.m_6350_().m_122424_();
		// Waterlogged is true only when the fluid type at the target is Fluids.f_76193_.
		boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
		BlockState placed = YumModBlocks.SNACK_STACK.get()
				.m_49966_().m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.CHINESE_SPICY_SNACK_FOOD)
				.m_61124_(SnackStackBlock.FACING, facing)
				.m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
				.m_61124_(SnackStackBlock.LEVEL, 0)
				.m_61124_(SnackStackBlock.SUB, 0)
				.m_61124_(SnackStackBlock.OPEN, false);

		if (!placed.m_60710_(level, pos)) {
			return InteractionResult.FAIL;
		}
		// A state invalid at the target, or a rejected write with flag 3, also returns FAIL
		// without using the item.
		if (!level.m_7731_(pos, placed, 3)) {
			return InteractionResult.FAIL;
		}

		if (!level.f_46443_) {
			if (level.m_7702_(pos) instanceof JellyStackBlockEntity be) {
				ItemStack stored = context.m_43722_().m_41777_();
				// The stored copy holds exactly one item, whatever the held count.
				stored.m_41764_(1);
				be.setStored(stored);
				be.setCount(1);
				be.setMaxStack(MAX_STACK_IN_BLOCK);
			}

			SoundType st = placed.getSoundType(level, pos, player);
			// The volume and pitch are scaled the same way as for the cola can: volume 1.0 stays
			// 1.0, and pitch 1.0 becomes 0.8.
			level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS,
					(st.m_56773_() + 1.0F) / 2.0F, st.m_56774_() * 0.8F);

			if (!player.m_150110_().f_35937_) {
				// The item is removed only when the flag on the player's m_150110_() object is
				// false.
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
