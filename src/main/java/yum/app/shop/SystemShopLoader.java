/*
 * Loads system-shop listing definitions from a JSON file in the Forge config directory and syncs
 * them into the level's ShopListdata as system records owned by one fixed name-based seller UUID.
 * read and readAll parse the file into Config groups of SysItem entries, accepting either a "tags"
 * array or the older single "tag" object with root "items". apply derives a deterministic listing
 * UUID per entry, removes system records whose UUID is no longer configured, creates missing ones,
 * and updates price, infinite flag and stock on existing ones. A stored hash of the configured
 * UUID set, plus an applied flag, decides whether missing records may be recreated; applyForce
 * clears both first.
 */
package yum.app.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

public class SystemShopLoader {
    /**
     * Only used to parse the file into a JsonElement tree; the default template in ensureDefault
     * is written as a literal string, so pretty printing plays no part.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * One configured entry; the constructor clamps count to at least 1 and price to at least 0,
     * and turns a null SNBT into an empty string.
     */
    public static class SysItem {
        public final ResourceLocation itemId;
        public final int count; public final boolean infinite; public final int priceFen;
        public final String snbt;
        public SysItem(ResourceLocation itemId, int count, boolean infinite, int priceFen, String snbt){ this.itemId=itemId; this.count=Math.max(1,count); this.infinite=infinite; this.priceFen=Math.max(0,priceFen); this.snbt=snbt==null?"":snbt; }
    }
    /**
     * Groups entries under a display name; with no id given, the id is a name-based UUID of the
     * prefixed name, so the same name yields the same id on every load and the listing UUIDs
     * derived from it stay stable.
     */
    public static class Config { public final UUID tagId; public final String tagName; public final boolean undeletable; public final List<SysItem> items; public Config(UUID tagId, String tagName, boolean undeletable, List<SysItem> items){ String nm = tagName==null?"系统商品":tagName; this.tagId = tagId==null? UUID.nameUUIDFromBytes(("YUM:SYSTEM_TAG:"+nm).getBytes(StandardCharsets.UTF_8)) : tagId; this.tagName = nm; this.undeletable=undeletable; this.items=items==null?new ArrayList<>():items; } }

    private static Path getConfigPath(){ Path cfgDir = FMLPaths.CONFIGDIR.get(); return cfgDir.resolve("yum_system_shop.json"); }

    /**
     * Every failure path, including a missing file, a non-object root, a bad UUID string or a JSON
     * or location parse error, yields a default Config with no items rather than throwing.
     */
    public static Config read(){
        Path p = getConfigPath(); if (!Files.exists(p)) return new Config(null, "系统商品", true, List.of());
        try {
            // An empty file makes Gson return null here, which falls back to the default Config.
            String txt = Files.readString(p); JsonElement rootEl = GSON.fromJson(txt, JsonElement.class); if (rootEl==null || !rootEl.isJsonObject()) return new Config(null, "系统商品", true, List.of());
            JsonObject root = rootEl.getAsJsonObject();
            // 支持 tags 单包（兜底读取第一个）
            if (root.has("tags") && root.get("tags").isJsonArray()){
                // Only the first tag group is read; an empty "tags" array falls through to the old
                // single-tag layout below.
                JsonArray tagsArr = root.getAsJsonArray("tags");
                if (tagsArr.size()>0){
                    JsonObject first = tagsArr.get(0).getAsJsonObject();
                    UUID tagId = first.has("id")? UUID.fromString(first.get("id").getAsString()) : null;
                    String tagName = first.has("name")? first.get("name").getAsString() : "系统商品";
                    // In this layout undeletable defaults to false when absent, while the old
                    // "tag" layout below defaults it to true.
                    boolean undeletable = first.has("undeletable") && first.get("undeletable").getAsBoolean();
                    List<SysItem> items = new ArrayList<>();
                    JsonArray arr = first.has("items") && first.get("items").isJsonArray()? first.getAsJsonArray("items") : new JsonArray();
                    for (JsonElement ie : arr){
                        if (!ie.isJsonObject()) continue; JsonObject o = ie.getAsJsonObject();
                        ResourceLocation rl; int count; String snbt;
                        // A "give" string takes precedence over "item"; for example "/give @p
                        // minecraft:diamond_sword 1 {...}" yields item minecraft:diamond_sword,
                        // count 1 and the brace text as SNBT, and an entry with neither key is
                        // skipped.
                        if (o.has("give")){ String give = o.get("give").getAsString(); String[] parts = parseGiveBasic(give); rl = new ResourceLocation(parts[0]); count = parts[1].isEmpty()?1:Math.max(1, toIntSafe(parts[1])); snbt = parts[2]; }
                        else if (o.has("item")){ String item = o.get("item").getAsString(); rl = new ResourceLocation(item); count = o.has("count")? Math.max(1,o.get("count").getAsInt()) : 1; snbt = o.has("nbt_snbt")? o.get("nbt_snbt").getAsString(): ""; }
                        else continue;
                        boolean infinite = o.has("infinite") && o.get("infinite").getAsBoolean();
                        // "priceFen" wins over "price"; either is clamped to at least 0 and a
                        // missing price means 0.
                        int priceFen = o.has("priceFen")? Math.max(0,o.get("priceFen").getAsInt()) : (o.has("price")? Math.max(0,o.get("price").getAsInt()) : 0);
                        items.add(new SysItem(rl, count, infinite, priceFen, snbt));
                    }
                    return new Config(tagId, tagName, undeletable, items);
                }
            }
            // Old layout: tag metadata sits in a "tag" object and the entries in a root-level
            // "items" array; a missing "tag" object gives all defaults.
            JsonObject tagObj = root.has("tag") && root.get("tag").isJsonObject()? root.getAsJsonObject("tag") : new JsonObject();
            UUID tagId = tagObj.has("id")? UUID.fromString(tagObj.get("id").getAsString()) : null;
            String tagName = tagObj.has("name")? tagObj.get("name").getAsString() : "系统商品";
            boolean undeletable = tagObj.has("undeletable")? tagObj.get("undeletable").getAsBoolean() : true;
            List<SysItem> items = new ArrayList<>();
            JsonArray arr = root.has("items") && root.get("items").isJsonArray()? root.getAsJsonArray("items") : new JsonArray();
            for (JsonElement ie : arr){
                if (!ie.isJsonObject()) continue;
                JsonObject o = ie.getAsJsonObject(); ResourceLocation rl; int count; String snbt;
                if (o.has("give")){ String give = o.get("give").getAsString(); String[] parts = parseGiveBasic(give); rl = new ResourceLocation(parts[0]); count = parts[1].isEmpty()?1:Math.max(1, toIntSafe(parts[1])); snbt = parts[2]; }
                else if (o.has("item")){ String item = o.get("item").getAsString(); rl = new ResourceLocation(item); count = o.has("count")? Math.max(1,o.get("count").getAsInt()) : 1; snbt = o.has("nbt_snbt")? o.get("nbt_snbt").getAsString(): ""; }
                else continue;
                boolean infinite = o.has("infinite") && o.get("infinite").getAsBoolean();
                int priceFen = o.has("priceFen")? Math.max(0,o.get("priceFen").getAsInt()) : (o.has("price")? Math.max(0,o.get("price").getAsInt()) : 0);
                items.add(new SysItem(rl, count, infinite, priceFen, snbt));
            }
            return new Config(tagId, tagName, undeletable, items);
        } catch (IOException | RuntimeException ex){ return new Config(null, "系统商品", true, List.of()); }
    }

    /**
     * Returns one Config per object in "tags"; without a "tags" array it delegates to read for the
     * old layout, and any exception discards the whole result for a single empty default Config.
     */
    public static List<Config> readAll(){
        Path p = getConfigPath();
        if (!Files.exists(p)) return List.of(new Config(null, "系统商品", true, List.of()));
        try {
            String txt = Files.readString(p);
            JsonElement rootEl = GSON.fromJson(txt, JsonElement.class);
            if (rootEl==null || !rootEl.isJsonObject()) return List.of(new Config(null, "系统商品", true, List.of()));
            JsonObject root = rootEl.getAsJsonObject();
            List<Config> out = new ArrayList<>();
            if (root.has("tags") && root.get("tags").isJsonArray()){
                for (JsonElement te : root.getAsJsonArray("tags")){
                    if (!te.isJsonObject()) continue;
                    JsonObject tagObj = te.getAsJsonObject();
                    UUID tagId = tagObj.has("id")? UUID.fromString(tagObj.get("id").getAsString()) : null;
                    String tagName = tagObj.has("name")? tagObj.get("name").getAsString() : "系统商品";
                    boolean undeletable = tagObj.has("undeletable") && tagObj.get("undeletable").getAsBoolean();
                    List<SysItem> items = new ArrayList<>();
                    JsonArray arr = tagObj.has("items") && tagObj.get("items").isJsonArray()? tagObj.getAsJsonArray("items") : new JsonArray();
                    for (JsonElement ie : arr){
                        if (!ie.isJsonObject()) continue;
                        JsonObject o = ie.getAsJsonObject(); ResourceLocation rl; int count; String snbt;
                        if (o.has("give")){ String give = o.get("give").getAsString(); String[] parts = parseGiveBasic(give); rl = new ResourceLocation(parts[0]); count = parts[1].isEmpty()?1:Math.max(1, toIntSafe(parts[1])); snbt = parts[2]; }
                        else if (o.has("item")){ String item = o.get("item").getAsString(); rl = new ResourceLocation(item); count = o.has("count")? Math.max(1,o.get("count").getAsInt()) : 1; snbt = o.has("nbt_snbt")? o.get("nbt_snbt").getAsString(): ""; }
                        else continue;
                        boolean infinite = o.has("infinite") && o.get("infinite").getAsBoolean();
                        int priceFen = o.has("priceFen")? Math.max(0,o.get("priceFen").getAsInt()) : (o.has("price")? Math.max(0,o.get("price").getAsInt()) : 0);
                        items.add(new SysItem(rl, count, infinite, priceFen, snbt));
                    }
                    out.add(new Config(tagId, tagName, undeletable, items));
                }
                // An empty "tags" array returns an empty list, which apply treats as a request to
                // remove every system listing.
                return out;
            }
            // 兼容老格式（单包）
            return List.of(read());
        } catch (IOException | RuntimeException ex){ return List.of(new Config(null, "系统商品", true, List.of())); }
    }

    /**
     * Looks the id up in the level's item registry and returns the f_41583_ constant when no item
     * is found, which apply then skips.
     */
    private static ItemStack buildStack(ServerLevel level, SysItem it){
        Registry<Item> reg = level.m_9598_().m_175515_(Registries.f_256913_);
        Item item = reg.m_7745_(it.itemId); 
        if (item==null) return ItemStack.f_41583_;
        
        // The configured count is capped by ShopCore.Util.defaultMax for a one-item stack of the
        // same item.
        var stack = new ItemStack(item, Math.min(it.count, ShopCore.Util.defaultMax(new ItemStack(item))));
        if (!it.snbt.isEmpty()) {
            try { 
                // An SNBT string that fails to parse is ignored and the stack is kept without a
                // tag, so bad NBT never drops the entry.
                CompoundTag t = TagParser.m_129359_(it.snbt); 
                stack.m_41751_(t); 
            } catch (Exception ignored) {}
        }
        return stack;
    }

    // 宽松解析 give 命令：返回 {物品, 数量, snbt}，目标选择器（@p 等）会被跳过
    private static String[] parseGiveBasic(String give){
        // Strips a leading slash and a leading "give", case-insensitive; "/give @p minecraft:stone
        // 5" becomes "@p minecraft:stone 5".
        String s = give==null?"":give.trim(); s = s.startsWith("/")? s.substring(1): s; if (s.toLowerCase(Locale.ROOT).startsWith("give")) s = s.substring(4).trim();
        String item=""; String count=""; String snbt="";
        // Everything from the first brace onward is taken as SNBT, so item and count are read from
        // the text before it.
        int braceIdx = s.indexOf('{'); if (braceIdx>=0){ snbt = s.substring(braceIdx).trim(); s = s.substring(0, braceIdx).trim(); }
        String[] toks = s.split("\\s+");
        // A leading selector token starting with @ is skipped, so "minecraft:stone 5" and "@p
        // minecraft:stone 5" give the same item and count; missing tokens stay empty strings.
        if (toks.length>=1){ if (toks[0].startsWith("@")){ if (toks.length>=2) item = toks[1]; if (toks.length>=3) count = toks[2]; } else { item = toks[0]; if (toks.length>=2) count = toks[1]; } }
        return new String[]{item, count, snbt};
    }

    /**
     * Reparses and re-serializes the SNBT so spacing or formatting differences map to the same
     * listing UUID; blank or unparsable text normalizes to an empty string.
     */
    private static String normalizeSnbt(String s){ if (s==null || s.isBlank()) return ""; try { CompoundTag t = TagParser.m_129359_(s); return t==null?"":t.toString(); } catch (Exception ignored){ return ""; } }

    /**
     * Non-numeric text gives 1, and callers then clamp with Math.max(1, ...), so "abc" and "0"
     * both become a count of 1.
     */
    private static int toIntSafe(String s){ try { return Integer.parseInt(s.trim()); } catch (Exception e){ return 1; } }

    /**
     * Writes the template if the file is missing, then syncs system listings; existing records get
     * price, infinite flag and lowered stock, and absent ones are created only on the first
     * application or after the configured UUID set changes.
     */
    public static void apply(ServerLevel level){
        ensureDefault();
        List<Config> cfgs = readAll();
        ShopListdata data = ShopListdata.get(level);
        // Reached with the template's empty "tags" array; every system record of the fixed seller
        // is removed and the hash is cleared.
        if (cfgs.isEmpty()){
            // 清空系统商品，避免保留旧的系统记录
            UUID sysSeller = UUID.nameUUIDFromBytes("YUM:SYSTEM_SELLER".getBytes(StandardCharsets.UTF_8));
            List<ListingRecord> cur = new ArrayList<>(data.getAll());
            for (ListingRecord r : cur){ if (r.system && sysSeller.equals(r.sellerId)) data.remove(r); }
            data.setSystemApplied(true);
            data.setSystemConfigHash("");
            return;
        }
        // 遍历所有配置，生成/更新系统商品
        // hash 基于所有配置的物品组合构建
        Set<UUID> cfgIds = new HashSet<>();
        for (Config cfg : cfgs){
            for (SysItem it : cfg.items){
                // Count and price are not part of the key, so changing them updates the existing
                // record instead of creating a new one; entries sharing tag, item and normalized
                // SNBT map to one listing UUID.
                String keyStr = cfg.tagId.toString() + "|" + it.itemId.toString() + "|" + normalizeSnbt(it.snbt);
                UUID listingId = UUID.nameUUIDFromBytes(keyStr.getBytes(StandardCharsets.UTF_8));
                cfgIds.add(listingId);
            }
        }
        List<String> sorted = new ArrayList<>();
        for (UUID id : cfgIds) sorted.add(id.toString());
        Collections.sort(sorted);
        // Sorting makes the hash independent of file order; it changes only when entries are
        // added, removed or rekeyed, not on price or count edits.
        String cfgHash = String.join(",", sorted);
        boolean configChanged = !cfgHash.equals(data.getSystemConfigHash());
        // A configured listing whose record is absent is recreated only when nothing has been
        // applied yet or the key set differs from the stored hash.
        boolean createAllowed = (!data.isSystemApplied()) || configChanged;
    boolean createdAny = false;
        UUID sellerId = UUID.nameUUIDFromBytes("YUM:SYSTEM_SELLER".getBytes(StandardCharsets.UTF_8));
        // 先清理不在任何配置中的系统商品
        {
            // Iterates over a copy because data.remove changes the live collection.
            List<ListingRecord> cur = new ArrayList<>(data.getAll());
            for (ListingRecord r : cur){
                if (r.system && sellerId.equals(r.sellerId)){
                    if (!cfgIds.contains(r.listingId)) data.remove(r);
                }
            }
        }
        for (Config cfg : cfgs){
            String sellerName = cfg.tagName;
            for (SysItem it : cfg.items){
                // Entries whose stack reports m_41619_, such as the f_41583_ result for an unknown
                // item, create nothing, though their UUID still counts toward the hash and keeps
                // matching records from being removed.
                ItemStack stack = buildStack(level, it); if (stack.m_41619_()) continue;
                String keyStr = cfg.tagId.toString() + "|" + it.itemId.toString() + "|" + normalizeSnbt(it.snbt);
                UUID listingId = UUID.nameUUIDFromBytes(keyStr.getBytes(StandardCharsets.UTF_8));
                var existing = data.getByListingId(listingId);
                if (existing == null){
                    if (!createAllowed) continue;
                    ListingRecord rec = new ListingRecord(listingId, sellerId, sellerName, stack);
                    // Infinite stock is stored as Long.MAX_VALUE; the visible stack count is then
                    // min(per-stack limit, totalCount), so 64 iron ingots with a limit of 64 show
                    // 64, and infinite stock shows the limit.
                    rec.totalCount = it.infinite? Long.MAX_VALUE : it.count;
                    rec.priceFen = it.priceFen; rec.system = true; rec.infinite = it.infinite;
                    int max = rec.stack.m_41741_(); if (max>0) rec.stack.m_41764_((int)Math.min(max, Math.max(0L, rec.totalCount))); else rec.stack.m_41764_(0);
                    data.addRecord(rec);
                    createdAny = true;
                } else {
                    // 同步可变字段，正确更新卖家名
                    if (!Objects.equals(existing.sellerName, sellerName)){
                        // 卖家名变化时以新记录替换旧记录
                        ListingRecord nr = new ListingRecord(existing.listingId, existing.sellerId, sellerName, existing.stack);
                        // The replacement keeps listing id, seller, stack and stock from the old
                        // record; price and flags are overwritten from the config just below.
                        nr.totalCount = existing.totalCount; nr.priceFen = existing.priceFen; nr.system = true; nr.infinite = existing.infinite;
                        int mx = nr.stack.m_41741_(); if (mx>0) nr.stack.m_41764_((int)Math.min(mx, Math.max(0L, nr.totalCount))); else nr.stack.m_41764_(0);
                        // The old record is removed before the new one is added under the same
                        // listing id, and existing is repointed so the updates below hit the
                        // stored record.
                        data.remove(existing); data.addRecord(nr); existing = nr;
                    }
                    existing.priceFen = it.priceFen; existing.system = true; existing.infinite = it.infinite;
                    // Finite stock is only lowered to the configured count, never raised: stored
                    // 100 with config 64 becomes 64, while stored 10 stays 10.
                    if (it.infinite) existing.totalCount = Long.MAX_VALUE; else if (existing.totalCount > Math.max(1, it.count)) existing.totalCount = Math.max(1, it.count);
                    int max = existing.stack.m_41741_(); if (max>0) existing.stack.m_41764_((int)Math.min(max, Math.max(0L, existing.totalCount))); else existing.stack.m_41764_(0);
                    // Called after fields of the stored record were changed directly rather than
                    // through an add or remove call on data.
                    data.m_77762_();
                }
            }
        }
    // The applied flag is set only when something was created, while the hash is stored on every
    // run, so an unchanged hash blocks recreation of absent records afterwards.
    if (createdAny) data.setSystemApplied(true);
    data.setSystemConfigHash(cfgHash);
    }
    // 强制重新灌入系统商品
    public static void applyForce(ServerLevel level){
        // Removes every system record of the fixed seller, then resets the applied flag and hash
        // so apply recreates all configured entries with their configured stock.
        ShopListdata data = ShopListdata.get(level);
        // 清空旧系统商品
        UUID sellerId = UUID.nameUUIDFromBytes("YUM:SYSTEM_SELLER".getBytes(StandardCharsets.UTF_8));
        List<ListingRecord> cur = new ArrayList<>(data.getAll());
        for (ListingRecord r : cur){ if (r.system && sellerId.equals(r.sellerId)) data.remove(r); }
        data.setSystemApplied(false);
        data.setSystemConfigHash("");
        // With the hash cleared and applied false, createAllowed is true inside apply, except when
        // the configuration is empty, where apply only clears again.
        apply(level);
    }

    /**
     * Writes a template only when no file exists; a failed write is ignored, and readAll then sees
     * no file and returns a single default Config with no items.
     */
    private static void ensureDefault(){
        Path p = getConfigPath(); if (Files.exists(p)) return;
        // The template keeps its samples under "examples", which no reader looks at, and an empty
        // "tags" array, so a fresh config loads as an empty list and apply removes all system
        // listings.
        String json = "{\n  \"_tips\": [\n    \"编辑 tags 以生效；examples 为示例不会加载\",\n    \"支持 give 与 nbt_snbt；priceFen/price 为分(100=1$)\",\n    \"infinite=true 为无限库存\"\n  ],\n  \"examples\": {\n    \"tags\": [\n      {\n        \"name\": \"示例标签\",\n        \"items\": [\n          { \"item\": \"minecraft:iron_ingot\", \"count\": 64, \"price\": 100, \"infinite\": true },\n          { \"give\": \"/give @p minecraft:diamond_sword 1 {Enchantments:[{id:\\\"minecraft:sharpness\\\",lvl:5s}]}\", \"price\": 20000 }\n        ]\n      }\n    ]\n  },\n  \"tags\": []\n}\n"; try { Files.writeString(p, json, StandardCharsets.UTF_8); } catch (Exception ignored){}
    }
}
