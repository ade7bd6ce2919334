/*
 * Keeps the bank's list of accepted currency items and uses it to match, count and remove currency
 * in a player's inventory; each currency is an item id, an optional NBT tag and a value in fen.
 * reload merges entries from the per-world save file over entries from config/yum_bank.json, keyed
 * by item id plus normalized tag text. It publishes the result into volatile static caches that
 * the getters fill lazily through ensureLoaded. The global loader also repairs its file: untagged
 * entries for the four built-in coins are forced to their fixed rates, and any built-in that is
 * missing is appended. The inventory helpers resolve each definition's item and tag once, then
 * compare stacks by item first and by tag second under the definition's match mode.
 */
package yum.app.bank;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import yum.YumMod;
import yum.common.Money;

/**
 * 银行货币管理器：
 * - 从全局配置 config/yum_bank.json 读取（默认至少包含铜、银、金及银汇票）
 * - 支持“本地化（本存档）注册货币”：保存在当前 world/yum/bank_currencies.json
 * - 合并规则：本地优先覆盖同 key 的全局定义
 *
 * 注意：
 * - 面额统一使用 Fen(分) (long) 作为 valueFen，不允许小数
 * - 货币“身份”以 itemId + normalized tag_snbt 为准
 */
public class BankCurrencyManager {
    private static final Gson GSON = new Gson();

    /**
     * Chooses how matches compares tags. SUBSET_TAG only needs the definition's tag entries to be
     * present in the stack tag, while EXACT_TAG and IGNORE_KEYS both require equal tags;
     * ignoreKeys are applied in every mode, not only IGNORE_KEYS.
     */
    public enum MatchMode {
        EXACT_TAG,
        SUBSET_TAG,
        IGNORE_KEYS
    }

    /**
     * One accepted currency whose identity is key(), so two definitions with the same item and
     * equivalent tag text collide in the merged map. The public fields are fixed at construction,
     * and the transient item and tag are filled lazily on first use.
     */
    public static class CurrencyDef {
        public final String itemId;
        public final String tagSnbt; // normalized snbt string, may be empty
        public final long valueFen;
        public final String alias;
        public final MatchMode matchMode;
        public final List<String> ignoreKeys;

        private transient Item resolvedItem;
        private transient CompoundTag parsedTag;

        /**
         * Null strings become empty, the tag text is normalized so key() is stable, a negative
         * value is clamped to 0 and a null mode becomes EXACT_TAG. List.copyOf rejects null
         * elements, which is why parseIgnoreKeys drops them before this is called.
         */
        public CurrencyDef(String itemId, String tagSnbt, long valueFen, String alias, MatchMode matchMode, List<String> ignoreKeys) {
            this.itemId = itemId == null ? "" : itemId;
            this.tagSnbt = normalizeTagSnbt(tagSnbt);
            this.valueFen = Math.max(0L, valueFen);
            this.alias = alias == null ? "" : alias;
            this.matchMode = matchMode == null ? MatchMode.EXACT_TAG : matchMode;
            this.ignoreKeys = ignoreKeys == null ? List.of() : List.copyOf(ignoreKeys);
        }

        public String key() {
            return BankCurrencyManager.makeKey(itemId, tagSnbt);
        }

        /**
         * Looks the id up in the Forge item registry and caches the result. A null result is not
         * cached, so the lookup repeats on every call, and an id that ResourceLocation rejects is
         * logged and yields null.
         */
        public Item itemOrNull() {
            if (resolvedItem != null) return resolvedItem;
            try {
                resolvedItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
            } catch (Exception e) {
                YumMod.LOGGER.warn("[bank] invalid currency itemId: {}", itemId);
                resolvedItem = null;
            }
            return resolvedItem;
        }

        /**
         * Never returns null despite its name: blank text, a null parse result or a parse
         * exception all give an empty CompoundTag. That empty tag is cached like a real one, so a
         * broken tag_snbt is warned about once per definition.
         */
        public CompoundTag tagOrNull() {
            if (parsedTag != null) return parsedTag;
            if (tagSnbt == null || tagSnbt.isEmpty()) {
                parsedTag = new CompoundTag();
                return parsedTag;
            }
            try {
                CompoundTag t = TagParser.m_129359_(tagSnbt);
                parsedTag = (t == null) ? new CompoundTag() : t;
            } catch (Exception e) {
                YumMod.LOGGER.warn("[bank] invalid currency tag_snbt for {}: {}", itemId, tagSnbt);
                parsedTag = new CompoundTag();
            }
            return parsedTag;
        }

        /**
         * 根据本定义构造一个“正确 NBT 的 ItemStack”，用于出纳时精确取出货币。
         */
        public ItemStack buildStack(int count) {
            // An unresolvable item yields ItemStack.f_41583_. Otherwise the count is raised to at
            // least 1, and the tag from m_6426_ is attached only when m_128456_ is false on the
            // cached tag.
            Item it = itemOrNull();
            if (it == null) return ItemStack.f_41583_;
            ItemStack s = new ItemStack(it, Math.max(1, count));
            CompoundTag t = tagOrNull();
            if (t != null && !t.m_128456_()) {
                s.m_41751_(t.m_6426_());
            }
            return s;
        }
    }

    /**
     * Pairs a definition with the stack total found by scanInventory; a negative count is clamped
     * to 0.
     */
    public static class CurrencyMatch {
        public final CurrencyDef def;
        public final int count;

        public CurrencyMatch(CurrencyDef def, int count) {
            this.def = def;
            this.count = Math.max(0, count);
        }
    }

    // --- merged cache ---
    private static volatile List<CurrencyDef> MERGED_ORDERED = List.of();
    /**
     * Lookup behind getByKey, keyed by the itemId|snbt strings; reload replaces it as a whole and
     * never mutates it in place.
     */
    private static volatile Map<String, CurrencyDef> MERGED_BY_KEY = Map.of();
    /**
     * Definitions grouped by resolved item, in merged order; definitions whose item does not
     * resolve are absent here.
     */
    private static volatile Map<Item, List<CurrencyDef>> BY_ITEM = Map.of();
    /**
     * Copied from the global config's withdraw_stack_limit and never below 1.
     */
    private static volatile int WITHDRAW_STACK_LIMIT = 64;
    /**
     * Set only by a reload with a non-null level. Until then the getters return the empty initial
     * caches and retry loading on each call.
     */
    private static volatile boolean LOADED = false;

    private static final ResourceLocation COPPER = new ResourceLocation("yum", "copper_pfennig");
    private static final ResourceLocation SILVER = new ResourceLocation("yum", "mithril_coin");
    private static final ResourceLocation GOLD = new ResourceLocation("yum", "gold_noble");
    // 固定汇率：银汇票 = 黄金的100倍
    private static final ResourceLocation SILVER_NOTE = new ResourceLocation("yum", "letter_of_credit");

    /**
     * Synchronized with reload so that concurrent first callers load only once. After a successful
     * load, calls do nothing until reload runs again.
     */
    public static synchronized void ensureLoaded(ServerLevel level) {
        if (LOADED) return;
        reload(level);
    }

    public static synchronized void reload(ServerLevel level) {
        if (level == null) {
            // 服务端启动前可能为空，这里不抛异常
            return;
        }
        GlobalLoad global = loadGlobalConfig();
        List<CurrencyDef> local = loadLocalSave(level);

        // Insertion order puts local entries first and gives them precedence. For example, a local
        // yum:gold_noble with an empty tag at 30000 fen has key yum:gold_noble| and displaces the
        // global 25600 entry; local values are not forced to fixed rates. Among duplicates inside
        // the local file, put keeps the last value at the first position, while putIfAbsent keeps
        // the first global one.
        LinkedHashMap<String, CurrencyDef> merged = new LinkedHashMap<>();
        // 先写本地（排在前面）
        for (CurrencyDef d : local) merged.put(d.key(), d);
        // 再补全局中本地未定义的 key
        for (CurrencyDef d : global.currencies) merged.putIfAbsent(d.key(), d);

        // index
        Map<Item, List<CurrencyDef>> byItem = new LinkedHashMap<>();
        // Items that fail to resolve are skipped only in this index; they stay in MERGED_ORDERED
        // and MERGED_BY_KEY.
        for (CurrencyDef d : merged.values()) {
            Item it = d.itemOrNull();
            if (it == null) continue;
            byItem.computeIfAbsent(it, k -> new ArrayList<>()).add(d);
        }
        // Each per-item list is wrapped as unmodifiable so callers of getByItem cannot alter the
        // shared index.
        Map<Item, List<CurrencyDef>> byItemFrozen = new LinkedHashMap<>();
        for (var e : byItem.entrySet()) {
            byItemFrozen.put(e.getKey(), Collections.unmodifiableList(e.getValue()));
        }

        // Every cache is built completely before it is assigned, so a reader of any single field
        // sees either the old or the new version.
        MERGED_ORDERED = Collections.unmodifiableList(new ArrayList<>(merged.values()));
        MERGED_BY_KEY = Collections.unmodifiableMap(new LinkedHashMap<>(merged));
        BY_ITEM = Collections.unmodifiableMap(byItemFrozen);
        WITHDRAW_STACK_LIMIT = Math.max(1, global.withdrawStackLimit);
        LOADED = true;
    }

    /**
     * Returns the shared unmodifiable list, which is empty while no level has been loaded.
     */
    public static List<CurrencyDef> getCurrenciesOrdered(ServerLevel level) {
        ensureLoaded(level);
        return MERGED_ORDERED;
    }

    /**
     * A null key returns null without touching the map; valid keys have the form built by makeKey.
     */
    public static CurrencyDef getByKey(ServerLevel level, String key) {
        ensureLoaded(level);
        if (key == null) return null;
        return MERGED_BY_KEY.get(key);
    }

    public static Map<Item, List<CurrencyDef>> getByItem(ServerLevel level) {
        ensureLoaded(level);
        return BY_ITEM;
    }

    public static int getWithdrawStackLimit(ServerLevel level) {
        ensureLoaded(level);
        return Math.max(1, WITHDRAW_STACK_LIMIT);
    }

    /**
     * The first merged entry is the first local definition when the save has any. Otherwise it is
     * the first usable entry of the global config, which in the default file is
     * yum:copper_pfennig.
     */
    public static CurrencyDef getPrimary(ServerLevel level) {
        ensureLoaded(level);
        return MERGED_ORDERED.isEmpty() ? null : MERGED_ORDERED.get(0);
    }

    // --- key helpers ---
    public static String makeKey(ItemStack stack) {
        // Empty or unregistered stacks give an empty string, which never equals a definition key
        // because those always contain the | separator. Otherwise the stack tag's toString text is
        // normalized the same way as config text, so a stack and a definition with equivalent tags
        // produce the same key.
        if (stack == null || stack.m_41619_()) return "";
        Item it = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(it);
        if (id == null) return "";
        CompoundTag t = stack.m_41783_();
        String snbt = (t == null) ? "" : t.toString();
        // normalize
        snbt = normalizeTagSnbt(snbt);
        return makeKeyRaw(id.toString(), snbt);
    }

    /**
     * Example: makeKey("yum:gold_noble", "  ") gives yum:gold_noble|, since blank tag text
     * normalizes to empty.
     */
    public static String makeKey(String itemId, String tagSnbt) {
        String it = itemId == null ? "" : itemId;
        String snbt = normalizeTagSnbt(tagSnbt);
        return makeKeyRaw(it, snbt);
    }

    /**
     * Joins the two parts with a single |, treating nulls as empty strings.
     */
    private static String makeKeyRaw(String itemId, String normalizedTagSnbt) {
        return (itemId == null ? "" : itemId) + "|" + (normalizedTagSnbt == null ? "" : normalizedTagSnbt);
    }

    public static boolean matches(CurrencyDef def, ItemStack stack) {
        // Null stacks, stacks for which m_41619_ is true and wrong-item stacks are rejected before
        // any tag work; a definition whose item does not resolve matches nothing.
        if (def == null || stack == null || stack.m_41619_()) return false;
        Item it = def.itemOrNull();
        if (it == null) return false;
        if (stack.m_41720_() != it) return false;

        // tag compare
        CompoundTag stackTag = stack.m_41783_();
        CompoundTag defTag = def.tagOrNull();
        // A stack without a tag is compared as an empty tag, so an untagged stack matches a
        // definition with empty tag_snbt in EXACT_TAG mode.
        if (stackTag == null) stackTag = new CompoundTag();
        if (defTag == null) defTag = new CompoundTag();

        // 预处理 ignoreKeys
        stackTag = stripKeys(stackTag, def.ignoreKeys);
        // Both sides pass through stripKeys with the same key list, so the comparison is symmetric
        // for ignored keys.
        defTag = stripKeys(defTag, def.ignoreKeys);

        MatchMode mode = (def.matchMode == null) ? MatchMode.EXACT_TAG : def.matchMode;
        if (mode == MatchMode.SUBSET_TAG) {
            return isSubset(defTag, stackTag);
        }
        // EXACT_TAG / IGNORE_KEYS 走 equals
        return Objects.equals(stackTag, defTag);
    }

    /**
     * Builds a per-item index of defs and tallies each inventory stack under the first candidate
     * it matches. It then reports totals in the order of defs, leaving out zero totals, and
     * definitions with unresolvable items never appear. If defs holds two definitions with the
     * same key, both are reported with the one shared total.
     */
    public static List<CurrencyMatch> scanInventory(Player p, List<CurrencyDef> defs) {
        if (p == null || defs == null || defs.isEmpty()) return List.of();

        // 建索引（按 Item），再细化匹配
        Map<Item, List<CurrencyDef>> idx = new LinkedHashMap<>();
        for (CurrencyDef d : defs) {
            Item it = d.itemOrNull();
            if (it == null) continue;
            idx.computeIfAbsent(it, k -> new ArrayList<>()).add(d);
        }

        LinkedHashMap<String, Integer> cntByKey = new LinkedHashMap<>();
        // Only the f_35974_ list of the inventory returned by m_150109_ is scanned.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s == null || s.m_41619_()) continue;
            List<CurrencyDef> cands = idx.get(s.m_41720_());
            if (cands == null || cands.isEmpty()) continue;
            // 一个堆叠只可能对应一个定义（通常）；这里采用首个匹配即可
            for (CurrencyDef d : cands) {
                if (matches(d, s)) {
                    cntByKey.put(d.key(), cntByKey.getOrDefault(d.key(), 0) + s.m_41613_());
                    break;
                }
            }
        }

        List<CurrencyMatch> out = new ArrayList<>();
        for (CurrencyDef d : defs) {
            int c = cntByKey.getOrDefault(d.key(), 0);
            if (c > 0) out.add(new CurrencyMatch(d, c));
        }
        return out;
    }

    /**
     * Unlike scanInventory, a stack is counted for this definition even if another definition
     * would also claim it; it sums m_41613_ over the same f_35974_ list.
     */
    public static int countMatching(Player p, CurrencyDef def) {
        if (p == null || def == null) return 0;
        int c = 0;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s == null || s.m_41619_()) continue;
            if (!matches(def, s)) continue;
            c += s.m_41613_();
        }
        return c;
    }

    /**
     * Takes from matching stacks in slot order until amount is gone and returns true only when the
     * full amount was taken. Stacks are reduced as they are met, so if fewer than amount match,
     * the matching items are still consumed and false is returned; callers needing all-or-nothing
     * should check countMatching first.
     */
    public static boolean removeMatching(Player p, CurrencyDef def, int amount) {
        if (p == null || def == null || amount <= 0) return false;
        int need = amount;
        for (int i = 0; i < p.m_150109_().f_35974_.size(); i++) {
            ItemStack s = p.m_150109_().f_35974_.get(i);
            if (s == null || s.m_41619_()) continue;
            if (!matches(def, s)) continue;
            // Example: a need of 10 with matching stacks of 4 and 64 takes 4 and then 6, leaving
            // 58 in the second stack.
            int take = Math.min(need, s.m_41613_());
            s.m_41774_(take);
            need -= take;
            if (s.m_41619_()) p.m_150109_().f_35974_.set(i, ItemStack.f_41583_);
            if (need <= 0) break;
        }
        return need <= 0;
    }

    /**
     * A null tag becomes a fresh CompoundTag. With no ignore keys the original tag object is
     * returned; otherwise the keys are applied to the object from m_6426_, skipping null or empty
     * keys.
     */
    private static CompoundTag stripKeys(CompoundTag tag, List<String> ignoreKeys) {
        if (tag == null) return new CompoundTag();
        if (ignoreKeys == null || ignoreKeys.isEmpty()) return tag;
        CompoundTag copy = tag.m_6426_();
        for (String k : ignoreKeys) {
            if (k == null || k.isEmpty()) continue;
            copy.m_128473_(k);
        }
        return copy;
    }

    /**
     * Every key of need must be present in have with an equal value, and extra keys in have are
     * allowed, so need {a:1} against have {a:1,b:2} is true. Nested compounds are compared whole,
     * not recursively as subsets, and a null need or one for which m_128456_ is true accepts
     * anything.
     */
    private static boolean isSubset(CompoundTag need, CompoundTag have) {
        if (need == null || need.m_128456_()) return true;
        if (have == null) return false;
        for (String k : need.m_128431_()) {
            if (!have.m_128441_(k)) return false;
            // tag 值比较：快速用 equals（覆盖基础类型 & compound）
            if (!Objects.equals(need.m_128423_(k), have.m_128423_(k))) return false;
        }
        return true;
    }

    // --- global config io ---
    private static class GlobalLoad {
        /**
         * These defaults apply when the config lacks the option or it cannot be read.
         */
        public int withdrawStackLimit = 64;
        public List<CurrencyDef> currencies = List.of();
    }

    private static Path configPath() {
        Path cfg = FMLPaths.CONFIGDIR.get();
        return cfg.resolve("yum_bank.json");
    }

    private static GlobalLoad loadGlobalConfig() {
        GlobalLoad out = new GlobalLoad();
        Path p = configPath();
        // A missing file is first written with the four built-in defaults, so the read below
        // normally finds them.
        if (!Files.exists(p)) {
            writeDefaultGlobalConfig(p);
        }
        // 读原始 json，用于“自愈补齐缺失项”并回写
        boolean dirty = false;
        boolean readOk = true;
        // If the file can't be read or is not a JSON object, root starts empty. Every section then
        // counts as missing. A file that can't be read or parsed is left untouched; otherwise the
        // write-back below replaces the file with only the defaults.
        JsonObject root = new JsonObject();
        try {
            String txt = Files.readString(p);
            JsonElement el = GSON.fromJson(txt, JsonElement.class);
            if (el != null && el.isJsonObject()) root = el.getAsJsonObject();
        } catch (Exception e) {
            readOk = false;
            YumMod.LOGGER.warn("[bank] failed reading config: {}", p);
        }

        // options
        if (root.has("withdraw_stack_limit")) {
            // A value that cannot be read as an int keeps 64 and is not rewritten; values below 1
            // are raised to 1.
            try {
                out.withdrawStackLimit = Math.max(1, root.get("withdraw_stack_limit").getAsInt());
            } catch (Exception e) {
                // keep default
            }
        } else {
            // A missing option is added as 64 and marks the file for write-back.
            root.addProperty("withdraw_stack_limit", 64);
            dirty = true;
        }

        JsonArray arr = null;
        // A currencies value that is not an array is replaced by an empty one, and its old content
        // is lost on write-back.
        if (root.has("currencies") && root.get("currencies").isJsonArray()) {
            arr = root.getAsJsonArray("currencies");
        } else {
            arr = new JsonArray();
            root.add("currencies", arr);
            dirty = true;
        }

        // ensure defaults exist
        boolean hasCopper = false;
        // These flags are set only by an untagged entry for the matching built-in id. A tagged
        // yum:gold_noble entry therefore does not count, and the plain default is still appended.
        boolean hasSilver = false;
        boolean hasGold = false;
        boolean hasSilverNote = false;

        List<CurrencyDef> list = new ArrayList<>();
        for (JsonElement ce : arr) {
            if (ce == null || !ce.isJsonObject()) continue;
            JsonObject o = ce.getAsJsonObject();
            String itemId = o.has("item") ? safeStr(o.get("item")) : "";
            // Entries without an item string are skipped here but left in the file unchanged.
            if (itemId.isEmpty()) continue;
            String tagSnbt = o.has("tag_snbt") ? safeStr(o.get("tag_snbt")) : "";
            MatchMode mode = parseMatchMode(o.has("matchMode") ? safeStr(o.get("matchMode")) : "");
            List<String> ignoreKeys = parseIgnoreKeys(o.get("ignoreKeys"));
            long valueFen = parseValueFen(o);
            ResourceLocation idKey;
            try {
                // An id that ResourceLocation rejects skips the entry.
                idKey = new ResourceLocation(itemId);
            } catch (Exception ex) {
                continue;
            }
            // fixedRate returns 0 for every id other than the four built-ins, so only those ids
            // can be corrected.
            int fixed = fixedRate(idKey);
            String norm = normalizeTagSnbt(tagSnbt);

            // 固定币种（不带 NBT 时）强制使用固定汇率
            if (fixed > 0 && norm.isEmpty()) {
                // Example: {"item":"yum:gold_noble","valueFen":20000} parses to 20000, not 25600.
                // The entry therefore gets rate 25600, loses valueFen and value, and the file is
                // marked dirty.
                if (valueFen != fixed) {
                    // 纠正为固定汇率（并写回 rate 避免默认值漂移）
                    o.addProperty("rate", fixed);
                    o.remove("value");
                    o.remove("valueFen");
                    valueFen = fixed;
                    dirty = true;
                }
                if (COPPER.equals(idKey)) hasCopper = true;
                if (SILVER.equals(idKey)) hasSilver = true;
                if (GOLD.equals(idKey)) hasGold = true;
                if (SILVER_NOTE.equals(idKey)) hasSilverNote = true;
            }

            // Other entries whose value parses to 0 or less, including ones with an unreadable
            // rate, are dropped from this load but kept in the file.
            if (valueFen <= 0) continue;
            String alias = o.has("alias") ? safeStr(o.get("alias")) : "";
            // The tag is already normalized, so the constructor's second normalization yields the
            // same text.
            list.add(new CurrencyDef(itemId, norm, valueFen, alias, mode, ignoreKeys));
        }

        if (!hasCopper) {
            arr.add(defaultObj(COPPER.toString(), fixedRate(COPPER)));
            dirty = true;
        }
        if (!hasSilver) {
            arr.add(defaultObj(SILVER.toString(), fixedRate(SILVER)));
            dirty = true;
        }
        if (!hasGold) {
            arr.add(defaultObj(GOLD.toString(), fixedRate(GOLD)));
            dirty = true;
        }

        if (!hasSilverNote) {
            // 银汇票默认固定汇率为黄金的100倍
            arr.add(defaultObj(SILVER_NOTE.toString(), fixedRate(SILVER_NOTE)));
            dirty = true;
        }

        // The file is written back only when something was added or corrected; a write error is
        // only logged, and the parsed list is still returned.
        if (dirty && readOk) {
            try {
                Files.writeString(p, GSON.toJson(root));
            } catch (Exception e) {
                YumMod.LOGGER.warn("[bank] failed writing config: {}", p);
            }
        }

        out.currencies = list;
        return out;
    }

    /**
     * Built-in entries use rate, which is the first field parseValueFen reads, and an empty tag so
     * the loader treats them as untagged.
     */
    private static JsonObject defaultObj(String itemId, int rateFen) {
        JsonObject o = new JsonObject();
        o.addProperty("item", itemId);
        o.addProperty("rate", rateFen); // fen
        o.addProperty("tag_snbt", "");
        return o;
    }

    /**
     * Failures are only logged; loadGlobalConfig then reads whatever exists at the path.
     */
    private static void writeDefaultGlobalConfig(Path p) {
        try {
            JsonObject root = new JsonObject();
            root.addProperty("withdraw_stack_limit", 64);
            JsonArray arr = new JsonArray();
            arr.add(defaultObj(COPPER.toString(), fixedRate(COPPER)));
            arr.add(defaultObj(SILVER.toString(), fixedRate(SILVER)));
            arr.add(defaultObj(GOLD.toString(), fixedRate(GOLD)));
            arr.add(defaultObj(SILVER_NOTE.toString(), fixedRate(SILVER_NOTE)));
            root.add("currencies", arr);
            Files.writeString(p, GSON.toJson(root));
        } catch (Exception e) {
            YumMod.LOGGER.warn("[bank] failed writing default config: {}", p);
        }
    }

    /**
     * Each rate multiplies the one before it: 1600 = 16 × 100, 25600 = 16 × 1600 and 2560000 = 100
     * × 25600.
     */
    private static int fixedRate(ResourceLocation key) {
        if (key == null) return 0;
        // 固定常量顺序/汇率（Fen）
        if (COPPER.equals(key)) return 100;
        if (SILVER.equals(key)) return 1600;
        if (GOLD.equals(key)) return 25600;
        if (SILVER_NOTE.equals(key)) return 2560000;     // 原25600再乘以100
        return 0;
    }

    // --- local save io ---
    private static Path localSavePath(ServerLevel level) {
        // world/yum/bank_currencies.json
        Path root = level.m_7654_().m_129843_(LevelResource.f_78176_).getParent();
        return root.resolve("yum").resolve("bank_currencies.json");
    }

    /**
     * Reads the per-world file with the same field rules as the global config, except that no
     * fixed rates are enforced and nothing is written back. A missing file, a root that is not an
     * object or any exception gives an empty list.
     */
    public static List<CurrencyDef> loadLocalSave(ServerLevel level) {
        if (level == null) return List.of();
        Path p = localSavePath(level);
        if (!Files.exists(p)) return List.of();
        try {
            String txt = Files.readString(p);
            JsonElement el = GSON.fromJson(txt, JsonElement.class);
            if (el == null || !el.isJsonObject()) return List.of();
            JsonObject root = el.getAsJsonObject();
            JsonArray arr = (root.has("currencies") && root.get("currencies").isJsonArray()) ? root.getAsJsonArray("currencies") : new JsonArray();
            List<CurrencyDef> list = new ArrayList<>();
            for (JsonElement ce : arr) {
                if (ce == null || !ce.isJsonObject()) continue;
                JsonObject o = ce.getAsJsonObject();
                String itemId = o.has("item") ? safeStr(o.get("item")) : "";
                if (itemId.isEmpty()) continue;
                String tagSnbt = o.has("tag_snbt") ? safeStr(o.get("tag_snbt")) : "";
                MatchMode mode = parseMatchMode(o.has("matchMode") ? safeStr(o.get("matchMode")) : "");
                List<String> ignoreKeys = parseIgnoreKeys(o.get("ignoreKeys"));
                long valueFen = parseValueFen(o);
                if (valueFen <= 0) continue;
                String alias = o.has("alias") ? safeStr(o.get("alias")) : "";
                list.add(new CurrencyDef(itemId, tagSnbt, valueFen, alias, mode, ignoreKeys));
            }
            return list;
        } catch (Exception e) {
            YumMod.LOGGER.warn("[bank] failed reading local save: {}", p);
            return List.of();
        }
    }

    /**
     * Writes valueFen rather than rate and leaves out an empty alias, the default EXACT_TAG mode
     * and empty ignore lists, so the file round-trips through loadLocalSave. Definitions with no
     * item or a value of 0 are dropped. The merged cache is not touched, so reload must run before
     * the new list is used.
     */
    public static boolean saveLocalSave(ServerLevel level, List<CurrencyDef> defs) {
        if (level == null) return false;
        Path p = localSavePath(level);
        try {
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            if (defs != null) {
                for (CurrencyDef d : defs) {
                    if (d == null || d.itemId == null || d.itemId.isEmpty() || d.valueFen <= 0) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("item", d.itemId);
                    o.addProperty("tag_snbt", normalizeTagSnbt(d.tagSnbt));
                    o.addProperty("valueFen", Math.max(0L, d.valueFen));
                    if (d.alias != null && !d.alias.isEmpty()) o.addProperty("alias", d.alias);
                    if (d.matchMode != null && d.matchMode != MatchMode.EXACT_TAG) o.addProperty("matchMode", d.matchMode.name());
                    if (d.ignoreKeys != null && !d.ignoreKeys.isEmpty()) {
                        JsonArray ig = new JsonArray();
                        for (String k : d.ignoreKeys) {
                            if (k == null || k.isEmpty()) continue;
                            ig.add(k);
                        }
                        o.add("ignoreKeys", ig);
                    }
                    arr.add(o);
                }
            }
            root.add("currencies", arr);
            String out = GSON.toJson(root);
            // Creates the yum folder on the first save.
            Files.createDirectories(p.getParent());
            Files.writeString(p, out);
            return true;
        } catch (Exception e) {
            YumMod.LOGGER.warn("[bank] failed writing local save: {}", p);
            return false;
        }
    }

    // --- small parsing helpers ---
    private static MatchMode parseMatchMode(String s) {
        // The name is trimmed and upper-cased, so " subset_tag " gives SUBSET_TAG; empty or
        // unknown names fall back to EXACT_TAG.
        if (s == null || s.isEmpty()) return MatchMode.EXACT_TAG;
        try {
            return MatchMode.valueOf(s.trim().toUpperCase());
        } catch (Exception ignored) {
            return MatchMode.EXACT_TAG;
        }
    }

    /**
     * A non-array gives no keys. Elements that getAsString rejects, such as objects, and empty
     * strings are skipped, which keeps nulls out of the constructor's List.copyOf.
     */
    private static List<String> parseIgnoreKeys(JsonElement el) {
        if (el == null || !el.isJsonArray()) return List.of();
        JsonArray arr = el.getAsJsonArray();
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr) {
            try {
                if (e == null) continue;
                String k = e.getAsString();
                if (k != null && !k.isEmpty()) out.add(k);
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    /**
     * Precedence is rate, then valueFen, then value, and the first field present decides. A
     * non-numeric rate therefore gives 0 even when a valid valueFen follows, and a negative rate
     * or valueFen becomes 0.
     */
    private static long parseValueFen(JsonObject o) {
        if (o == null) return 0L;
        try {
            // 优先读取新字段 rate（固定汇率配置，单位：分）
            if (o.has("rate")) {
                try {
                    return Math.max(0, o.get("rate").getAsLong());
                } catch (Exception ignored) {
                    return 0L;
                }
            }
            // 旧格式兼容：
            // 1) valueFen 作为分（long）
            // 2) value 作为“小数可读面额”（可能是 0.5/100）
            if (o.has("valueFen")) {
                try {
                    return Math.max(0, o.get("valueFen").getAsLong());
                } catch (Exception ignored) {
                    return 0L;
                }
            }
            if (!o.has("value")) return 0L;
            JsonElement v = o.get("value");
            if (v == null || !v.isJsonPrimitive()) return 0L;
            JsonPrimitive prim = v.getAsJsonPrimitive();
            if (prim.isNumber()) {
                // 避免 double 精度坑：尽量走字符串
                try {
                    // A numeric value such as 0.5 reaches Money.parseToFen as the text 0.5.
                    String n = prim.getAsNumber().toString();
                    return Money.parseToFen(n);
                } catch (Exception ignored) {
                    return 0L;
                }
            }
            if (prim.isString()) {
                return Money.parseToFen(prim.getAsString());
            }
            return 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * A missing element, JSON null, or one that getAsString rejects, such as an array, all give an
     * empty string.
     */
    private static String safeStr(JsonElement el) {
        try {
            return el == null ? "" : (el.isJsonNull() ? "" : el.getAsString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Blank text, unparsable text or a null parse result becomes empty. Otherwise the TagParser
     * result is rendered with toString, so texts that parse to equal tags share one key. Invalid
     * tag text collapses to empty, so such a definition is keyed and matched like an untagged one.
     */
    public static String normalizeTagSnbt(String s) {
        if (s == null || s.isBlank()) return "";
        try {
            CompoundTag t = TagParser.m_129359_(s);
            return (t == null) ? "" : t.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
