// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

// Slots: 0-35 main (0-8 hotbar), 36-39 armor, 40 offhand.
public class Inventory implements net.minecraft.world.Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /**
     * Slots past 40 land in the offhand list and throw IndexOutOfBoundsException, whereas the game
     * returns an empty stack for them and ignores writes.
     */
    private NonNullList<ItemStack> listFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    public int m_6643_() {
        return 41;
    }

    public ItemStack m_8020_(int slot) {
        return listFor(slot).get(indexIn(slot));
    }

    public void m_6836_(int slot, ItemStack stack) {
        listFor(slot).set(indexIn(slot), stack);
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }

    /**
     * Does nothing here; the game bumps a change counter.
     */
    public void m_6596_() {
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRoomFor(ItemStack target, ItemStack stack) {
        return !target.m_41619_() && ItemStack.m_150942_(target, stack) && target.m_41613_() < target.m_41741_();
    }

    // The selected slot, then the offhand, then the main slots in order.
    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRoomFor(m_8020_(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRoomFor(m_8020_(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRoomFor(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    // Merges into matching stacks, then fills empty slots; the stack keeps what did not fit. True if anything went in.
    public boolean m_36054_(ItemStack stack) {
        // Unlike the game, nothing special happens for creative players, whose leftover the game
        // discards while reporting the stack as added.
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = slotWithRemainingSpace(stack);
            if (slot == -1) {
                slot = m_36062_();
            }
            if (slot == -1) {
                break;
            }
            ItemStack target = m_8020_(slot);
            if (target.m_41619_()) {
                m_6836_(slot, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
            } else {
                int moved = Math.min(stack.m_41613_(), target.m_41741_() - target.m_41613_());
                target.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41613_() < before;
    }

    public void m_6211_() {
        f_35974_.replaceAll(s -> ItemStack.f_41583_);
        f_35975_.replaceAll(s -> ItemStack.f_41583_);
        f_35976_.replaceAll(s -> ItemStack.f_41583_);
    }

    // Entries carry a "Slot" byte: 0-35 main, 100-103 armor, 150 offhand.
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? i - 36 + 100 : 150));
                stack.m_41739_(entry);
                list.add(entry);
            }
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(entry);
            if (slot < 36) {
                m_6836_(slot, stack);
            } else if (slot >= 100 && slot < 104) {
                m_6836_(slot - 100 + 36, stack);
            } else if (slot == 150) {
                m_6836_(40, stack);
            }
        }
    }
}
