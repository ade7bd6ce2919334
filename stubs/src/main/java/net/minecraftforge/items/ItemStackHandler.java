// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.items;

public class ItemStackHandler implements IItemHandler, net.minecraftforge.common.util.INBTSerializable<net.minecraft.nbt.CompoundTag> {
    public net.minecraft.nbt.CompoundTag serializeNBT() { return new net.minecraft.nbt.CompoundTag(); }
    public void deserializeNBT(net.minecraft.nbt.CompoundTag nbt) {}
}
