// Stand-in for the host (Forge): the mod loader, as the start and the tests boot it.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Boots the mods on the calling thread: loadMods gives each mods.toml entry its own bus and
 * constructs it there, and the later calls post lifecycle events to every mod bus in load order.
 */
public class ModLoader {
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();

    // Reads META-INF/mods.toml, constructs each listed @Mod class and registers the
    // @Mod.EventBusSubscriber classes of the same code source (all sides: this is an integrated client).
    public static void loadMods() {
        CreativeModeTab.contentsHook = tab -> postModBus(new BuildCreativeModeTabContentsEvent(tab));
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            URL toml = loader.getResource("META-INF/mods.toml");
            List<Class<?>> classes = classesBeside(toml, loader);
            Config config;
            try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(reader);
            }
            List<Config> mods = config.get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                ModList.get().add(modId);
                IEventBus bus = new EventBus();
                MOD_BUSES.add(bus);
                FMLJavaModLoadingContext.set(bus);
                for (Class<?> c : classes) {
                    Mod m = c.getAnnotation(Mod.class);
                    if (m != null && m.value().equals(modId)) c.getDeclaredConstructor().newInstance();
                }
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    // The registry events in the game's order; the DeferredRegisters fill their registries on them.
    public static void registerAll() {
        // Forge posts a RegisterEvent for every registry, not only these five.
        postModBus(new RegisterEvent(ForgeRegistries.BLOCKS));
        postModBus(new RegisterEvent(ForgeRegistries.ITEMS));
        postModBus(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        postModBus(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        postModBus(new RegisterEvent(ForgeRegistries.CREATIVE_MODE_TABS));
    }

    public static void registerCapabilities() {
        postModBus(new RegisterCapabilitiesEvent());
    }

    public static void commonSetup() {
        postSetup(new FMLCommonSetupEvent());
    }

    public static void clientSetup() {
        postSetup(new FMLClientSetupEvent());
    }

    /**
     * Forge dispatches setup events to mods in parallel and runs enqueued work afterwards on the
     * main thread; here the event reaches each bus in turn on the caller's thread and the queued
     * work runs straight after.
     */
    private static void postSetup(ParallelDispatchEvent event) {
        postModBus(event);
        event.runEnqueuedWork();
    }

    public static void postModBus(Event event) {
        for (IEventBus bus : MOD_BUSES) bus.post(event);
    }

    // The classes in the directory or jar that holds the given resource of META-INF/.
    private static List<Class<?>> classesBeside(URL resource, ClassLoader loader) throws IOException, URISyntaxException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        if (resource.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) resource.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.endsWith(".class")) names.add(name);
                }
            }
        } else {
            Path root = Path.of(resource.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info.class")) continue;
            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }
}
