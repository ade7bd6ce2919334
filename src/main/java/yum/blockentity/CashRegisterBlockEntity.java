/*
 * Holds a register's state: an owner, three item handlers for buy, sell and income goods, a list
 * of Listing trades and a mute flag, which m_183515_ writes and m_142466_ reads back. The active
 * user, their UI mode and the per-user checkout nonces live only in memory and are never written
 * to the tag. Changes to saved state reach m_6596_, either directly or through each handler's
 * onContentsChanged. m_7208_ hands this entity to CashRegisterMenu, and m_5995_ reuses m_183515_,
 * so the client gets the same fields that are saved.
 */
package yum.blockentity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import yum.init.YumModBlockEntities;
import yum.menu.CashRegisterMenu;

public class CashRegisterBlockEntity extends BlockEntity implements MenuProvider {
    private UUID owner;
    // Active operator for exclusive access
    private UUID activeUser;
    // UI mode chosen by the active user
    private byte uiMode;
    // Last nonce per user
    private final Map<UUID, Long> lastCheckoutNonceByUser = new LinkedHashMap<>();
    private final ItemStackHandler buyInv = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    private final ItemStackHandler sellInv = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    /**
     * Has 1000 slots, and hasPersistentData may walk every one of them.
     */
    private final ItemStackHandler incomeInv = new ItemStackHandler(1000) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // Always keep the current size (1000), whatever size was stored
            if (nbt.m_128425_("Size", 3)) {
                nbt.m_128405_("Size", 1000);
            }
            super.deserializeNBT(nbt);
        }
    };
    private final List<Listing> listings = new ArrayList<>();
    private boolean muteCheckoutNotice = false;

    public CashRegisterBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.CASH_REGISTER.get(), pos, state);
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        m_6596_();
    }

    public UUID getActiveUser() {
        return activeUser;
    }

    /**
     * Clearing the user also resets uiMode to 0, so the next operator starts in mode 0; setting a
     * user keeps the current mode. Neither path calls m_6596_.
     */
    public void setActiveUser(UUID user) {
        this.activeUser = user;
        if (user == null) uiMode = 0;
    }

    public byte getUiMode() {
        return uiMode;
    }

    /**
     * Ignored for a null user or any user other than activeUser, including when nobody is active.
     */
    public void setUiMode(UUID user, byte mode) {
        if (user == null) return;
        if (activeUser == null || !user.equals(activeUser)) return; // only active user can set mode
        this.uiMode = mode;
    }

    /**
     * Rejects a null user and a nonce equal to that user's last accepted one; any other value is
     * accepted and replaces it. Only the immediately previous nonce is compared, so for one user
     * the sequence 5, 5, 6, 5 gives true, false, true, true. The map keeps insertion order, and a
     * repeat put leaves a user's position unchanged. When a seventeenth distinct user is added,
     * the user inserted earliest is dropped, and that user's next nonce is accepted whatever it
     * is.
     */
    public boolean acceptCheckoutNonce(UUID user, long nonce) {
        if (user == null) return false;
        Long last = lastCheckoutNonceByUser.get(user);
        if (last != null && last.longValue() == nonce) return false;
        lastCheckoutNonceByUser.put(user, nonce);
        // Keep memory bounded: drop the oldest entry if too many
        if (lastCheckoutNonceByUser.size() > 16) {
            UUID first = lastCheckoutNonceByUser.keySet().iterator().next();
            lastCheckoutNonceByUser.remove(first);
        }
        return true;
    }

    public boolean isMuteCheckoutNotice() {
        return muteCheckoutNotice;
    }

    public void setMuteCheckoutNotice(boolean mute) {
        this.muteCheckoutNotice = mute;
        m_6596_();
    }

    public ItemStackHandler getBuyInv() {
        return buyInv;
    }

    public ItemStackHandler getSellInv() {
        return sellInv;
    }

    public ItemStackHandler getIncomeInv() {
        return incomeInv;
    }

    public List<Listing> getListings() {
        return listings;
    }

    // Whether the register holds any state worth keeping
    public boolean hasPersistentData() {
        // Looks at the same fields m_183515_ writes and returns at the first one that holds
        // something; activeUser, uiMode and the nonces do not count.
        if (owner != null) return true;
        if (muteCheckoutNotice) return true;
        if (!listings.isEmpty()) return true;
        for (int i = 0; i < buyInv.getSlots(); i++) if (!buyInv.getStackInSlot(i).m_41619_()) return true;
        for (int i = 0; i < sellInv.getSlots(); i++) if (!sellInv.getStackInSlot(i).m_41619_()) return true;
        for (int i = 0; i < incomeInv.getSlots(); i++) if (!incomeInv.getStackInSlot(i).m_41619_()) return true;
        return false;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.yum.cash_register");
    }

    /**
     * Each call builds a new CashRegisterMenu over this entity, so every open menu shares the same
     * handlers and listings.
     */
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new CashRegisterMenu(id, inventory, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Owner is written only when set, and m_142466_ reads it only when present, so a tag
        // without it leaves the current owner in place.
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128365_("BuyInv", buyInv.serializeNBT());
        tag.m_128365_("SellInv", sellInv.serializeNBT());
        tag.m_128365_("IncomeInv", incomeInv.serializeNBT());
        tag.m_128379_("MuteNotice", muteCheckoutNotice);
        ListTag listTag = new ListTag();
        for (var l : listings) listTag.add(l.save());
        tag.m_128365_("Listings", listTag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        buyInv.deserializeNBT(tag.m_128469_("BuyInv"));
        sellInv.deserializeNBT(tag.m_128469_("SellInv"));
        // IncomeInv is read only if its key exists, while BuyInv and SellInv are always given
        // whatever m_128469_ returns for their keys.
        if (tag.m_128441_("IncomeInv")) incomeInv.deserializeNBT(tag.m_128469_("IncomeInv"));
        muteCheckoutNotice = tag.m_128471_("MuteNotice");
        // Cleared first so that a repeated load replaces the listings instead of appending to
        // them.
        listings.clear();
        ListTag listTag = tag.m_128437_("Listings", 10);
        for (int i = 0; i < listTag.size(); i++) listings.add(Listing.load(listTag.m_128728_(i)));
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    /**
     * One trade: the items a buyer must give, the items given back, and a stock count with an
     * infinite flag. The fields are public and read and written directly.
     */
    public static class Listing {
        public UUID id;
        public List<ItemStack> requiredItems = new ArrayList<>();
        public List<ItemStack> rewardItems = new ArrayList<>();
        public int stock;
        public boolean infinite;

        public Listing(UUID id, List<ItemStack> required, List<ItemStack> rewards, int stock, boolean infinite) {
            this.id = id;
            // Keeps the passed lists by reference rather than copying them.
            this.requiredItems = required;
            this.rewardItems = rewards;
            this.stock = stock;
            this.infinite = infinite;
        }

        /**
         * Writes the id, both item lists in order with each stack going through m_41739_, then
         * Stock and Infinite. load reads the same keys, so a save and load pair gives back both
         * lists in the same order.
         */
        public CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Id", id);
            ListTag reqTag = new ListTag();
            for (ItemStack s : requiredItems) reqTag.add(s.m_41739_(new CompoundTag()));
            t.m_128365_("Required", reqTag);
            ListTag rewTag = new ListTag();
            for (ItemStack s : rewardItems) rewTag.add(s.m_41739_(new CompoundTag()));
            t.m_128365_("Rewards", rewTag);
            t.m_128405_("Stock", stock);
            t.m_128379_("Infinite", infinite);
            return t;
        }

        /**
         * Rebuilds each stack with ItemStack.m_41712_ and passes the new lists straight to the
         * constructor.
         */
        public static Listing load(CompoundTag t) {
            List<ItemStack> req = new ArrayList<>();
            ListTag reqTag = t.m_128437_("Required", 10);
            for (int i = 0; i < reqTag.size(); i++) req.add(ItemStack.m_41712_(reqTag.m_128728_(i)));
            List<ItemStack> rew = new ArrayList<>();
            ListTag rewTag = t.m_128437_("Rewards", 10);
            for (int i = 0; i < rewTag.size(); i++) rew.add(ItemStack.m_41712_(rewTag.m_128728_(i)));
            return new Listing(t.m_128342_("Id"), req, rew, t.m_128451_("Stock"), t.m_128471_("Infinite"));
        }
    }
}
