// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.common.util;

public interface NonNullConsumer<T> {
    void accept(T t);
}
