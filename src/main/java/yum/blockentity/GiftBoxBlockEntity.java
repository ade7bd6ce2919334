/*
 * Wraps a three-slot item handler whose changes call m_6596_. Its contents are saved under the key
 * "Items" both in the block entity tag and in the standalone tag from saveItems, so a tag from
 * either source can be read by loadItems or m_142466_.
 */
package yum.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import yum.init.YumModBlockEntities;

public class GiftBoxBlockEntity extends BlockEntity {
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    public GiftBoxBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.GIFT_BOX.get(), pos, state);
    }

    public ItemStackHandler getItems() {
        return items;
    }

    /**
     * Counts the slots that hold something; with three slots the result already lies between 0 and
     * 3, and the bounds checks keep it there. For example, [A, empty, B] gives 2.
     */
    public int getFilledTypes() {
        int count = 0;
        for (int i = 0; i < items.getSlots(); i++) {
            if (!items.getStackInSlot(i).m_41619_()) {
                count++;
            }
        }
        if (count < 0) return 0;
        if (count > 3) return 3;
        return count;
    }

    // Contents as a standalone tag, and restoring from one
    public CompoundTag saveItems() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items.serializeNBT());
        return tag;
    }

    /**
     * A null tag, or one without "Items", leaves the current contents untouched instead of
     * clearing them.
     */
    public void loadItems(CompoundTag tag) {
        if (tag == null) return;
        if (tag.m_128441_("Items")) {
            items.deserializeNBT(tag.m_128469_("Items"));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Items")) {
            items.deserializeNBT(tag.m_128469_("Items"));
        }
    }
}
