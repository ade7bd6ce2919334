/*
 * Keeps named tags for shop listings in memory and persists them as JSON under the game directory.
 * TAGS holds each TagInfo in insertion order, and TAG_ITEMS maps a tag id to the listing ids
 * assigned to it. Every method that reads or changes them holds the class lock, so edits, lookups,
 * load and save do not interleave. loadAsync and saveAsync hand load or save to one daemon thread
 * that runs queued work in submission order, so a save queued after a load runs only once that
 * load has finished.
 */
package yum.app.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraftforge.fml.loading.FMLPaths;

public class ShopTagM {
    /**
     * Mutable display state for one tag: id is fixed, while name, hidden and collapsed are changed
     * in place by the methods below.
     */
    public static class TagInfo {
        public final UUID id; 
        public String name; 
        public boolean hidden; 
        public boolean collapsed;
        public TagInfo(UUID id, String name) { 
            this.id = id == null ? UUID.randomUUID() : id; 
            this.name = name == null ? "" : name; 
            this.hidden = false; 
            this.collapsed = false; 
        }
    }
    private static final Map<UUID, TagInfo> TAGS = new LinkedHashMap<>();
    /**
     * May hold ids with no TagInfo, because assign creates a set for any tag id; save writes only
     * sets whose id is in TAGS, so such entries are lost across a save and load.
     */
    private static final Map<UUID, Set<UUID>> TAG_ITEMS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // 异步 IO 执行器（单线程、守护线程）
    private static final ExecutorService IO_EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setName("YUM-ShopTags-IO");
        t.setDaemon(true);
        return t;
    });

    private static Path getSavePath() {
        // Directory creation failures are ignored here; load and save also swallow their own
        // errors.
        Path dir = FMLPaths.GAMEDIR.get().resolve("localcache").resolve("yum");
        try { Files.createDirectories(dir); } catch (IOException ignored) {}
        return dir.resolve("shop_tags.json");
    }

    /**
     * Returns a new list, but its elements are the live TagInfo objects, so changing them outside
     * this class bypasses the lock.
     */
    public static synchronized List<TagInfo> getTagsOrdered() { return new ArrayList<>(TAGS.values()); }
    public static synchronized TagInfo getTag(UUID tagId) { return TAGS.get(tagId); }

    public static synchronized TagInfo createTag(String name) {
        TagInfo info = new TagInfo(UUID.randomUUID(), name == null || name.isBlank() ? genDefaultName() : name.trim());
        TAGS.put(info.id, info);
        TAG_ITEMS.put(info.id, new LinkedHashSet<>());
        return info;
    }

    private static String genDefaultName() {
        // Numbering follows the current count, not a counter: with "Tag 1" and "Tag 2", removing
        // "Tag 1" and creating again yields a second "Tag 2", and names are never checked for
        // uniqueness.
        int idx = TAGS.size() + 1; return "Tag " + idx;
    }

    public static synchronized void removeTag(UUID tagId) {
        if (tagId == null) return;
        TAGS.remove(tagId);
        TAG_ITEMS.remove(tagId);
    }

    public static synchronized void renameTag(UUID tagId, String newName) {
        TagInfo info = TAGS.get(tagId);
        // Null or blank names are ignored, so a tag cannot be renamed to empty, and unknown ids do
        // nothing.
        if (info != null && newName != null && !newName.isBlank()) info.name = newName.trim();
    }

    public static synchronized void setHidden(UUID tagId, boolean hidden) {
        TagInfo info = TAGS.get(tagId); if (info != null) info.hidden = hidden;
    }
    public static synchronized void toggleHidden(UUID tagId) { TagInfo t = TAGS.get(tagId); if (t != null) t.hidden = !t.hidden; }

    public static synchronized void setCollapsed(UUID tagId, boolean collapsed) {
        TagInfo info = TAGS.get(tagId); if (info != null) info.collapsed = collapsed;
    }
    public static synchronized void toggleCollapsed(UUID tagId) { TagInfo t = TAGS.get(tagId); if (t != null) t.collapsed = !t.collapsed; }

    public static synchronized void assign(UUID tagId, UUID listingId) {
        if (tagId == null || listingId == null) return;
        // Assigning to an id with no TagInfo still creates its set; adding an already assigned
        // listing changes nothing because the set ignores duplicates.
        Set<UUID> set = TAG_ITEMS.computeIfAbsent(tagId, k -> new LinkedHashSet<>());
        set.add(listingId);
    }
    public static synchronized void unassign(UUID tagId, UUID listingId) {
        if (tagId == null || listingId == null) return;
        Set<UUID> set = TAG_ITEMS.get(tagId);
        if (set != null) set.remove(listingId);
    }

    /**
     * Scans every tag's set, and the result follows TAG_ITEMS iteration order, which for a HashMap
     * is unspecified.
     */
    public static synchronized Set<UUID> getTagsOfListing(UUID listingId) {
        Set<UUID> out = new LinkedHashSet<>();
        if (listingId == null) return out;
        for (Map.Entry<UUID, Set<UUID>> e : TAG_ITEMS.entrySet()) {
            if (e.getValue().contains(listingId)) out.add(e.getKey());
        }
        return out;
    }

    // Alias of getTagsOfListing
    public static synchronized Set<UUID> getTagsOf(UUID listingId) {
        return getTagsOfListing(listingId);
    }

    public static synchronized TagInfo get(UUID tagId) { return getTag(tagId); }

    /**
     * Only the assignment set is consulted, so this can return true for an id that has no TagInfo.
     */
    public static synchronized boolean hasTag(UUID listingId, UUID tagId) {
        if (listingId == null || tagId == null) return false;
        Set<UUID> set = TAG_ITEMS.get(tagId);
        return set != null && set.contains(listingId);
    }

    public static synchronized boolean isTagHidden(UUID tagId) {
        TagInfo info = TAGS.get(tagId);
        return info != null && info.hidden;
    }

    // 同步加载
    public static synchronized void load() {
        // Returns before touching memory when the file is missing, parses to null or lacks a tags
        // array; in those cases the existing tags survive.
        Path p = getSavePath(); if (!Files.exists(p)) return;
        try {
            String s = Files.readString(p);
            JsonObject root = GSON.fromJson(s, JsonObject.class);
            if (root == null) return;
            JsonArray arr = root.getAsJsonArray("tags"); if (arr == null) return;
            // From here on state is replaced; an entry lacking id or holding a malformed UUID
            // throws, ending the loop, so tags read so far remain and later ones are dropped.
            TAGS.clear(); TAG_ITEMS.clear();
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                UUID id = UUID.fromString(o.get("id").getAsString());
                String name = o.has("name") ? o.get("name").getAsString() : "";
                boolean hidden = o.has("hidden") && o.get("hidden").getAsBoolean();
                boolean collapsed = o.has("collapsed") && o.get("collapsed").getAsBoolean();
                TagInfo info = new TagInfo(id, name); info.hidden = hidden; info.collapsed = collapsed;
                TAGS.put(info.id, info);
                Set<UUID> set = TAG_ITEMS.computeIfAbsent(info.id, k -> new LinkedHashSet<>());
                JsonArray items = o.getAsJsonArray("items");
                if (items != null) {
                    for (JsonElement ie : items) {
                        // Malformed listing ids are skipped one at a time without aborting the
                        // tag.
                        try { set.add(UUID.fromString(ie.getAsString())); } catch (Throwable ignored) {}
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    // 异步加载
    public static CompletableFuture<Void> loadAsync() {
        return CompletableFuture.runAsync(() -> {
            synchronized (ShopTagM.class) {
                load();
            }
        }, IO_EXEC);
    }

    // 同步保存
    public static synchronized void save() {
        // The whole document is built under the lock, so the file reflects one snapshot of TAGS
        // and TAG_ITEMS.
        JsonObject root = new JsonObject(); JsonArray arr = new JsonArray();
        for (TagInfo info : TAGS.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", info.id.toString());
            o.addProperty("name", info.name == null ? "" : info.name);
            o.addProperty("hidden", info.hidden);
            o.addProperty("collapsed", info.collapsed);
            JsonArray items = new JsonArray();
            Set<UUID> set = TAG_ITEMS.get(info.id);
            if (set != null) { for (UUID lid : set) items.add(lid.toString()); }
            o.add("items", items);
            arr.add(o);
        }
        root.add("tags", arr);
        Path p = getSavePath();
        // Write errors are ignored and not reported to the caller.
        try { Files.createDirectories(p.getParent()); Files.writeString(p, GSON.toJson(root)); } catch (IOException ignored) {}
    }

    // 异步保存
    public static CompletableFuture<Void> saveAsync() {
        // The returned future completes after the write; because save catches its own IOException,
        // a failed write still completes the future normally.
        return CompletableFuture.runAsync(() -> {
            synchronized (ShopTagM.class) {
                save();
            }
        }, IO_EXEC);
    }
}
