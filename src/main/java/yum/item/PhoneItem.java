/*
 * Defines a single-count phone item with no use animation and a use duration of 0. m_5812_ returns
 * false and m_6832_ rejects every repair material. Its m_7203_ opens a screen through ClientBridge
 * only when m_5776_() is true, and it returns m_19090_ with the held stack on both sides. The
 * screen is named by a class-name string, so this class holds no reference to a screen type.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.core.bridge.ClientBridge;

public class PhoneItem extends Item {

	public PhoneItem() {
		super(new Item.Properties()
				.m_41487_(1));
	}

	// Disables enchantment glint
	@Override
	public boolean m_5812_(ItemStack stack) {
		return false;
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return YumItemRenderer.INSTANCE; // central item renderer
			}
		});
	}

	@Override
	public boolean m_6832_(ItemStack stack, ItemStack repairMaterial) {
		return false; // disable anvil repair
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE;
	}

	@Override
	public int m_8105_(ItemStack stack) {
		return 0; // not used
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack itemStack = player.m_21120_(hand);
		
		// Only open the screen on the client side
		if (level.m_5776_()) {
            // Only the side where m_5776_() is true asks for the screen, while both sides share
            // the return below.
            openClientScreen("yum.gui.PhoneHomeScreen");
		}
		
		// Return success
		return InteractionResultHolder.m_19090_(itemStack);
	}

	private static void openClientScreen(String screenClassName) {
		// When no handler has been set the call does nothing. The empty Object array is passed as
		// the screen's argument list.
		if (ClientBridge.OPEN_SCREEN_HANDLER != null) {
			ClientBridge.OPEN_SCREEN_HANDLER.accept(screenClassName, new Object[0]);
		}
	}
}
