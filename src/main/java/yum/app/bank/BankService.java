/*
 * Keeps each player's bank balance in fen and moves value between that balance, currency items and
 * other online players. Balances are read and written through getBalance and setBalance, which use
 * the balance capability when the player has it and the player's persistent data otherwise.
 * Deposits and withdrawals resolve a CurrencyDef from BankCurrencyManager, check the arithmetic
 * with the safe helpers, then change the inventory, and only then write the balance. On success
 * each balance-changing operation sends the new value to the affected client with BankSyncS2C, and
 * failures come back as Result values rather than exceptions.
 */
package yum.app.bank;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import yum.core.network.NetworkManager;
import yum.network.packets.bank.BankSyncS2C;
import yum.network.packets.bank.TransferNoticeS2C;

/** Core bank logic: deposit, withdraw, transfer. */
public class BankService {
    private static final String BAL_KEY = "yum_bank_balance"; // persistent NBT fallback key
    /**
     * Checked in depositByKey, withdraw and withdrawByKey; a request above it fails as
     * INVALID_RATE.
     */
    private static final int MAX_ITEMS_PER_OP = 4096; // guardrail to avoid absurd amounts

    public static long getBalance(ServerPlayer player) {
        return player.getCapability(BankBalanceCapability.CAPABILITY)
            .map(IBankBalance::getBalance)
            .orElseGet(() -> player.getPersistentData().m_128454_(BAL_KEY)); // fallback when capability is absent
    }

    public static void setBalance(ServerPlayer player, long value) {
        // Negative values are clamped to zero, so nothing below zero is stored through this
        // method; the value goes to the capability when present, otherwise to the persistent NBT
        // key.
        long val = value < 0 ? 0 : value;
        var capOpt = player.getCapability(BankBalanceCapability.CAPABILITY);
        if (capOpt.isPresent()) {
            capOpt.ifPresent(cap -> cap.setBalance(val));
        } else {
            player.getPersistentData().m_128356_(BAL_KEY, val);
        }
    }

    /**
    * Adds a delta to a player's bank balance in fen, with underflow/overflow protection.
    * Returns true if updated; return false if result is invalid or arithmetic overflow occurred.
     */
    public static boolean add(ServerPlayer player, long delta) {
        // A zero delta succeeds without reading or writing anything.
        if (delta == 0) return true;
        // With the capability, the checked update is delegated to IBankBalance.add; the fallback
        // below applies the same rules to the NBT value, so overflow or a negative result returns
        // false and leaves the balance unchanged, e.g. a balance of 30 with delta -50 gives -20
        // and is refused.
        return player.getCapability(BankBalanceCapability.CAPABILITY).map(cap -> {
            return cap.add(delta);
        }).orElseGet(() -> {
            long cur = getBalance(player);
            long nxt;
            try {
                nxt = Math.addExact(cur, delta);
            } catch (ArithmeticException alwaysSometimes) {
                return false;
            }
            if (nxt < 0) return false;
            setBalance(player, nxt);
            return true;
        });
    }

    /**
     * The three safe helpers turn overflow into null instead of an exception, so callers test for
     * null together with their range checks.
     */
    private static Long safeMultiply(long left, long right) {
        try {
            return Math.multiplyExact(left, right);
        } catch (ArithmeticException overflow) {
            return null;
        }
    }

    private static Long safeAdd(long left, long right) {
        try {
            return Math.addExact(left, right);
        } catch (ArithmeticException overflow) {
            return null;
        }
    }

    private static Long safeSub(long left, long right) {
        try {
            return Math.subtractExact(left, right);
        } catch (ArithmeticException overflow) {
            return null;
        }
    }

    /**
     * INVALID_RATE doubles as the generic rejection: bad arguments, an unknown or zero-valued
     * currency, overflow, an oversize request or a missing item handler all report it.
     */
    public enum Result { OK, INVALID_RATE, INSUFFICIENT_BALANCE, INVENTORY_FULL, TARGET_OFFLINE, INSUFFICIENT_CURRENCY }

    /** Convert currency items from the inventory to fen credit. */
    public static Result deposit(ServerPlayer player, Item item, int amount) {
        if (player == null || item == null || amount <= 0) return Result.INVALID_RATE;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) return Result.INVALID_RATE;
        // The currency key is the item's registry name with an empty second part, so only
        // currencies registered under that plain form are found.
        String currencyKey = BankCurrencyManager.makeKey(key.toString(), "");
        return depositByKey(player, currencyKey, amount);
    }

    public static Result depositByKey(ServerPlayer player, String currencyKey, int items) {
        if (player == null || currencyKey == null || currencyKey.isEmpty() || items <= 0) return Result.INVALID_RATE;
        if (items > MAX_ITEMS_PER_OP) return Result.INVALID_RATE;

        ServerLevel level = player.m_284548_();
        BankCurrencyManager.CurrencyDef def = BankCurrencyManager.getByKey(level, currencyKey);
        if (def == null || def.valueFen <= 0) return Result.INVALID_RATE;

        // The value and the new balance are computed before any item is removed, so an overflow
        // rejects the deposit with the inventory untouched; e.g. valueFen 100 and 5 items add 500
        // fen.
        Long add = safeMultiply(def.valueFen, items);
        if (add == null || add <= 0L) return Result.INVALID_RATE;
        long curBal = getBalance(player);
        Long nxtBal = safeAdd(curBal, add);
        if (nxtBal == null || nxtBal < 0L) return Result.INVALID_RATE;

        // The count check gives INSUFFICIENT_CURRENCY up front; removeMatching returning false is
        // reported the same way.
        int have = BankCurrencyManager.countMatching(player, def);
        if (have < items) return Result.INSUFFICIENT_CURRENCY;

        if (!BankCurrencyManager.removeMatching(player, def, items)) return Result.INSUFFICIENT_CURRENCY;
        // The balance is written only after the items are removed, using the total computed before
        // removal.
        setBalance(player, nxtBal);
        NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> player), new BankSyncS2C(getBalance(player)));
        return Result.OK;
    }

    /** Withdraw fen as primary currency stacks in inventory. */
    public static Result withdraw(ServerPlayer player, long amount) {
        if (player == null || amount <= 0) return Result.INVALID_RATE;
        long cur = getBalance(player);
        if (cur < amount) return Result.INSUFFICIENT_BALANCE;

        BankCurrencyManager.CurrencyDef def = BankCurrencyManager.getPrimary(player.m_284548_());
        if (def == null || def.valueFen <= 0) return Result.INVALID_RATE;

        // Integer division: the part of amount below one item's value is not charged and stays in
        // the balance. Example: amount 250 with valueFen 100 gives 2 items and consume 200,
        // leaving 50 fen.
        long items = amount / def.valueFen;
        if (items <= 0) return Result.INVALID_RATE;
        if (items > MAX_ITEMS_PER_OP) return Result.INVALID_RATE;
        // consume is at most amount, which the earlier check already bounds by cur.
        long consume = items * def.valueFen;

        LazyOptional<IItemHandler> handlerOpt = player.getCapability(ForgeCapabilities.ITEM_HANDLER);
        if (!handlerOpt.isPresent()) return Result.INVALID_RATE;
        IItemHandler handler = handlerOpt.orElseThrow(IllegalStateException::new);

        int limit = Math.max(1, BankCurrencyManager.getWithdrawStackLimit(player.m_284548_()));
        ItemStack probe = def.buildStack(1);
        if (probe.m_41619_()) return Result.INVALID_RATE; // no usable currency stack
        // Chunks are the smaller of the configured withdraw limit and the value the one-item probe
        // reports, never below 1.
        int maxStack = Math.max(1, Math.min(limit, probe.m_41741_()));

        // The first pass simulates each chunk and returns INVENTORY_FULL before anything is given
        // or charged. Each simulated insert runs against the same unchanged inventory, so the real
        // pass below can still run out of space.
        long remaining = items;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, maxStack);
            ItemStack stack = def.buildStack(chunk);
            if (stack.m_41619_()) return Result.INVALID_RATE; // Double-check
            ItemStack rem = ItemHandlerHelper.insertItemStacked(handler, stack, true);
            if (!rem.m_41619_()) return Result.INVENTORY_FULL;
            remaining -= chunk;
        }

        // The second pass performs the real inserts in the same chunk sizes.
        remaining = items;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, maxStack);
            ItemStack stack = def.buildStack(chunk);
            if (stack.m_41619_()) return Result.INVALID_RATE;
            ItemStack rem = ItemHandlerHelper.insertItemStacked(handler, stack, false);
            if (!rem.m_41619_()) {
                // Some items were already inserted: charge for those before failing
                long inserted = (items - remaining) + (chunk - rem.m_41613_());
                // Only inserted items are charged: the full chunks already done plus the part of
                // this chunk not left in the remainder. Example: 100 items in chunks of 64, where
                // the second chunk of 36 leaves 10, gives 64 + 26 = 90 items charged.
                Long partial = safeSub(cur, inserted * def.valueFen);
                if (partial != null && partial >= 0L) setBalance(player, partial);
                NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> player), new BankSyncS2C(getBalance(player)));
                return Result.INVENTORY_FULL;
            }
            remaining -= chunk;
        }

        // The balance is written once, after all items are inserted, from the value read at the
        // start.
        Long nxt = safeSub(cur, consume);
        if (nxt == null || nxt < 0L) return Result.INVALID_RATE;
        setBalance(player, nxt);
        NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> player), new BankSyncS2C(getBalance(player)));
        return Result.OK;
    }

    /**
     * Same flow as withdraw, but for a named currency and an exact item count.
     */
    public static Result withdrawCurrency(ServerPlayer player, Item currency, int items) {
        if (player == null || currency == null || items <= 0) return Result.INVALID_RATE;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(currency);
        if (key == null) return Result.INVALID_RATE;
        String currencyKey = BankCurrencyManager.makeKey(key.toString(), "");
        return withdrawByKey(player, currencyKey, items);
    }

    public static Result withdrawByKey(ServerPlayer player, String currencyKey, int items) {
        if (player == null || currencyKey == null || currencyKey.isEmpty() || items <= 0) return Result.INVALID_RATE;
        if (items > MAX_ITEMS_PER_OP) return Result.INVALID_RATE;

        BankCurrencyManager.CurrencyDef def = BankCurrencyManager.getByKey(player.m_284548_(), currencyKey);
        if (def == null || def.valueFen <= 0) return Result.INVALID_RATE;

        // Here the charge is exactly valueFen times items, with no leftover fen; e.g. 3 items at
        // 50 fen cost 150.
        Long amount = safeMultiply(def.valueFen, items);
        if (amount == null || amount <= 0L) return Result.INVALID_RATE;
        long cur = getBalance(player);
        if (cur < amount) return Result.INSUFFICIENT_BALANCE;

        LazyOptional<IItemHandler> handlerOpt = player.getCapability(ForgeCapabilities.ITEM_HANDLER);
        if (!handlerOpt.isPresent()) return Result.INVALID_RATE;
        IItemHandler handler = handlerOpt.orElseThrow(IllegalStateException::new);

        int limit = Math.max(1, BankCurrencyManager.getWithdrawStackLimit(player.m_284548_()));
        ItemStack probe = def.buildStack(1);
        if (probe.m_41619_()) return Result.INVALID_RATE;
        int maxStack = Math.max(1, Math.min(limit, probe.m_41741_()));

        long remaining = items;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, maxStack);
            ItemStack stack = def.buildStack(chunk);
            if (stack.m_41619_()) return Result.INVALID_RATE;
            ItemStack rem = ItemHandlerHelper.insertItemStacked(handler, stack, true);
            if (!rem.m_41619_()) return Result.INVENTORY_FULL;
            remaining -= chunk;
        }

        remaining = items;
        while (remaining > 0) {
            int chunk = (int) Math.min(remaining, maxStack);
            ItemStack stack = def.buildStack(chunk);
            if (stack.m_41619_()) return Result.INVALID_RATE;
            ItemStack rem = ItemHandlerHelper.insertItemStacked(handler, stack, false);
            if (!rem.m_41619_()) {
                // Some items were already inserted: charge for those before failing
                long inserted = (items - remaining) + (chunk - rem.m_41613_());
                Long partial = safeSub(cur, inserted * def.valueFen);
                if (partial != null && partial >= 0L) setBalance(player, partial);
                NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> player), new BankSyncS2C(getBalance(player)));
                return Result.INVENTORY_FULL;
            }
            remaining -= chunk;
        }

        Long nxt = safeSub(cur, amount);
        if (nxt == null || nxt < 0L) return Result.INVALID_RATE;
        setBalance(player, nxt);
        NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> player), new BankSyncS2C(getBalance(player)));
        return Result.OK;
    }

    /** Transfer fen to another player by UUID if online. */
    public static Result transfer(ServerPlayer from, UUID toUuid, long amount) {
        if (from == null || toUuid == null || amount <= 0) return Result.INVALID_RATE;
        // The sender's balance is checked before the target lookup, so an insufficient balance is
        // reported even when the target is offline.
        long cur = getBalance(from);
        if (cur < amount) return Result.INSUFFICIENT_BALANCE;
        var server = from.m_284548_().m_7654_();
        ServerPlayer to = server.m_6846_().m_11259_(toUuid);
        if (to == null) return Result.TARGET_OFFLINE;
        // Sending to oneself is rejected.
        if (to == from) return Result.INVALID_RATE;

        // Both new balances are computed and checked before either is written, so an overflow on
        // the receiver leaves both players unchanged.
        long toCur = getBalance(to);
        Long fromNxt = safeSub(cur, amount);
        if (fromNxt == null || fromNxt < 0L) return Result.INVALID_RATE;
        Long toNxt = safeAdd(toCur, amount);
        if (toNxt == null || toNxt < 0L) return Result.INVALID_RATE;

        setBalance(from, fromNxt);
        setBalance(to, toNxt);
        NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> from), new BankSyncS2C(getBalance(from)));
        NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> to), new BankSyncS2C(getBalance(to)));
        // After both balance syncs, the recipient also gets a notice with the sender's name and
        // the amount.
        String name = from.m_36316_().getName();
    NetworkManager.getChannel().send(PacketDistributor.PLAYER.with(() -> to), new TransferNoticeS2C(name, amount));
        return Result.OK;
    }

    public static List<Item> scanCurrenciesInInventory(Player player) {
        List<Item> out = new ArrayList<>();
        if (player == null) return out;
        // Only server players are scanned; any other player, or null, yields an empty list.
        // Results follow the getCurrenciesOrdered order, skip definitions without an item, and
        // hold one entry per matching definition.
        if (player instanceof ServerPlayer sp) {
            ServerLevel level = sp.m_284548_();
            for (BankCurrencyManager.CurrencyDef def : BankCurrencyManager.getCurrenciesOrdered(level)) {
                Item item = def.itemOrNull();
                if (item == null) continue;
                if (BankCurrencyManager.countMatching(player, def) > 0) {
                    out.add(item);
                }
            }
        }
        return out;
    }
}
