/*
 * Keeps up to three single-item stacks in a fixed list, filled from the lowest empty slot and
 * emptied from the highest filled one, so the last box added is the first removed. Each change
 * made through addBox, removeBox or setBoxes goes through markUpdated. m_5995_ and the update
 * packet reuse the tag that m_183515_ writes, so the client receives the same list that is saved.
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

public class CartonBoxBlockEntity extends BlockEntity {
    private NonNullList<ItemStack> boxes = NonNullList.m_122780_(3, ItemStack.f_41583_);

    public CartonBoxBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.CARTON_BOX_BE.get(), pos, state);
    }

    /**
     * Runs m_6596_, then calls m_7260_ only once the entity has a level, passing the current block
     * state as both old and new state.
     */
    private void markUpdated() {
        m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * Stores a copy trimmed to count 1, so the caller's stack keeps its count and the caller must
     * shrink it. With [A, empty, empty] the box goes to slot 1; with all three slots filled it
     * returns false and changes nothing.
     */
    public boolean addBox(ItemStack box) {
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).m_41619_()) {
                ItemStack copy = box.m_41777_();
                copy.m_41764_(1);
                boxes.set(i, copy);
                markUpdated();
                return true;
            }
        }
        return false;
    }

    /**
     * Scans from the top index down: with [A, B, empty] it clears slot 1 and returns B. It returns
     * ItemStack.f_41583_ when no slot is filled.
     */
    public ItemStack removeBox() {
        for (int i = boxes.size() - 1; i >= 0; i--) {
            if (!boxes.get(i).m_41619_()) {
                ItemStack stack = boxes.get(i);
                boxes.set(i, ItemStack.f_41583_);
                markUpdated();
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Returns the live list; edits made through it skip markUpdated.
     */
    public NonNullList<ItemStack> getBoxes() {
        return boxes;
    }

    public void setBoxes(NonNullList<ItemStack> boxes) {
        this.boxes = boxes;
        markUpdated();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, boxes);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Rebuilds three fresh slots before reading, so slots missing from the tag come back empty
        // instead of keeping old contents.
        boxes = NonNullList.m_122780_(3, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, boxes);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
