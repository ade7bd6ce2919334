/*
 * Loads the bank's currency items and their conversion rates from yum_bank.json in the Forge
 * config directory into a static, insertion-ordered map, creating or repairing the file as needed.
 * Each public getter calls ensureLoaded first, so the first query triggers load, and the public
 * methods synchronize on the class. load resets state, reads withdraw_stack_limit and the
 * currencies array, forces four built-in item ids to fixed rates, appends any of those four that
 * are absent, and rewrites the file only when it changed something. If no currency ends up in
 * memory, the copper item alone is registered.
 */
package yum.app.bank;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stores currency items and conversion rates for the bank.
 * Persists to config/yum_bank.json so edits survive restarts.
 */
public class BankConfig {

    private static final Gson GSON = new Gson();
    /**
     * Insertion order matters because getPrimaryCurrency returns the first key; a repeated item in
     * the file overwrites the rate but keeps its first position.
     */
    private static final Map<Item, Integer> RATES = new LinkedHashMap<>();
    /**
     * Reset to 64 at the start of every load, and clamped to at least 1 by its getter, so a value
     * of 0 or -3 in the file behaves as 1.
     */
    private static int withdrawStackLimit = 64; // default stacking for bank withdrawals
    // Core currencies whose rates are fixed regardless of the config file.
    private static final ResourceLocation COPPER =
            new ResourceLocation("yum", "copper_pfennig");
    private static final ResourceLocation SILVER =
            new ResourceLocation("yum", "mithril_coin");
    private static final ResourceLocation GOLD =
            new ResourceLocation("yum", "gold_noble");
    private static final ResourceLocation SILVER_NOTE =
            new ResourceLocation("yum", "letter_of_credit");

    private static Path getConfigPath() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        return configDir.resolve("yum_bank.json");
    }

    /**
     * An empty map doubles as "not loaded", so if no configured item resolves, every later call
     * reads the file again.
     */
    public static synchronized void ensureLoaded() {
        if (RATES.isEmpty()) load();
    }

    public static synchronized void load() {
        RATES.clear();
        // Resetting here means a limit removed from the file falls back to 64 instead of keeping
        // the previous value.
        withdrawStackLimit = 64;
        Path configPath = getConfigPath();
        if (Files.exists(configPath)) {
            try {
                String text = Files.readString(configPath);
                // A top-level value that is not an object, such as an array, is skipped without
                // rewriting the file, leaving only the copper fallback below.
                JsonElement element = GSON.fromJson(text, JsonElement.class);
                if (element != null && element.isJsonObject()) {
                    JsonObject root = element.getAsJsonObject();
                    boolean dirty = false;
                    if (root.has("withdraw_stack_limit")) {
                        // A value that cannot be read as an int keeps the default 64.
                        try { withdrawStackLimit = root.get("withdraw_stack_limit").getAsInt(); } catch (Exception ignored) {}
                    }
                    JsonArray arr;
                    if (root.has("currencies") && root.get("currencies").isJsonArray()) {
                        arr = root.getAsJsonArray("currencies");
                    } else {
                        // A missing or non-array currencies entry is replaced by an empty array,
                        // which the checks below then fill with the four built-in currencies.
                        arr = new JsonArray();
                        root.add("currencies", arr);
                        dirty = true;
                    }
                    boolean hasCopper = false;
                    boolean hasSilver = false;
                    boolean hasGold = false;
                    boolean hasSilverNote = false;
                    for (JsonElement currencyElement : arr) {
                        if (!currencyElement.isJsonObject()) continue;
                        JsonObject currency = currencyElement.getAsJsonObject();
                        String id;
                        try {
                            id = currency.has("item") ? currency.get("item").getAsString() : null;
                        } catch (RuntimeException e) {
                            continue;
                        }
                        // A rate that is not an integer leaves 1 in place, as for withdraw_stack_limit.
                        int rate = 1;
                        try { if (currency.has("rate")) rate = currency.get("rate").getAsInt(); } catch (RuntimeException ignored) {}
                        // Blank or absent ids are skipped only after the rate is parsed; the entry
                        // stays in the file untouched.
                        if (id == null || id.isBlank()) continue;
                        ResourceLocation idKey;
                        try {
                            // An id the ResourceLocation constructor rejects is skipped here but
                            // left in the file.
                            idKey = new ResourceLocation(id);
                        } catch (Exception e) {
                            continue;
                        }
                        // For example an entry {"item":"yum:mithril_coin","rate":5} is rewritten
                        // to 1600 in the JSON, marking the file dirty.
                        int fixedById = fixedRate(idKey);
                        if (fixedById > 0) {
                            if (rate != fixedById) {
                                currency.addProperty("rate", fixedById);
                                dirty = true;
                                rate = fixedById;
                            }
                            // These flags are set even when the item is not registered, so a
                            // built-in entry already in the file is never appended twice.
                            if (COPPER.equals(idKey)) hasCopper = true;
                            if (SILVER.equals(idKey)) hasSilver = true;
                            if (GOLD.equals(idKey)) hasGold = true;
                            if (SILVER_NOTE.equals(idKey)) hasSilverNote = true;
                        }
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
                        // Entries whose registry lookup gives null stay in the file but are not
                        // held in memory.
                        if (item == null) continue;
                        ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
                        int fixed = fixedRate(key);
                        // Non-built-in items get their file rate clamped to at least 1, so 0 or -5
                        // becomes 1.
                        RATES.put(item, fixed > 0 ? fixed : Math.max(1, rate));
                    }
                    // Appended entries change only the JSON array, not RATES, so they take effect
                    // in memory on the next load.
                    if (!hasCopper) {
                        addCurrencyObj(arr, COPPER.toString(), fixedRate(COPPER));
                        dirty = true;
                    }
                    if (!hasSilver) {
                        addCurrencyObj(arr, SILVER.toString(), fixedRate(SILVER));
                        dirty = true;
                    }
                    if (!hasGold) {
                        addCurrencyObj(arr, GOLD.toString(), fixedRate(GOLD));
                        dirty = true;
                    }
                    if (!hasSilverNote) {
                        addCurrencyObj(arr, SILVER_NOTE.toString(), fixedRate(SILVER_NOTE));
                        dirty = true;
                    }
                    if (dirty) {
                        // A failed write is ignored; the rates already loaded into memory still
                        // apply.
                        try { Files.writeString(configPath, GSON.toJson(root)); } catch (Exception ignored) {}
                    }
                }
            } catch (IOException | JsonParseException ignored) {
                // If read fails, fall back to built-in defaults below
            }
        } else {
            // File missing: write defaults snapshot
            try {
                // Writes the same four defaults in the same order as the repair path above.
                JsonObject root = new JsonObject();
                root.addProperty("withdraw_stack_limit", 64);
                JsonArray arr = new JsonArray();
                addCurrencyObj(arr, "yum:copper_pfennig", fixedRate(COPPER));
                addCurrencyObj(arr, "yum:mithril_coin", fixedRate(SILVER));
                addCurrencyObj(arr, "yum:gold_noble", fixedRate(GOLD));
                addCurrencyObj(arr, "yum:letter_of_credit", fixedRate(SILVER_NOTE));
                root.add("currencies", arr);
                Files.writeString(configPath, GSON.toJson(root));
                // Apply defaults immediately (in-memory)
                Item copperItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("yum", "copper_pfennig"));
                Item silverItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("yum", "mithril_coin"));
                Item goldItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("yum", "gold_noble"));
                Item silverNoteItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("yum", "letter_of_credit"));
                // Insertion order puts copper first, making it the primary currency when
                // registered.
                if (copperItem != null) RATES.put(copperItem, fixedRate(COPPER));
                if (silverItem != null) RATES.put(silverItem, fixedRate(SILVER));
                if (goldItem != null) RATES.put(goldItem, fixedRate(GOLD));
                if (silverNoteItem != null) RATES.put(silverNoteItem, fixedRate(SILVER_NOTE));
            } catch (IOException ignored) {
                // ignore; still leave defaults below
            }
        }
        // Ensure at least the copper currency is present
        if (RATES.isEmpty()) {
            // Reached when reading failed, the file held no registered currency, or none of the
            // defaults resolved.
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("yum", "copper_pfennig"));
            if (item != null) RATES.put(item, fixedRate(COPPER));
        }
    }

    /**
     * Returns 0 for any id that has no fixed rate, which callers test with > 0. Each coin tier is
     * 16 times the one below (100, 1600, 25600), and the letter is 100 gold nobles (2,560,000).
     */
    private static int fixedRate(ResourceLocation key) {
        if (key == null) return 0;
        if (COPPER.equals(key)) {
            return 100;
        }
        if (SILVER.equals(key)) {
            return 1_600;
        }
        if (GOLD.equals(key)) {
            return 25_600;
        }
        if (SILVER_NOTE.equals(key)) {
            return 2_560_000;
        }
        return 0;
    }

    public static synchronized int getRate(Item item) {
        ensureLoaded();
        Integer r = RATES.get(item);
        // Returns 0 for an item that is not a currency.
        return r == null ? 0 : r;
    }

    public static synchronized Item getPrimaryCurrency() {
        ensureLoaded();
        // The first inserted item, which follows the file's array order.
        if (!RATES.isEmpty()) return RATES.keySet().iterator().next();
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("yum", "copper_pfennig"));
    }

    public static synchronized int getWithdrawStackLimit() {
        ensureLoaded();
        return Math.max(1, withdrawStackLimit);
    }

    public static synchronized Set<Item> allCurrencies() {
        ensureLoaded();
        // Returns a copy, so callers cannot change RATES, and iteration keeps the file order.
        return new LinkedHashSet<>(RATES.keySet());
    }

    /**
     * Builds {"item": id, "rate": rate} and appends it to the given array.
     */
    private static void addCurrencyObj(JsonArray arr, String id, int rate) {
        JsonObject currency = new JsonObject();
        currency.addProperty("item", id);
        currency.addProperty("rate", rate);
        arr.add(currency);
    }
}
