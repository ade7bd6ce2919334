// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.registries;

public class RegistryObject<T> implements java.util.function.Supplier<T> {
    public T get() { return null; }
}
