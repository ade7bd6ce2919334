// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterGeometryLoaders extends ModelEvent {
        public static final Map<String, IGeometryLoader<?>> LOADERS = new HashMap<>();

        /**
         * The loader is stored under the bare name, and a repeat overwrites it; Forge prefixes the
         * active mod's namespace and throws on a repeat.
         */
        public void register(String name, IGeometryLoader<?> loader) {
            LOADERS.put(name, loader);
        }
    }

    public static class RegisterAdditional extends ModelEvent {
        public static final Set<ResourceLocation> MODELS = new HashSet<>();

        public void register(ResourceLocation model) {
            MODELS.add(model);
        }
    }
}
