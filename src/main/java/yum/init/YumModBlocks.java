/*
 * Creates the mod's block instances in the "yum" block register, each configured by a chain of
 * BlockBehaviour.Properties calls. The RegistryObject fields here are the handles that
 * YumModBlockItems and YumModBlockEntities resolve with get(). Renaming a field breaks those
 * references at compile time, while changing a path string changes the id under which placed
 * blocks are saved. Blocks are built lazily, only when the block registry fires.
 */
package yum.init;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yum.block.CartonBoxBlock;
import yum.block.CashRegisterBlock;
import yum.block.ComputerBlock;
import yum.block.MainComputerBlock;
import yum.block.MonitorBlock;
import yum.block.OldComputerBlock;
import yum.block.OpenCartonBoxBlock;
import yum.block.OpenGiftBoxBlock;
import yum.block.SealedGiftBoxBlock;
import yum.block.SnackStackBlock;
import yum.block.TanghuluBlock;

public class YumModBlocks {
	/**
	 * Blocks are registered before items and block entity types, so the other two registers may
	 * safely call get() on these fields inside their suppliers.
	 */
	public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "yum");
	/**
	 * The four computer-style blocks share one identical properties chain; only the block class
	 * differs.
	 */
	public static final RegistryObject<Block> MONITOR = REGISTRY.register("monitor", () -> new MonitorBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60978_(1f).m_60955_()));
	public static final RegistryObject<Block> COMPUTER = REGISTRY.register("computer", () -> new ComputerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60978_(1f).m_60955_()));
	public static final RegistryObject<Block> MAINCOMPUTER = REGISTRY.register("maincomputer", () -> new MainComputerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60978_(1f).m_60955_()));
	public static final RegistryObject<Block> OLD_COMPUTER = REGISTRY.register("old_computer", () -> new OldComputerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60978_(1f).m_60955_()));
	/**
	 * Same chain as the computers, but without the MapColor call.
	 */
	public static final RegistryObject<Block> CASH_REGISTER = REGISTRY.register("cash_register", () -> new CashRegisterBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1f).m_60955_()));
	/**
	 * All eight gift blocks share the 0.2f argument and the same sound constant; only the MapColor
	 * constant and the block class vary between them.
	 */
	public static final RegistryObject<Block> GIFT_1_OPEN = REGISTRY.register("gift_1_open", () -> new OpenGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	public static final RegistryObject<Block> GIFT_2_OPEN = REGISTRY.register("gift_2_open", () -> new OpenGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	public static final RegistryObject<Block> GIFT_3_OPEN = REGISTRY.register("gift_3_open", () -> new OpenGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	public static final RegistryObject<Block> GIFT_4_OPEN = REGISTRY.register("gift_4_open", () -> new OpenGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	/**
	 * Sealed form uses SealedGiftBoxBlock; YumModBlockEntities lists these together with the open
	 * forms under the single GIFT_BOX type.
	 */
	public static final RegistryObject<Block> GIFT_1 = REGISTRY.register("gift_1", () -> new SealedGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	public static final RegistryObject<Block> GIFT_2 = REGISTRY.register("gift_2", () -> new SealedGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	public static final RegistryObject<Block> GIFT_3 = REGISTRY.register("gift_3", () -> new SealedGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	public static final RegistryObject<Block> GIFT_4 = REGISTRY.register("gift_4", () -> new SealedGiftBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56745_)));
	/**
	 * SNACK_STACK carries the JELLY_STACK block entity type, has no item in YumModBlockItems, and
	 * uses a sound constant different from the gifts'.
	 */
	public static final RegistryObject<Block> SNACK_STACK = REGISTRY.register("snack_stack", () -> new SnackStackBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56750_)));
	/**
	 * Both carton blocks use identical properties with 0.5f, and each has its own block entity
	 * type.
	 */
	public static final RegistryObject<Block> CARTON_BOX = REGISTRY.register("carton_box", () -> new CartonBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60978_(0.5f).m_60955_().m_60918_(SoundType.f_56736_)));
	public static final RegistryObject<Block> OPEN_CARTON_BOX = REGISTRY.register("open_carton_box", () -> new OpenCartonBoxBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283748_).m_60978_(0.5f).m_60955_().m_60918_(SoundType.f_56736_)));
	/**
	 * TANGHULU_BLOCK has neither a block entity type nor an item in the other init classes.
	 */
	public static final RegistryObject<Block> TANGHULU_BLOCK = REGISTRY.register("tanghulu_block", () -> new TanghuluBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60978_(0.2f).m_60955_().m_60918_(SoundType.f_56736_)));
}
