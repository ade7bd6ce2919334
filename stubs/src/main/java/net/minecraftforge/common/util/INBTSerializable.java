// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.common.util;

public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
    T serializeNBT();
    void deserializeNBT(T nbt);
}
