// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

// A menu slot over one slot of an IItemHandler instead of a Container.
public class SlotItemHandler extends net.minecraft.world.inventory.Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(null, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    public void m_5852_(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack); }

    // The handler reports its own changes.
    public void m_6654_() {}

    public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(index, stack); }

    public int m_6641_() { return itemHandler.getSlotLimit(index); }

    public ItemStack m_6201_(int amount) { return itemHandler.extractItem(index, amount, false); }
}
