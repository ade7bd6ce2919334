/*
 * Tags another held item with a price: when m_6144_ holds, a use asks ClientBridge to open the
 * screen named "yum.gui.PricetagScreen" for the stack in the other hand. Empty targets and stacks
 * whose "yum_price" is above 0 are passed over.
 */
package yum.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import yum.core.bridge.ClientBridge;

public class PricetagItem extends Item {

	public PricetagItem() {
		super(new Properties().m_41487_(64));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack self = player.m_21120_(hand);

		// When m_6144_ is false, the pass result m_19098_ is returned and nothing opens.
		if (!player.m_6144_())
			return InteractionResultHolder.m_19098_(self);

		// The priced item is always the one in the hand not holding the tag.
		InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
				? InteractionHand.OFF_HAND
				: InteractionHand.MAIN_HAND;

		ItemStack target = player.m_21120_(otherHand);

		if (target.m_41619_())
			return InteractionResultHolder.m_19098_(self);

		// Only a positive yum_price blocks the screen; a value of zero or below still lets it
		// open.
		if (target.m_41782_() && target.m_41783_().m_128454_("yum_price") > 0)
			return InteractionResultHolder.m_19098_(self);

		// The screen request is made only where m_5776_ is true; the same flag is also passed to
		// m_19092_ below.
		if (level.m_5776_()) {
			openClientScreen("yum.gui.PricetagScreen", otherHand, target);
		}

		return InteractionResultHolder.m_19092_(self, level.m_5776_());
	}

	/**
	 * Client-safe screen opener (no direct class references).
	 */
	private static void openClientScreen(String screenClassName, Object a0, Object a1) {
		// If no handler has been registered, the request is silently dropped.
		if (ClientBridge.OPEN_SCREEN_HANDLER != null)
			ClientBridge.OPEN_SCREEN_HANDLER.accept(screenClassName, new Object[] { a0, a1 });
	}
}
