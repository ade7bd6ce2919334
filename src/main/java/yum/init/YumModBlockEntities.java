/*
 * Declares the block entity types for the "yum" namespace in a Forge deferred register, each
 * pairing a block entity constructor with the blocks allowed to carry it. Every supplier calls
 * get() on a field of YumModBlocks, which works because Forge fills the block registry before
 * block entity types, and because the lookups sit inside lambdas rather than running when the
 * class loads. Nothing is created until REGISTRY is attached to the mod event bus.
 */
package yum.init;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yum.blockentity.CartonBoxBlockEntity;
import yum.blockentity.CashRegisterBlockEntity;
import yum.blockentity.ComputerBlockEntity;
import yum.blockentity.GiftBoxBlockEntity;
import yum.blockentity.JellyStackBlockEntity;
import yum.blockentity.MainComputerBlockEntity;
import yum.blockentity.OldComputerBlockEntity;
import yum.blockentity.OpenCartonBoxBlockEntity;

public class YumModBlockEntities {
	/**
	 * Names below become "yum:<name>"; registering the same name twice in this register throws.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "yum");
	/**
	 * The constructor reference is the factory used for each new computer block entity; COMPUTER
	 * is the only block listed for this type.
	 */
	public static final RegistryObject<BlockEntityType<ComputerBlockEntity>> COMPUTER_BE = REGISTRY.register("computer", () -> BlockEntityType.Builder.m_155273_(ComputerBlockEntity::new, YumModBlocks.COMPUTER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<MainComputerBlockEntity>> MAINCOMPUTER_BE = REGISTRY.register("maincomputer", () -> BlockEntityType.Builder.<MainComputerBlockEntity>m_155273_(MainComputerBlockEntity::new, YumModBlocks.MAINCOMPUTER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<OldComputerBlockEntity>> OLD_COMPUTER_BE = REGISTRY.register("old_computer", () -> BlockEntityType.Builder.<OldComputerBlockEntity>m_155273_(OldComputerBlockEntity::new, YumModBlocks.OLD_COMPUTER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<CashRegisterBlockEntity>> CASH_REGISTER = REGISTRY.register("cash_register", () -> BlockEntityType.Builder.m_155273_(CashRegisterBlockEntity::new, YumModBlocks.CASH_REGISTER.get()).m_58966_(null));
	/**
	 * One type serves all eight gift blocks, the four open and the four sealed ones, so either
	 * form of any gift can carry a GiftBoxBlockEntity.
	 */
	public static final RegistryObject<BlockEntityType<GiftBoxBlockEntity>> GIFT_BOX = REGISTRY.register("gift_box", () -> BlockEntityType.Builder.<GiftBoxBlockEntity>m_155273_(GiftBoxBlockEntity::new, YumModBlocks.GIFT_1_OPEN.get(), YumModBlocks.GIFT_2_OPEN.get(), YumModBlocks.GIFT_3_OPEN.get(), YumModBlocks.GIFT_4_OPEN.get(), YumModBlocks.GIFT_1.get(), YumModBlocks.GIFT_2.get(), YumModBlocks.GIFT_3.get(), YumModBlocks.GIFT_4.get()).m_58966_(null));
	/**
	 * Bound to SNACK_STACK; the registry name jelly_stack and the block's name differ.
	 */
	public static final RegistryObject<BlockEntityType<JellyStackBlockEntity>> JELLY_STACK = REGISTRY.register("jelly_stack", () -> BlockEntityType.Builder.m_155273_(JellyStackBlockEntity::new, YumModBlocks.SNACK_STACK.get()).m_58966_(null));
	/**
	 * An explicit Block array is the same as the varargs form above; this registry name keeps the
	 * _be suffix, unlike most types here.
	 */
	public static final RegistryObject<BlockEntityType<CartonBoxBlockEntity>> CARTON_BOX_BE = REGISTRY.register("carton_box_be", () -> BlockEntityType.Builder.<CartonBoxBlockEntity>m_155273_(CartonBoxBlockEntity::new, new Block[]{YumModBlocks.CARTON_BOX.get()}).m_58966_(null));
	public static final RegistryObject<BlockEntityType<OpenCartonBoxBlockEntity>> OPEN_CARTON_BOX_BE = REGISTRY.register("open_carton_box_be", () -> BlockEntityType.Builder.<OpenCartonBoxBlockEntity>m_155273_(OpenCartonBoxBlockEntity::new, new Block[]{YumModBlocks.OPEN_CARTON_BOX.get()}).m_58966_(null));
}
