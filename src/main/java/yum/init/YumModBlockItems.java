/*
 * Registers the items that place the mod's blocks, each under the same path as its block, for
 * every block in YumModBlocks except SNACK_STACK and TANGHULU_BLOCK. Each supplier calls get() on
 * a block RegistryObject, so it relies on Forge registering blocks before items. The open gift
 * boxes and the open carton box use anonymous BlockItem subclasses that add two grey translated
 * tooltip lines. Sealed gifts and the closed carton use their own item classes instead.
 */
package yum.init;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yum.item.CartonBoxItem;
import yum.item.SealedGiftBoxItem;

public class YumModBlockItems {
	/**
	 * A path equal to a block's path is allowed because items live in a separate registry, so
	 * "yum:computer" names both a block and an item.
	 */
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "yum");
	/**
	 * A plain BlockItem with default properties places MONITOR and adds no tooltip of its own.
	 */
	public static final RegistryObject<Item> MONITOR = REGISTRY.register("monitor", () -> new BlockItem(YumModBlocks.MONITOR.get(), new Item.Properties()));
	public static final RegistryObject<Item> COMPUTER = REGISTRY.register("computer", () -> new BlockItem(YumModBlocks.COMPUTER.get(), new Item.Properties()));
	public static final RegistryObject<Item> MAINCOMPUTER = REGISTRY.register("maincomputer", () -> new BlockItem(YumModBlocks.MAINCOMPUTER.get(), new Item.Properties()));
	public static final RegistryObject<Item> OLD_COMPUTER = REGISTRY.register("old_computer", () -> new BlockItem(YumModBlocks.OLD_COMPUTER.get(), new Item.Properties()));
	public static final RegistryObject<Item> CASH_REGISTER = REGISTRY.register("cash_register", () -> new BlockItem(YumModBlocks.CASH_REGISTER.get(), new Item.Properties()));
	/**
	 * The anonymous subclass is built inside the supplier, so its single instance is created only
	 * when the item registry fires.
	 */
	public static final RegistryObject<Item> GIFT_1_OPEN = REGISTRY.register("gift_1_open", () -> new BlockItem(YumModBlocks.GIFT_1_OPEN.get(), new Item.Properties()) {
		@Override
		public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
			// Both lines are added before super runs, so they show above anything the base tooltip
			// appends; if a key has no entry in the language files, the raw key text is shown
			// instead.
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.1").m_130940_(ChatFormatting.DARK_GRAY));
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.2").m_130940_(ChatFormatting.DARK_GRAY));
			super.m_7373_(itemstack, world, list, flag);
		}
	});
	/**
	 * Same tooltip keys as GIFT_1_OPEN; the four open gift items differ only in the block they
	 * place.
	 */
	public static final RegistryObject<Item> GIFT_2_OPEN = REGISTRY.register("gift_2_open", () -> new BlockItem(YumModBlocks.GIFT_2_OPEN.get(), new Item.Properties()) {
		@Override
		public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.1").m_130940_(ChatFormatting.DARK_GRAY));
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.2").m_130940_(ChatFormatting.DARK_GRAY));
			super.m_7373_(itemstack, world, list, flag);
		}
	});
	public static final RegistryObject<Item> GIFT_3_OPEN = REGISTRY.register("gift_3_open", () -> new BlockItem(YumModBlocks.GIFT_3_OPEN.get(), new Item.Properties()) {
		@Override
		public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.1").m_130940_(ChatFormatting.DARK_GRAY));
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.2").m_130940_(ChatFormatting.DARK_GRAY));
			super.m_7373_(itemstack, world, list, flag);
		}
	});
	public static final RegistryObject<Item> GIFT_4_OPEN = REGISTRY.register("gift_4_open", () -> new BlockItem(YumModBlocks.GIFT_4_OPEN.get(), new Item.Properties()) {
		@Override
		public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.1").m_130940_(ChatFormatting.DARK_GRAY));
			list.add(Component.m_237115_("tooltip.yum.open_gift_box.2").m_130940_(ChatFormatting.DARK_GRAY));
			super.m_7373_(itemstack, world, list, flag);
		}
	});
	/**
	 * Sealed gifts use SealedGiftBoxItem and an extra property call with argument 1, which the
	 * open variants lack; the four differ only in their block.
	 */
	public static final RegistryObject<Item> GIFT_1 = REGISTRY.register("gift_1", () -> new SealedGiftBoxItem(YumModBlocks.GIFT_1.get(), new Item.Properties().m_41487_(1)));
	public static final RegistryObject<Item> GIFT_2 = REGISTRY.register("gift_2", () -> new SealedGiftBoxItem(YumModBlocks.GIFT_2.get(), new Item.Properties().m_41487_(1)));
	public static final RegistryObject<Item> GIFT_3 = REGISTRY.register("gift_3", () -> new SealedGiftBoxItem(YumModBlocks.GIFT_3.get(), new Item.Properties().m_41487_(1)));
	public static final RegistryObject<Item> GIFT_4 = REGISTRY.register("gift_4", () -> new SealedGiftBoxItem(YumModBlocks.GIFT_4.get(), new Item.Properties().m_41487_(1)));
	/**
	 * CartonBoxItem receives the closed carton block; anything beyond placing it is defined in
	 * that class.
	 */
	public static final RegistryObject<Item> CARTON_BOX = REGISTRY.register("carton_box", () -> new CartonBoxItem(YumModBlocks.CARTON_BOX.get(), new Item.Properties()));
	/**
	 * Uses the open_carton_box keys rather than the gift keys, and adds them before the super call
	 * in the same way.
	 */
	public static final RegistryObject<Item> OPEN_CARTON_BOX = REGISTRY.register("open_carton_box", () -> new BlockItem(YumModBlocks.OPEN_CARTON_BOX.get(), new Item.Properties()) {
		@Override
		public void m_7373_(ItemStack itemstack, Level world, List<Component> list, TooltipFlag flag) {
			list.add(Component.m_237115_("tooltip.yum.open_carton_box.1").m_130940_(ChatFormatting.DARK_GRAY));
			list.add(Component.m_237115_("tooltip.yum.open_carton_box.2").m_130940_(ChatFormatting.DARK_GRAY));
			super.m_7373_(itemstack, world, list, flag);
		}
	});

}
