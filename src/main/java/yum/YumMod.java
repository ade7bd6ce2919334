/*
 * Sets up the mod's events and registries when the mod is constructed. Two handlers are placed on
 * the Forge event bus. Six deferred registries and three listeners go on the mod event bus. Setup
 * later loads the rule config and registers the network channel. Building the creative tab
 * contents puts the carton box into the trading tab.
 */
package yum;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import yum.core.events.GeneralEventHandler;
import yum.core.scheduler.TaskScheduler;
import yum.data.YumDataGen;
import yum.effects.config.RuleConfig;
import yum.init.YumModBlockEntities;
import yum.init.YumModBlockItems;
import yum.init.YumModBlocks;
import yum.init.YumModItems;
import yum.init.YumModMenus;
import yum.init.YumModTabs;
import yum.network.YumNetwork;

@Mod("yum")
public class YumMod {

    public static final Logger LOGGER = LogManager.getLogger(YumMod.class);
    public static final String MODID = "yum";




    public YumMod() {
        // Register event handlers
        MinecraftForge.EVENT_BUS.register(new GeneralEventHandler());
        MinecraftForge.EVENT_BUS.register(new TaskScheduler());

        // Register mod setup
        final IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each deferred registry must be attached here in the constructor, while the mod bus is
        // available, so that its entries are registered when the bus fires registry events.
        YumModItems.REGISTRY.register(bus);
        YumModBlocks.REGISTRY.register(bus);
        YumModBlockItems.REGISTRY.register(bus);
        YumModBlockEntities.REGISTRY.register(bus);
        YumModMenus.REGISTRY.register(bus);
        YumModTabs.REGISTRY.register(bus);
        bus.addListener(this::commonSetup);
        bus.addListener(this::buildTabContents);
        bus.addListener(YumDataGen::gatherData);
    }

    private void buildTabContents(final BuildCreativeModeTabContentsEvent event) {
        // The tab is compared by identity against the registered trading tab, so every other tab
        // receives nothing from this listener.
        if (event.getTab() == YumModTabs.YUM_TRADING.get()) {
            event.m_246326_(YumModBlockItems.CARTON_BOX.get());
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda until after the parallel setup phase, and the config is
        // loaded before the network is registered.
        event.enqueueWork(() -> {
            RuleConfig.loadOrCreate();
            YumNetwork.register();
        });
    }
}
