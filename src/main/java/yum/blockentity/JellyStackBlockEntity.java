/*
 * Tracks a pile of one kind of item as a prototype stack, a separate count and a per-block
 * maximum, all saved and sent to the client through the same tag. The setters call m_6596_, but
 * nothing here checks count against maxStack or against zero, so callers must keep those in step.
 */
package yum.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import yum.init.YumModBlockEntities;

public class JellyStackBlockEntity extends BlockEntity {
    private ItemStack stored = ItemStack.f_41583_; // prototype of the stacked item
    private int count = 0;
    private int maxStack = 3; // default

    public JellyStackBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.JELLY_STACK.get(), pos, state);
    }

    public ItemStack getStored() { return stored; }
    /**
     * Returns a count-1 copy, so the caller can hand it out without touching the prototype; an
     * empty prototype yields ItemStack.f_41583_.
     */
    public ItemStack getStoredCopyOne() {
        if (stored.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = stored.m_41777_(); out.m_41764_(1); return out;
    }
    public void setStored(ItemStack stored) {
        // Null becomes ItemStack.f_41583_, so stored is never null and the m_41619_ checks
        // elsewhere stay valid.
        this.stored = stored == null ? ItemStack.f_41583_ : stored;
        m_6596_();
    }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; m_6596_(); }
    public int getMaxStack() { return maxStack; }
    public void setMaxStack(int maxStack) {
        // Values below 1 become 1: setMaxStack(0) and setMaxStack(-4) both store 1.
        this.maxStack = Math.max(1, maxStack);
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Stored is written only when the prototype holds something, and on load a missing key
        // resets it to ItemStack.f_41583_, so a cleared prototype stays cleared after saving and
        // loading.
        if (!stored.m_41619_()) {
            CompoundTag s = new CompoundTag();
            tag.m_128365_("Stored", stored.m_41739_(s));
        }
        tag.m_128405_("Count", count);
        tag.m_128405_("Max", maxStack);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Stored")) stored = ItemStack.m_41712_(tag.m_128469_("Stored"));
        else stored = ItemStack.f_41583_;
        count = tag.m_128451_("Count");
        // Applies the same floor as setMaxStack, so a tag holding a Max of 0 loads as 1.
        maxStack = Math.max(1, tag.m_128451_("Max"));
    }

    // Client sync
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
