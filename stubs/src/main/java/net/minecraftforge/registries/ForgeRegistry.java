// Stand-in for the host (Forge): a registry of ResourceLocation <-> value, in registration order.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Supplier<V> defaultValue;

    ForgeRegistry(Supplier<V> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ResourceLocation getKey(V value) { return byValue.get(value); }

    public V getValue(ResourceLocation key) {
        V value = byKey.get(key);
        return value != null ? value : defaultValue.get();
    }

    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

    public Iterator<V> iterator() { return byKey.values().iterator(); }

    /**
     * There are no checks here: a duplicate key silently replaces the entry, whereas Forge rejects
     * duplicate names.
     */
    public void register(ResourceLocation key, V value) {
        byKey.put(key, value);
        byValue.put(value, key);
    }
}
