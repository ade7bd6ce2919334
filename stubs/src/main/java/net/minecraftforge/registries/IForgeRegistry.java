// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getKey(V value);

    // The registry's default (air for items and blocks) for an unknown key, else null.
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    // Stand-in only: how vanilla holder classes and DeferredRegisters add their entries.
    void register(ResourceLocation key, V value);
}
