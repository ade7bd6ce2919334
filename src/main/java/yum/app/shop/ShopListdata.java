/*
 * Keeps the shop's server-side listing table and per-seller payouts waiting to be collected, plus
 * a separate static client-side mirror of listings. On the server, get builds one shared instance
 * from a JSON file under the world folder. Mutators change the collections under LOCK and mark the
 * data dirty. saveToJson copies the state into a snapshot under the same lock, then writes it on a
 * single background thread through a temp file, keeping a backup of the previous file.
 * readFromJson falls back to that backup when the main file does not parse, and other read
 * failures disable saving so the files on disk are left alone. The client statics are either
 * replaced by setClientListings or patched by the applyDelta methods; both update existing records
 * in place and then rebuild the per-seller index.
 */
package yum.app.shop;

import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.NotNull;

import yum.app.bank.BankService;
import yum.core.network.NetworkManager;

public class ShopListdata extends SavedData {

    public static final String DATA_NAME = "yum_shop_listings";
    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().create();
    /**
     * Shared server instance returned by get, tied to the file path in GLOBAL_PATH; both are
     * volatile so a newly built instance and its path become visible to other threads.
     */
    private static volatile ShopListdata GLOBAL = null;
    private static volatile Path GLOBAL_PATH = null;
    /**
     * One worker thread runs every JSON write in submission order, so an older snapshot is never
     * written after a newer one; as a daemon thread it does not keep the JVM alive at shutdown.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setName("YUM-Shop-IO");
        t.setDaemon(true);
        return t;
    });
    /**
     * Guards listings, pending, systemKnown and the system flags whenever they are changed or
     * copied; the client statics below do not use it.
     */
    private final Object LOCK = new Object();

    private final List<ListingRecord> listings = new ArrayList<>();
    /**
     * Maps a seller id to the amount owed, and only positive values are stored; drainPendingTo
     * pays the amount out and removes the entry.
     */
    private final Map<UUID, Long> pending = new HashMap<>();
    private boolean systemApplied = false;
    /**
     * Listing ids recorded through addKnownSystemId; they are persisted as UUID strings, and any
     * entry that does not parse is dropped on read.
     */
    private final Set<UUID> systemKnown = new HashSet<>();
    /**
     * The setters and loaders store an empty string in place of null, and the getter and writers
     * also turn null into an empty string.
     */
    private String systemConfigHash = "";
    /**
     * Set when the JSON file could not be read, so saveToJson does not replace it or its backup.
     */
    private volatile boolean loadFailed = false;

    /**
     * Plain-value copy of one listing, with the item stack flattened to an SNBT string, so the IO
     * thread never touches live ListingRecord or ItemStack objects.
     */
    private static class SnapshotListing {
        String id, seller, sellerName;
        long totalCount;
        long priceFen;
        boolean system, infinite;
        String stackSnbt;
    }

    /**
     * Everything one save needs, captured under LOCK by buildSnapshot; the path is resolved at
     * capture time, so a later world change cannot redirect this write.
     */
    private static class SaveSnapshot {
        List<SnapshotListing> listings = new ArrayList<>();
        Map<UUID, Long> pending = new HashMap<>();
        boolean systemApplied;
        String systemConfigHash;
        Set<UUID> systemKnown = new HashSet<>();
        Path path;
    }

    /**
     * Rebuilds an instance from NBT, where list type 10 selects compound entries and 8 selects
     * string entries. Listings whose fromTag returns null are dropped, and pending entries need a
     * seller and a positive amount. The system flags keep their defaults when their keys are
     * absent.
     */
    public static ShopListdata load(CompoundTag tag) {
        ShopListdata data = new ShopListdata();
        ListTag list = tag.m_128437_("listings", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ListingRecord record = ListingRecord.fromTag(entry);
            if (record != null) data.listings.add(record);
        }
        ListTag pend = tag.m_128437_("pendings", 10);
        for (int i = 0; i < pend.size(); i++) {
            CompoundTag e = pend.m_128728_(i);
            UUID id = e.m_128342_("seller");
            long amount = e.m_128454_("amount");
            if (id != null && amount > 0) data.pending.put(id, amount);
        }
        if (tag.m_128441_("system_applied")) data.systemApplied = tag.m_128471_("system_applied");
        if (tag.m_128441_("system_cfg_hash")) data.systemConfigHash = tag.m_128461_("system_cfg_hash");
        ListTag known = tag.m_128437_("system_known", 8);
        for (int i = 0; i < known.size(); i++) {
            try {
                // A malformed UUID string is skipped instead of failing the whole load.
                UUID id = UUID.fromString(known.get(i).m_7916_());
                data.systemKnown.add(id);
            } catch (Exception ignored) {}
        }
        return data;
    }

    /**
     * Writes the same keys load reads: listings, pendings as seller and amount pairs,
     * system_applied, system_cfg_hash (empty when null) and system_known as strings; null seller
     * ids and null known ids are left out.
     */
    @Override
    public CompoundTag m_7176_(@NotNull CompoundTag tag) {
        ListTag list = new ListTag();
        for (ListingRecord r : listings) list.add(r.toTag());
        tag.m_128365_("listings", list);

        ListTag pend = new ListTag();
        for (Map.Entry<UUID, Long> e : pending.entrySet()) {
            UUID sellerId = e.getKey();
            if (sellerId == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128362_("seller", sellerId);
            t.m_128356_("amount", e.getValue());
            pend.add(t);
        }
        tag.m_128365_("pendings", pend);

        tag.m_128379_("system_applied", systemApplied);
        tag.m_128359_("system_cfg_hash", systemConfigHash == null ? "" : systemConfigHash);
        ListTag known = new ListTag();
        for (UUID id : systemKnown) {
            if (id == null) continue;
            known.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("system_known", known);
        return tag;
    }

    /**
     * Built from the JSON file, not from NBT. Later calls return the same instance as long as the
     * level resolves to the same file; another world's file builds a new instance.
     */
    public static ShopListdata get(ServerLevel level) {
        Path path = storePath(level);
        // Rebuilds when nothing is cached yet or when the level resolves to a different file; the
        // previous instance is replaced without being saved here.
        if (GLOBAL == null || !path.equals(GLOBAL_PATH)) {
            ShopListdata data = new ShopListdata();
            data.readFromJson(level);
            GLOBAL = data;
            GLOBAL_PATH = path;
        }
        return GLOBAL;
    }

    /**
     * Copies under LOCK and wraps the copy read-only, so callers can iterate while other threads
     * add or remove; the ArrayList copy is shallow, so the records themselves are shared.
     */
    public List<ListingRecord> getAll() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(listings));
        }
    }

    /**
     * Same copy as getAll but mutable; changing the returned list does not change the stored
     * listings.
     */
    public List<ListingRecord> snapshotAll() {
        synchronized (LOCK) {
            return new ArrayList<>(listings);
        }
    }

    /**
     * Returns the first listing for that seller in insertion order, or null; a seller can have
     * several listings, for example one per item or one per price.
     */
    public ListingRecord getBySeller(UUID sellerId) {
        synchronized (LOCK) {
            for (ListingRecord r : listings) if (r.sellerId.equals(sellerId)) return r;
            return null;
        }
    }

    public ListingRecord getByListingId(UUID listingId) {
        synchronized (LOCK) {
            for (ListingRecord r : listings) if (r.listingId.equals(listingId)) return r;
            return null;
        }
    }

    /**
     * Merges into an existing listing from the same seller whose stack matches by item and tag,
     * ignoring price; otherwise it appends a new listing. The sample is copied, so the caller's
     * stack is untouched. A count below 1 becomes 1, so 0 or -5 both add one.
     */
    public ListingRecord add(UUID sellerId, String sellerName, ItemStack sample, int addCount) {
        ItemStack toStore = sample.m_41777_();
        long add = Math.max(1, addCount);
        synchronized (LOCK) {
            for (ListingRecord r : listings) {
                if (r.sellerId.equals(sellerId) && ItemStack.m_41656_(r.stack, toStore) && Objects.equals(r.stack.m_41783_(), toStore.m_41783_())) {
                    try {
                        // Overflow saturates: a total of Long.MAX_VALUE - 5 plus 10 stays at
                        // Long.MAX_VALUE instead of wrapping negative.
                        r.totalCount = Math.addExact(r.totalCount, add);
                    } catch (ArithmeticException ex) {
                        r.totalCount = Long.MAX_VALUE;
                    }
                    // The stored stack shows at most one full stack while totalCount holds the
                    // real amount; for example, a total of 130 with a max of 64 sets the stack
                    // count to 64, and a max of 0 or less sets it to 0.
                    int max = r.stack.m_41741_();
                    if (max > 0) r.stack.m_41764_((int) Math.min((long) max, Math.max(0, r.totalCount)));
                    else r.stack.m_41764_(0);
                    // Marks the saved data dirty; this does not write the JSON file, which only
                    // saveToJson does.
                    m_77762_();
                    return r;
                }
            }
            // A new listing takes the seller name passed in, while a merged listing keeps the name
            // it already had.
            ListingRecord created = new ListingRecord(sellerId, sellerName, toStore);
            created.totalCount = add;
            int max = created.stack.m_41741_();
            if (max > 0) created.stack.m_41764_((int) Math.min((long) max, Math.max(0, created.totalCount)));
            else created.stack.m_41764_(0);
            listings.add(created);
            m_77762_();
            return created;
        }
    }

    /**
     * Like add, but the price is also part of the match, so the same item at a different price
     * becomes a separate listing. For example, 10 items at 500 and then 5 at 600 give two
     * listings, while 5 more at 500 raise the first one to 15.
     */
    public ListingRecord addWithPrice(UUID sellerId, String sellerName, ItemStack sample, int addCount, long priceFen) {
        ItemStack toStore = sample.m_41777_();
        long add = Math.max(1, addCount);
        synchronized (LOCK) {
            for (ListingRecord r : listings) {
                if (r.sellerId.equals(sellerId) && ItemStack.m_41656_(r.stack, toStore) && Objects.equals(r.stack.m_41783_(), toStore.m_41783_()) && r.priceFen == priceFen) {
                    try {
                        r.totalCount = Math.addExact(r.totalCount, add);
                    } catch (ArithmeticException ex) {
                        r.totalCount = Long.MAX_VALUE;
                    }
                    int max = r.stack.m_41741_();
                    if (max > 0) r.stack.m_41764_((int) Math.min((long) max, Math.max(0, r.totalCount)));
                    else r.stack.m_41764_(0);
                    m_77762_();
                    return r;
                }
            }

            ListingRecord created = new ListingRecord(sellerId, sellerName, toStore);
            created.totalCount = add;
            // The price is set only when a listing is created, because a matching listing already
            // has this price.
            created.priceFen = priceFen;
            int max = created.stack.m_41741_();
            if (max > 0) created.stack.m_41764_((int) Math.min((long) max, Math.max(0, created.totalCount)));
            else created.stack.m_41764_(0);
            listings.add(created);
            m_77762_();
            return created;
        }
    }

    public ListingRecord add(UUID sellerId, String sellerName, ItemStack stack) {
        // Lists the whole count of the given stack, so a stack of 16 adds 16; an empty stack still
        // adds 1 because of the floor in add.
        return add(sellerId, sellerName, stack, stack.m_41613_());
    }

    public void remove(ListingRecord record) {
        synchronized (LOCK) {
            // Removal uses equals on the record, and the data is marked dirty only when something
            // was actually removed.
            if (listings.remove(record)) {
                m_77762_();
            }
        }
    }

    /**
     * Appends the record as is, with no merging and no duplicate check; null is ignored.
     */
    public void addRecord(ListingRecord r) {
        if (r == null) return;
        synchronized (LOCK) {
            listings.add(r);
            m_77762_();
        }
    }

    public boolean isSystemApplied() {
        return systemApplied;
    }

    public void setSystemApplied(boolean applied) {
        synchronized (LOCK) {
            this.systemApplied = applied;
            m_77762_();
        }
    }

    public boolean isKnownSystemId(UUID id) {
        // Null always gives false.
        return id != null && systemKnown.contains(id);
    }

    public void addKnownSystemId(UUID id) {
        synchronized (LOCK) {
            // Only a newly added id marks the data dirty; repeated ids and null change nothing.
            if (id != null && systemKnown.add(id)) m_77762_();
        }
    }

    public String getSystemConfigHash() {
        return systemConfigHash == null ? "" : systemConfigHash;
    }

    public void setSystemConfigHash(String h) {
        synchronized (LOCK) {
            // Null is stored as an empty string, which keeps getSystemConfigHash from returning
            // null.
            this.systemConfigHash = h == null ? "" : h;
            m_77762_();
        }
    }

    /**
     * Ignores a null seller and amounts of zero or less; otherwise it adds to any existing balance
     * and saturates at Long.MAX_VALUE instead of overflowing.
     */
    public void addPending(UUID sellerId, long amount) {
        if (sellerId == null || amount <= 0) return;
        synchronized (LOCK) {
            long cur = pending.getOrDefault(sellerId, 0L);
            long v;
            try {
                v = Math.addExact(cur, amount);
            } catch (ArithmeticException ex) {
                v = Long.MAX_VALUE;
            }
            pending.put(sellerId, v);
            m_77762_();
        }
    }

    /**
     * Takes the whole owed amount out under LOCK before paying, so two calls for the same player
     * cannot both pay it. The bank credit and the balance sync packet to that player happen after
     * the lock is released. Returns the amount paid, or 0 when nothing is owed or the player is
     * null.
     */
    public long drainPendingTo(ServerPlayer p) {
        if (p == null) return 0L;
        UUID id = p.m_20148_();
        long v;
        synchronized (LOCK) {
            v = pending.getOrDefault(id, 0L);
            if (v <= 0) return 0L;
            pending.remove(id);
            m_77762_();
        }
        BankService.add(p, v);
        NetworkManager.getChannel().send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> p), new yum.network.packets.bank.BankSyncS2C(BankService.getBalance(p)));
        return v;
    }

    /**
     * Client-side mirror of listings; CLIENT_BY_SELLER is rebuilt from CLIENT_LISTINGS after each
     * change so the two stay in step.
     */
    private static final List<ListingRecord> CLIENT_LISTINGS = new ArrayList<>();
    private static final Map<UUID, List<ListingRecord>> CLIENT_BY_SELLER = new HashMap<>();

    /**
     * Replaces the mirror with newList but keeps the existing object for any listing id already
     * present, copying the new count, price and flags into it. Records not in newList are dropped,
     * and a null list clears everything. A reused record keeps its own stack, and only its count
     * is recomputed.
     */
    public static void setClientListings(List<ListingRecord> newList) {
        Map<UUID, ListingRecord> idx = new HashMap<>();
        for (ListingRecord r : CLIENT_LISTINGS) idx.put(r.listingId, r);
        List<ListingRecord> out = new ArrayList<>();
        if (newList != null) {
            for (ListingRecord n : newList) {
                ListingRecord ex = idx.get(n.listingId);
                if (ex != null) {
                    ex.totalCount = n.totalCount;
                    ex.priceFen = n.priceFen;
                    ex.system = n.system;
                    ex.infinite = n.infinite;
                    // Same cap as on the server: the shown count is min(max stack size,
                    // totalCount), or 0 when the max is not positive.
                    int mx = ex.stack.m_41741_();
                    if (mx > 0) ex.stack.m_41764_((int) Math.min((long) mx, Math.max(0, ex.totalCount)));
                    else ex.stack.m_41764_(0);
                    out.add(ex);
                } else {
                    out.add(n);
                }
            }
        }
        CLIENT_LISTINGS.clear();
        CLIENT_LISTINGS.addAll(out);
        CLIENT_BY_SELLER.clear();
        for (ListingRecord r : CLIENT_LISTINGS) {
            CLIENT_BY_SELLER.computeIfAbsent(r.sellerId, k -> new ArrayList<>()).add(r);
        }
    }

    /**
     * Returns the first listing of that seller in mirror order, or null.
     */
    public static ListingRecord getListingBySeller(UUID sellerId) {
        List<ListingRecord> list = CLIENT_BY_SELLER.get(sellerId);
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    public static List<ListingRecord> getListingsBySeller(UUID sellerId) {
        List<ListingRecord> list = CLIENT_BY_SELLER.get(sellerId);
        // Read-only view of the current per-seller list; every rebuild creates new lists, so a
        // view taken now keeps showing the old list after the next rebuild.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    public static List<ListingRecord> getClientAll() {
        // Live read-only view: unlike the per-seller lists, it reflects later changes because
        // CLIENT_LISTINGS itself is cleared and refilled.
        return Collections.unmodifiableList(CLIENT_LISTINGS);
    }

    private static Path storePath(ServerLevel level) {
        // Resolves shop_listings.json inside a yum folder under the parent of the resolved level
        // resource path; get compares this path to tell worlds apart.
        Path root = level.m_7654_().m_129843_(LevelResource.f_78176_).getParent();
        return root.resolve("yum").resolve("shop_listings.json");
    }

    /**
     * Parses the JSON into fresh collections first and swaps them into the fields under LOCK in
     * one step, so readers never see a half-loaded state. A missing file, or a root that is not an
     * object, leaves the fields as they were.
     */
    private void readFromJson(ServerLevel level) {
        Path p = storePath(level);
        try {
            if (!Files.exists(p)) return;
            String txt = Files.readString(p);
            com.google.gson.JsonObject root;
            try {
                com.google.gson.JsonElement el = GSON.fromJson(txt, com.google.gson.JsonElement.class);
                if (el == null || !el.isJsonObject()) return;
                root = el.getAsJsonObject();
            } catch (Exception ex) {
                // main file unparsable: try the backup written by the last save
                Path bak = p.resolveSibling("shop_listings.json.bak");
                // Without a backup the load is abandoned, and loadFailed stays false because this
                // path returns before reaching the outer catch.
                if (!Files.exists(bak)) {
                    yum.YumMod.LOGGER.error("Shop listings json broken: {}", p.toString(), ex);
                    return;
                }
                try {
                    String btxt = Files.readString(bak);
                    com.google.gson.JsonElement bel = GSON.fromJson(btxt, com.google.gson.JsonElement.class);
                    if (bel == null || !bel.isJsonObject()) return;
                    root = bel.getAsJsonObject();
                    yum.YumMod.LOGGER.warn("Shop listings json broken, fallback to .bak: {}", p.toString());
                } catch (Exception bakEx) {
                    yum.YumMod.LOGGER.error("Shop listings json broken and .bak unreadable: {}", p.toString(), bakEx);
                    return;
                }
            }

            // These counts are used only for the warning logged after the swap.
            int brokenListings = 0;
            int skippedEmpty = 0;

            List<ListingRecord> newListings = new ArrayList<>();
            com.google.gson.JsonArray arr = root.has("listings") && root.get("listings").isJsonArray() ? root.getAsJsonArray("listings") : new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : arr) {
                if (!e.isJsonObject()) continue;
                com.google.gson.JsonObject o = e.getAsJsonObject();
                try {
                    // A missing or malformed id or seller throws, and that entry is counted as
                    // broken instead of stopping the load.
                    UUID id = UUID.fromString(o.get("id").getAsString());
                    UUID seller = UUID.fromString(o.get("seller").getAsString());
                    String name = o.has("sellerName") ? o.get("sellerName").getAsString() : "";
                    String snbt = o.has("stack_snbt") ? o.get("stack_snbt").getAsString() : "";
                    // An absent or empty stack_snbt yields an empty stack, which is then skipped
                    // below and counted as empty.
                    CompoundTag stkTag = snbt == null || snbt.isEmpty() ? new CompoundTag() : net.minecraft.nbt.TagParser.m_129359_(snbt);
                    ItemStack stk = ItemStack.m_41712_(stkTag);
                    if (stk.m_41619_() || stk.m_41741_() <= 0) {
                        skippedEmpty++;
                        continue;
                    }

                    ListingRecord r = new ListingRecord(id, seller, name, stk);
                    // Without totalCount, the stack's own count is used, and negative values
                    // become 0.
                    long tc = o.has("totalCount") ? o.get("totalCount").getAsLong() : stk.m_41613_();
                    r.totalCount = Math.max(0L, tc);
                    // older files may store the price as "priceCents" or "price"
                    r.priceFen = o.has("priceFen")
                            ? o.get("priceFen").getAsLong()
                            : (o.has("priceCents") ? o.get("priceCents").getAsLong() : (o.has("price") ? o.get("price").getAsLong() : 0L));
                    r.system = o.has("system") && o.get("system").getAsBoolean();
                    r.infinite = o.has("infinite") && o.get("infinite").getAsBoolean();
                    // Finite listings with nothing left are dropped silently and not counted as
                    // broken; infinite listings are kept even at 0.
                    if (!r.infinite && r.totalCount <= 0) {
                        continue;
                    }

                    int max = r.stack.m_41741_();
                    if (max > 0) r.stack.m_41764_((int) Math.min((long) max, Math.max(0, r.totalCount)));
                    else r.stack.m_41764_(0);
                    newListings.add(r);
                } catch (Exception ex) {
                    brokenListings++;
                }
            }

            // Pending entries are keyed by seller, so a repeated seller keeps the last amount
            // instead of a sum; bad entries and non-positive amounts are skipped.
            Map<UUID, Long> newPending = new HashMap<>();
            com.google.gson.JsonArray pend = root.has("pendings") && root.get("pendings").isJsonArray() ? root.getAsJsonArray("pendings") : new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : pend) {
                if (!e.isJsonObject()) continue;
                com.google.gson.JsonObject o = e.getAsJsonObject();
                try {
                    UUID seller = UUID.fromString(o.get("seller").getAsString());
                    long amount = o.get("amount").getAsLong();
                    if (seller != null && amount > 0) newPending.put(seller, amount);
                } catch (Exception ignored) {}
            }

            Set<UUID> newKnown = new HashSet<>();
            com.google.gson.JsonArray known = root.has("system_known") && root.get("system_known").isJsonArray() ? root.getAsJsonArray("system_known") : new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : known) {
                try {
                    newKnown.add(UUID.fromString(e.getAsString()));
                } catch (Exception ignored) {}
            }

            // A missing system_applied reads as false, but a missing system_cfg_hash keeps the
            // current hash.
            boolean newApplied = root.has("system_applied") && root.get("system_applied").getAsBoolean();
            String newCfgHash = root.has("system_cfg_hash") ? root.get("system_cfg_hash").getAsString() : systemConfigHash;

            synchronized (LOCK) {
                listings.clear();
                listings.addAll(newListings);
                pending.clear();
                pending.putAll(newPending);
                systemApplied = newApplied;
                systemConfigHash = newCfgHash;
                systemKnown.clear();
                systemKnown.addAll(newKnown);
            }

            if (brokenListings > 0 || skippedEmpty > 0) {
                yum.YumMod.LOGGER.warn("Shop listings json loaded with issues: broken={}, skippedEmpty={} ({})", brokenListings, skippedEmpty, p.toString());
            }
        } catch (Exception ex) {
            // Any other failure, such as an unreadable file or a malformed system_applied value,
            // marks the load as failed, so saveToJson then returns without writing.
            loadFailed = true;
            yum.YumMod.LOGGER.error("Shop listings json could not be read, saving is disabled: {}", p.toString(), ex);
        }
    }

    /**
     * Copies all state under LOCK on the calling thread, and serialises each stack to SNBT here so
     * the IO thread works only with strings and plain values.
     */
    private SaveSnapshot buildSnapshot(ServerLevel level) {
        SaveSnapshot snap = new SaveSnapshot();
        snap.path = storePath(level);
        synchronized (LOCK) {
            for (ListingRecord r : listings) {
                SnapshotListing sl = new SnapshotListing();
                sl.id = r.listingId.toString();
                sl.seller = r.sellerId.toString();
                sl.sellerName = r.sellerName;
                sl.totalCount = r.totalCount;
                sl.priceFen = r.priceFen;
                sl.system = r.system;
                sl.infinite = r.infinite;
                CompoundTag stkTag = new CompoundTag();
                r.stack.m_41739_(stkTag);
                sl.stackSnbt = stkTag.toString();
                snap.listings.add(sl);
            }
            snap.pending.putAll(pending);
            snap.systemApplied = systemApplied;
            snap.systemConfigHash = systemConfigHash == null ? "" : systemConfigHash;
            snap.systemKnown.addAll(systemKnown);
        }
        return snap;
    }

    /**
     * Returns a completed future at once when the last read failed; otherwise it snapshots now and
     * returns the future of the background write. Errors during the write are logged inside the
     * task, so the future completes normally even when the save failed.
     */
    public java.util.concurrent.Future<?> saveToJson(ServerLevel level) {
        if (loadFailed) return java.util.concurrent.CompletableFuture.completedFuture(null);
        final SaveSnapshot snap = buildSnapshot(level);
        return IO.submit(() -> {
            try {
                com.google.gson.JsonObject root = new com.google.gson.JsonObject();

                com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
                for (SnapshotListing sl : snap.listings) {
                    com.google.gson.JsonObject o = new com.google.gson.JsonObject();
                    o.addProperty("id", sl.id);
                    o.addProperty("seller", sl.seller);
                    o.addProperty("sellerName", sl.sellerName);
                    o.addProperty("totalCount", sl.totalCount);
                    o.addProperty("priceFen", sl.priceFen);
                    // The same value is also written under priceCents, which readFromJson accepts
                    // when priceFen is missing.
                    o.addProperty("priceCents", sl.priceFen);
                    o.addProperty("system", sl.system);
                    o.addProperty("infinite", sl.infinite);
                    o.addProperty("stack_snbt", sl.stackSnbt);
                    arr.add(o);
                }
                root.add("listings", arr);

                com.google.gson.JsonArray pend = new com.google.gson.JsonArray();
                for (Map.Entry<UUID, Long> e : snap.pending.entrySet()) {
                    com.google.gson.JsonObject o = new com.google.gson.JsonObject();
                    o.addProperty("seller", e.getKey().toString());
                    o.addProperty("amount", e.getValue());
                    pend.add(o);
                }
                root.add("pendings", pend);

                root.addProperty("system_applied", snap.systemApplied);
                root.addProperty("system_cfg_hash", snap.systemConfigHash);
                com.google.gson.JsonArray known = new com.google.gson.JsonArray();
                for (UUID id : snap.systemKnown) known.add(id.toString());
                root.add("system_known", known);

                // write to a temp file, keep a backup of the old file, then swap in
                String out = GSON.toJson(root);
                Files.createDirectories(snap.path.getParent());
                Path tmp = snap.path.resolveSibling("shop_listings.json.tmp");
                Path bak = snap.path.resolveSibling("shop_listings.json.bak");
                // The new content goes to a temp file first and is forced to disk, so a crash
                // partway through the write leaves the current file intact.
                Files.writeString(tmp, out, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
                try (FileChannel ch = FileChannel.open(tmp, StandardOpenOption.READ)) {
                    ch.force(true);
                }
                // The current file is copied to the backup before it is replaced, so the backup
                // holds the previous save for readFromJson's fallback; a failed copy is only
                // logged, and the save continues.
                if (Files.exists(snap.path)) {
                    try {
                        Files.copy(snap.path, bak, StandardCopyOption.REPLACE_EXISTING);
                    } catch (Exception ex) {
                        yum.YumMod.LOGGER.warn("Shop listings backup failed: {}", snap.path.toString());
                    }
                }
                try {
                    // Replaces the file atomically where the file system supports it, and
                    // otherwise with a plain replace.
                    Files.move(tmp, snap.path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                } catch (java.nio.file.AtomicMoveNotSupportedException ex) {
                    Files.move(tmp, snap.path, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception ex) {
                yum.YumMod.LOGGER.error("Shop listings save failed", ex);
            }
        });
    }

    /**
     * System.nanoTime value of the last throttled save; it starts at 0.
     */
    private volatile long lastSaveNs = 0L;

    /**
     * Saves at most once per 500 ms: a call made 300 ms after the last save is dropped, not
     * queued, so its changes reach the file only with a later save.
     */
    public void saveToJsonThrottled(ServerLevel level) {
        long now = System.nanoTime();
        if (now - lastSaveNs >= 500_000_000L) {
            lastSaveNs = now;
            saveToJson(level);
        }
    }

    /**
     * Inserts a new record, or updates the existing record with the same listing id in place as
     * setClientListings does, and leaves all other records alone.
     */
    public static void applyDeltaAddClient(ListingRecord rec) {
        Map<UUID, ListingRecord> idx = new HashMap<>();
        for (ListingRecord r : CLIENT_LISTINGS) idx.put(r.listingId, r);
        ListingRecord ex = idx.get(rec.listingId);
        if (ex == null) {
            CLIENT_LISTINGS.add(rec);
        } else {
            ex.totalCount = rec.totalCount;
            ex.priceFen = rec.priceFen;
            ex.system = rec.system;
            ex.infinite = rec.infinite;
            int mx = ex.stack.m_41741_();
            if (mx > 0) ex.stack.m_41764_((int) Math.min((long) mx, Math.max(0, ex.totalCount)));
            else ex.stack.m_41764_(0);
        }
        CLIENT_BY_SELLER.clear();
        for (ListingRecord r : CLIENT_LISTINGS) {
            CLIENT_BY_SELLER.computeIfAbsent(r.sellerId, k -> new ArrayList<>()).add(r);
        }
    }

    /**
     * Batch form of applyDeltaAddClient. The index is updated as records are added, so two records
     * with the same id in one batch end as a single entry, with the later record's values copied
     * into the first.
     */
    public static void applyDeltaBulkAddClient(List<ListingRecord> recs) {
        if (recs == null || recs.isEmpty()) return;
        Map<UUID, ListingRecord> idx = new HashMap<>();
        for (ListingRecord r : CLIENT_LISTINGS) idx.put(r.listingId, r);
        for (ListingRecord rec : recs) {
            ListingRecord ex = idx.get(rec.listingId);
            if (ex == null) {
                CLIENT_LISTINGS.add(rec);
                idx.put(rec.listingId, rec);
            } else {
                ex.totalCount = rec.totalCount;
                ex.priceFen = rec.priceFen;
                ex.system = rec.system;
                ex.infinite = rec.infinite;
                int mx = ex.stack.m_41741_();
                if (mx > 0) ex.stack.m_41764_((int) Math.min((long) mx, Math.max(0, ex.totalCount)));
                else ex.stack.m_41764_(0);
            }
        }
        CLIENT_BY_SELLER.clear();
        for (ListingRecord r : CLIENT_LISTINGS) {
            CLIENT_BY_SELLER.computeIfAbsent(r.sellerId, k -> new ArrayList<>()).add(r);
        }
    }

    /**
     * Removes every record with that listing id; an unknown id leaves the list unchanged, but the
     * index is still rebuilt.
     */
    public static void applyDeltaRemoveClient(UUID id) {
        CLIENT_LISTINGS.removeIf(r -> r.listingId.equals(id));
        CLIENT_BY_SELLER.clear();
        for (ListingRecord r : CLIENT_LISTINGS) {
            CLIENT_BY_SELLER.computeIfAbsent(r.sellerId, k -> new ArrayList<>()).add(r);
        }
    }
}
