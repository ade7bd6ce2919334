/*
 * Declares a deferred registry of menu types for the yum namespace and adds two menu entries.
 */
package yum.init;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yum.menu.CashRegisterMenu;
import yum.menu.ComputerMenu;

public class YumModMenus {
	/**
	 * Entries reach the game registry only after this register is attached to the mod event bus.
	 */
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES,
			"yum");
	/**
	 * IForgeMenuType.create needs a constructor taking window id, player inventory and packet
	 * buffer, so client menus can read extra data sent on opening.
	 */
	public static final RegistryObject<MenuType<CashRegisterMenu>> CASH_REGISTER_MENU = REGISTRY.register(
			"cash_register_menu", () -> IForgeMenuType.create(CashRegisterMenu::new));
	public static final RegistryObject<MenuType<ComputerMenu>> COMPUTER_MENU = REGISTRY.register("computer_menu",
			() -> IForgeMenuType.create(ComputerMenu::new));
}
