/*
 * A block item for a carton box that adds a dark gray translated hint above the usual tooltip.
 * Used in the air, it asks the client to open a naming screen through ClientBridge. Use is
 * refused, with the stack unchanged, once the box is name-locked. A box counts as locked when
 * m_41788_ is true or its tag sets the boolean yum_carton_name_locked. The screen is requested by
 * class name only when m_5776_ is true and a handler is registered.
 */
package yum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import yum.core.bridge.ClientBridge;

public class CartonBoxItem extends BlockItem {
	public CartonBoxItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> tooltip, TooltipFlag flag) {
		// The hint is added before the superclass call, so it appears above the default lines.
		tooltip.add(Component.m_237115_("tooltip.yum.open_with_shears").m_130940_(ChatFormatting.DARK_GRAY));
		super.m_7373_(itemstack, level, tooltip, flag);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack self = player.m_21120_(hand);
		// The lock check comes first, so a locked box opens no screen on either side.
		if (isNameLocked(self)) {
			return InteractionResultHolder.m_19098_(self);
		}

		if (level.m_5776_()) {
			openClientScreen("yum.gui.CartonBoxNameScreen", hand, self);
		}
		// The result is built from the m_5776_ flag, the same flag that gated the screen request.
		return InteractionResultHolder.m_19092_(self, level.m_5776_());
	}

	/**
	 * Packs the hand and the stack into an Object array for the registered handler; with no
	 * handler set, the call does nothing.
	 */
	private static void openClientScreen(String screenClassName, Object firstArg, Object secondArg) {
		if (ClientBridge.OPEN_SCREEN_HANDLER != null) {
			ClientBridge.OPEN_SCREEN_HANDLER.accept(screenClassName, new Object[]{firstArg, secondArg});
		}
	}

	private static boolean isNameLocked(ItemStack stack) {
		if (stack.m_41788_()) {
			return true;
		}
		// A stack without a tag, or with a null tag, counts as unlocked.
		if (!stack.m_41782_()) {
			return false;
		}
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128471_("yum_carton_name_locked");
	}
}
