/*
 * Builds an in-memory map from tag UUIDs to item keys out of yum_system_shop.json in the loader's
 * config directory, and answers whether an item belongs to a tag. The static initializer fills the
 * map when the class loads. reload clears and refills it, and hasTagForItem reads it; both are
 * synchronized on the class, so a lookup never sees a half-built map. Two layouts are read: a
 * "tags" array of tag objects, or a single "tag" object with a top-level "items" array.
 */
package yum.app.shop.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

public class SystemShopConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared by reload and hasTagForItem and touched only inside their synchronized bodies;
     * lookups compare item ids, not stacks.
     */
    private static final Map<UUID, Set<ResourceLocation>> TAG_ITEMS = new HashMap<>();

    static {
        reload();
    }

    private static Path getConfigPath() {
        Path cfgDir = FMLPaths.CONFIGDIR.get();
        return cfgDir.resolve("yum_system_shop.json");
    }

    /**
     * Null arguments and unknown tag ids both give false instead of throwing.
     */
    public static synchronized boolean hasTagForItem(UUID tagId, ResourceLocation itemKey) {
        if (tagId == null || itemKey == null) return false;
        Set<ResourceLocation> items = TAG_ITEMS.get(tagId);
        return items != null && items.contains(itemKey);
    }

    public static synchronized void reload() {
        // Cleared first, so a missing or unparsable file leaves the map empty or partly filled,
        // never holding entries from an earlier read.
        TAG_ITEMS.clear();
        Path p = getConfigPath();
        if (!Files.exists(p)) return;
        try {
            String txt = Files.readString(p);
            JsonElement rootEl = GSON.fromJson(txt, JsonElement.class);
            // An empty file, or one whose root is not a JSON object, yields no tags.
            if (rootEl == null || !rootEl.isJsonObject()) return;
            JsonObject root = rootEl.getAsJsonObject();

            if (root.has("tags") && root.get("tags").isJsonArray()) {
                for (JsonElement te : root.getAsJsonArray("tags")) {
                    if (!te.isJsonObject()) continue;
                    JsonObject tagObj = te.getAsJsonObject();
                    // An id that is not a UUID string throws, which ends the whole read at the
                    // catch below.
                    UUID tagId = tagObj.has("id") ? UUID.fromString(tagObj.get("id").getAsString()) : null;
                    String tagName = tagObj.has("name") ? tagObj.get("name").getAsString() : "系统商品";
                    // Without an id, the UUID is derived from the name, so the same name gives the
                    // same id on every reload; tag objects sharing a name or id merge into one
                    // item set through computeIfAbsent.
                    if (tagId == null) tagId = UUID.nameUUIDFromBytes(("YUM:SYSTEM_TAG:" + tagName).getBytes(StandardCharsets.UTF_8));
                    Set<ResourceLocation> set = TAG_ITEMS.computeIfAbsent(tagId, k -> new HashSet<>());
                    JsonArray arr = tagObj.has("items") && tagObj.get("items").isJsonArray() ? tagObj.getAsJsonArray("items") : new JsonArray();
                    for (JsonElement ie : arr) {
                        if (!ie.isJsonObject()) continue;
                        JsonObject o = ie.getAsJsonObject();
                        // A "give" field wins over "item"; for example "/give @p minecraft:apple
                        // 5" adds minecraft:apple.
                        if (o.has("give")) {
                            String[] parts = parseGiveBasic(o.has("give") && !o.get("give").isJsonNull() ? o.get("give").getAsString() : "");
                            String key = parts != null && parts.length > 0 ? parts[0] : "";
                            if (key != null && !key.isEmpty()) set.add(new ResourceLocation(key));
                        } else if (o.has("item")) {
                            String iStr = o.has("item") && !o.get("item").isJsonNull() ? o.get("item").getAsString() : "";
                            if (!iStr.isEmpty()) set.add(new ResourceLocation(iStr));
                        }
                    }
                }
            } else {
                // 单标签格式：root.tag + root.items
                JsonObject tagObj = root.has("tag") && root.get("tag").isJsonObject() ? root.getAsJsonObject("tag") : new JsonObject();
                // This fallback seed has no name suffix, so it differs from the id the "tags"
                // layout derives for an unnamed tag.
                UUID tagId = tagObj.has("id") ? UUID.fromString(tagObj.get("id").getAsString()) : UUID.nameUUIDFromBytes(("YUM:SYSTEM_TAG").getBytes(StandardCharsets.UTF_8));
                Set<ResourceLocation> set = TAG_ITEMS.computeIfAbsent(tagId, k -> new HashSet<>());
                JsonArray arr = root.has("items") && root.get("items").isJsonArray() ? root.getAsJsonArray("items") : new JsonArray();
                for (JsonElement ie : arr) {
                    if (!ie.isJsonObject()) continue;
                    JsonObject o = ie.getAsJsonObject();
                    if (o.has("give")) {
                        String[] parts = parseGiveBasic(o.has("give") && !o.get("give").isJsonNull() ? o.get("give").getAsString() : "");
                        String key = parts != null && parts.length > 0 ? parts[0] : "";
                        if (key != null && !key.isEmpty()) set.add(new ResourceLocation(key));
                    } else if (o.has("item")) {
                        String iStr = o.has("item") && !o.get("item").isJsonNull() ? o.get("item").getAsString() : "";
                        if (!iStr.isEmpty()) set.add(new ResourceLocation(iStr));
                    }
                }
            }
        } catch (Exception ignored) {
            // Malformed config is ignored; entries read so far are kept
        }
    }

    private static String[] parseGiveBasic(String give) {
        String s = give == null ? "" : give.trim();
        s = s.startsWith("/") ? s.substring(1) : s;
        if (s.toLowerCase(Locale.ROOT).startsWith("give")) s = s.substring(4).trim();
        String item = "", count = "", snbt = "";
        int braceIdx = s.indexOf('{');
        // The SNBT is cut at the first brace before splitting, so spaces inside it never shift the
        // item or count tokens.
        if (braceIdx >= 0) { snbt = s.substring(braceIdx).trim(); s = s.substring(0, braceIdx).trim(); }
        String[] toks = s.split("\\s+");
        if (toks.length >= 1) {
            if (toks[0].startsWith("@")) { if (toks.length >= 2) item = toks[1]; if (toks.length >= 3) count = toks[2]; }
            else { item = toks[0]; if (toks.length >= 2) count = toks[1]; }
        }
        return new String[]{item, count, snbt};
    }
}
