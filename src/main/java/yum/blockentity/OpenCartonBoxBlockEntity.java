/*
 * Holds up to six single items in a fixed list, filled from the lowest empty slot and emptied from
 * the highest filled one, so removal returns the most recently added item first. Each change made
 * through addItem, removeItem or setItems goes through markUpdated. m_5995_ and the update packet
 * reuse the m_183515_ tag, so the client gets the same list that is saved.
 */
package yum.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import yum.init.YumModBlockEntities;

public class OpenCartonBoxBlockEntity extends BlockEntity {
    private NonNullList<ItemStack> items = NonNullList.m_122780_(6, ItemStack.f_41583_);

    public OpenCartonBoxBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.OPEN_CARTON_BOX_BE.get(), pos, state);
    }

    private void markUpdated() {
        m_6596_();
        // m_7260_ runs only once the entity has a level, with the current block state passed as
        // both old and new state.
        if (this.f_58857_ != null) this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * Stores a count-1 copy, so the caller's stack keeps its count. It returns false and changes
     * nothing when all six slots are filled.
     */
    public boolean addItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) {
                ItemStack copy = stack.m_41777_(); copy.m_41764_(1); items.set(i, copy);
                markUpdated();
                return true;
            }
        }
        return false;
    }
    /**
     * With [A, B, empty, ...] it copies B, clears slot 1 and returns the copy. With no filled slot
     * it returns ItemStack.f_41583_.
     */
    public ItemStack removeItem() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).m_41619_()) {
                ItemStack stack = items.get(i).m_41777_();
                items.set(i, ItemStack.f_41583_);
                markUpdated();
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    public NonNullList<ItemStack> getItems() { return items; }
    /**
     * Keeps the given list itself; its size is not checked against six.
     */
    public void setItems(NonNullList<ItemStack> items) { this.items = items; markUpdated(); }

    @Override
    protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); ContainerHelper.m_18973_(tag, items); }
    /**
     * Rebuilds six fresh slots before reading, so slots missing from the tag end up empty.
     */
    @Override
    public void m_142466_(CompoundTag tag) { super.m_142466_(tag); items = NonNullList.m_122780_(6, ItemStack.f_41583_); ContainerHelper.m_18980_(tag, items); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public CompoundTag m_5995_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
    public Packet m_58483_() { return getUpdatePacket(); }
}
