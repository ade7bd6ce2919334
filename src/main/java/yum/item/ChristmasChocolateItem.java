/*
 * Makes a single-variant chocolate item with no food properties, an EAT animation and a use time
 * of 32. A right-click in the air returns super's use result after calling
 * ItemConversionHandler.execute for the player, with no side check. The client renders it through
 * YumItemRenderer.INSTANCE.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.effects.handlers.ItemConversionHandler;

public class ChristmasChocolateItem extends Item {
	private final int useDuration;
	private final UseAnim useAnim;

	public ChristmasChocolateItem() {
		// Unlike ChocolateItem, this passes 1 rather than 4 and stores no variant.
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
		this.useDuration = 32;
		this.useAnim = UseAnim.EAT;
	}

	public UseAnim m_6164_(ItemStack itemstack) {
		return useAnim;
	}

	public int m_8105_(ItemStack itemstack) {
		return useDuration;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// The handler runs after super's result is taken, on both sides, and that earlier result
		// is returned.
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
		ItemConversionHandler.execute(world, entity);
		return result;
	}

	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return YumItemRenderer.INSTANCE;
			}
		});
	}
}
