/*
 * Loads item effect rules from a TOML file in the config directory, compiles them into item
 * predicates with effect lists, and answers per-stack questions about effects, closeability and
 * preview. loadOrCreate, reload and the lazy path behind get all run reloadInternal.
 * reloadInternal writes the default text when the file is absent and parses it with NightConfig.
 * If parsing throws, it backs the file up and rewrites the defaults. compile turns each [[rule]]
 * table into a CompiledRule via parseMatch and parseEffects, then sorts them by priority. The
 * result is published through the volatile CURRENT field and replaced as a whole on each reload.
 */
package yum.effects.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import yum.effects.LsoForcedEffects;

/**
 * Rule-based food/drink effect configuration.
 */
public final class RuleConfig {
    private static final Logger LOGGER = LogManager.getLogger(RuleConfig.class);

    /**
     * Resolved against the Forge config directory; the backup is written next to it under this
     * name plus ".bak".
     */
    private static final String FILE_NAME = "yum-item-effects.toml";

    /**
     * Replaced as a whole by each reload and never changed in place; volatile so a thread calling
     * get sees the latest compiled instance without taking a lock.
     */
    private static volatile CompiledConfig CURRENT = CompiledConfig.empty();
    /**
     * Set only after CURRENT is assigned, so a thread whose unlocked check in ensureLoaded reads
     * true also sees a compiled config.
     */
    private static volatile boolean LOADED = false;

    private RuleConfig() {
    }

    /** Load config from disk, creating the default file if missing. */
    public static void loadOrCreate() {
        // Does not consult LOADED, so it always rereads the file; passing false suppresses the
        // info log line.
        reloadInternal(false);
    }


    /** Force a reload from disk. */
    public static void reload() {
        // Same load path as loadOrCreate, but it logs the resulting rule count afterwards.
        reloadInternal(true);
    }

    /** Get current compiled config. */
    public static CompiledConfig get() {
        // The first call triggers a load if none has happened yet; later calls return whatever the
        // last load published.
        ensureLoaded();
        return CURRENT;
    }


    private static void ensureLoaded() {
        if (LOADED) {
            return;
        }
        // Double-checked lock: the second LOADED check stops two threads that both passed the fast
        // check from loading twice.
        synchronized (RuleConfig.class) {
            if (LOADED) {
                return;
            }
            reloadInternal(false);
        }
    }

    private static void reloadInternal(boolean announce) {
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        try {
            // A missing file gets the default rules. A write failure is only logged, and the load
            // below then drops into the fallback branch.
            if (!Files.exists(path)) {
                Files.writeString(path, DEFAULT_TOML, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOGGER.error("Failed creating {}", path, e);
        }

        CompiledConfig next;
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(path)
                .sync()
                .autosave()
                .build()) {
            // Any Throwable from load or compile, including malformed TOML, falls into the catch
            // below and triggers the backup-and-defaults path.
            cfg.load();
            next = compile(cfg);
        } catch (Throwable t) {
            // Unreadable config: rewrite with the default config (backup old file if possible).
            LOGGER.error("Failed loading {}, backing it up and restoring defaults", path, t);
            // The defaults are parsed again after the rewrite. If that also fails, the mod runs
            // with no rules rather than keeping the previously loaded config.
            backupAndRewrite(path);
            try (CommentedFileConfig cfg2 = CommentedFileConfig.builder(path)
                    .sync()
                    .autosave()
                    .build()) {
                cfg2.load();
                next = compile(cfg2);
            } catch (Throwable t2) {
                LOGGER.error("Failed loading {}", path, t2);
                next = CompiledConfig.empty();
            }
        }

        // CURRENT is written before LOADED so ensureLoaded can never return early while the old
        // value is still visible.
        CURRENT = next;
        LOADED = true;

        if (announce) {
            LOGGER.info("Yum item effects rules reloaded ({} rules)", next.rules.size());
        }
    }

    private static void backupAndRewrite(Path path) {
        try {
            if (Files.exists(path)) {
                // Only one backup is kept; a later failed load replaces it.
                Path bak = path.resolveSibling(FILE_NAME + ".bak");
                // If backup exists, overwrite it.
                Files.move(path, bak, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            // If the move throws, this write is skipped and the unreadable file stays in place for
            // the retry.
            Files.writeString(path, DEFAULT_TOML, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Failed rewriting {}", path, e);
        }
    }

    private static CompiledConfig compile(CommentedFileConfig cfg) {
        // "rule" holds the array of [[rule]] tables; a missing key or any other shape yields an
        // empty config.
        Object rulesObj = cfg.get("rule");
        if (!(rulesObj instanceof List<?> list)) {
            return CompiledConfig.empty();
        }

        List<CompiledRule> rules = new ArrayList<>();
        // Counts positions in the list, including skipped entries, so an unnamed third entry
        // becomes auto_2 whatever happened to the earlier ones.
        int autoIndex = 0;
        for (Object o : list) {
            if (!(o instanceof Config rc)) {
                autoIndex++;
                continue;
            }
            String id = readString(rc, "id");
            if (id == null || id.isBlank()) {
                id = "auto_" + autoIndex;
            }
            // Fractional numbers are truncated by intValue, for example 2.7 becomes 2; values of
            // the wrong type fall back to the defaults.
            int priority = readInt(rc, "priority", 0);
            boolean tooltip = readBool(rc, "tooltip", true);
            boolean closeable = readBool(rc, "closeable", false);
            boolean previewFromOpened = readBool(rc, "preview_from_opened", true);

            MatchSpec match = parseMatch(rc, id);
            // A rule without exactly one valid match condition is dropped, while a rule whose
            // effects fail to parse is kept with an empty list.
            if (match == null) {
                autoIndex++;
                continue;
            }

            List<EffectSpec> effects = parseEffects(readString(rc, "effects"));
            rules.add(new CompiledRule(id, priority, match.predicate, effects, tooltip, closeable, previewFromOpened));
            autoIndex++;
        }

        // give stable precedence: higher priority first, then by id
        rules.sort(Comparator.<CompiledRule>comparingInt(r -> r.priority).reversed()
                .thenComparing(r -> r.id));

        // Wrapped unmodifiable so the query methods can only read the sorted order.
        return new CompiledConfig(Collections.unmodifiableList(rules));
    }

    private static MatchSpec parseMatch(Config rc, String ruleId) {
        // prefer match table: match = { item="...", tag="...", path_prefix="..." }
        Config m = null;
        // A match table takes precedence; the dotted-key lookups below run only when match is
        // absent or is not a table.
        Object mObj = rc.get("match");
        if (mObj instanceof Config c) {
            m = c;
        }

        String item = null;
        String tag = null;
        String pathPrefix = null;

        if (m != null) {
            item = readString(m, "item");
            tag = readString(m, "tag");
            pathPrefix = readString(m, "path_prefix");
        } else {
            // allow dotted keys:
            item = readString(rc, "match.item");
            tag = readString(rc, "match.tag");
            pathPrefix = readString(rc, "match.path_prefix");
        }

        // Exactly one of item, tag or path_prefix must be a string. Setting two, or none, logs a
        // warning and drops the rule.
        int count = (item != null ? 1 : 0) + (tag != null ? 1 : 0) + (pathPrefix != null ? 1 : 0);
        if (count != 1) {
            LOGGER.warn("Invalid rule match (need exactly one match.*): {}", ruleId);
            return null;
        }

        if (item != null) {
            // An id that fails ResourceLocation validation drops the rule without a warning.
            ResourceLocation rl = safeRl(item);
            if (rl == null) {
                return null;
            }
            // The item is resolved once at compile time, so the predicate captures the Item object
            // instead of looking it up for every stack.
            Item it = ForgeRegistries.ITEMS.getValue(rl);
            if (it == null) {
                LOGGER.debug("Unknown item {} in rule {}", rl, ruleId);
                // still keep rule; it just never matches
                return new MatchSpec(s -> false);
            }
            return new MatchSpec(s -> s.m_150930_(it));
        }
        if (tag != null) {
            ResourceLocation rl = safeRl(tag);
            if (rl == null) {
                return null;
            }
            // The tag key is built without any registry lookup, unlike the item branch.
            TagKey<Item> key = TagKey.m_203882_(Registries.f_256913_, rl);
            return new MatchSpec(s -> s.m_204117_(key));
        }
        // On every test the item's registry key is fetched and its m_135815_ string is checked
        // against p. The prefix is trimmed but, unlike item and tag ids, not lowercased.
        String p = pathPrefix.trim();
        return new MatchSpec(s -> {
            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(s.m_41720_());
            return rl != null && rl.m_135815_().startsWith(p);
        });
    }

    private static List<EffectSpec> parseEffects(String raw) {
        // Null, blank and "none" in any case all give a rule with no effects, as the soda_1
        // default uses.
        if (raw == null) {
            return List.of();
        }
        String s = raw.trim();
        if (s.isEmpty()) {
            return List.of();
        }
        if (s.equalsIgnoreCase("none")) {
            return List.of();
        }

        // For example, "minecraft:luck,630,0|minecraft:regeneration,3,0" splits into two
        // id,seconds,amp parts. A part with fewer than three segments or a bad id is skipped, and
        // segments past the third are ignored.
        String[] parts = s.split("\\|");
        List<EffectSpec> out = new ArrayList<>();
        for (String part : parts) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            String[] seg = p.split(",");
            if (seg.length < 3) {
                continue;
            }
            ResourceLocation id = safeRl(seg[0].trim());
            if (id == null) {
                continue;
            }
            // A bad or negative number becomes 0, so "minecraft:speed,-5,abc" yields seconds 0 and
            // amp 0.
            int seconds = parseNonNegInt(seg[1].trim(), 0);
            int amp = parseNonNegInt(seg[2].trim(), 0);

            // An unregistered effect id is still stored with a null effect, which getEffects
            // skips.
            MobEffect me = ForgeRegistries.MOB_EFFECTS.getValue(id);
            out.add(new EffectSpec(id, me, seconds, amp));
        }
        return Collections.unmodifiableList(out);
    }

    private static int parseNonNegInt(String s, int def) {
        try {
            int v = Integer.parseInt(s);
            // Negative values clamp to 0. Non-digits or values beyond int range throw and return
            // def.
            return Math.max(0, v);
        } catch (Exception e) {
            return def;
        }
    }

    private static ResourceLocation safeRl(String s) {
        try {
            // Trimmed and lowercased first, so " Minecraft:Speed " is accepted. Any constructor
            // exception becomes null for the caller to skip.
            return new ResourceLocation(s.trim().toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            return null;
        }
    }

    private static String readString(Config cfg, String key) {
        Object v = cfg.get(key);
        // A value of the wrong type, such as a numeric id, is treated like a missing key.
        return v instanceof String s ? s : null;
    }

    private static boolean readBool(Config cfg, String key, boolean def) {
        Object v = cfg.get(key);
        return v instanceof Boolean b ? b : def;
    }

    private static int readInt(Config cfg, String key, int def) {
        Object v = cfg.get(key);
        if (v instanceof Number n) {
            return n.intValue();
        }
        return def;
    }

    // ---------- Compiled types ----------

    private record EffectSpec(ResourceLocation id, MobEffect effect, int seconds, int amp) {
    }

    /**
     * Lets parseMatch return null to mean "drop the rule" and a MatchSpec to mean "keep it", even
     * when that MatchSpec never matches.
     */
    private record MatchSpec(Predicate<ItemStack> predicate) {
    }

    /**
     * The flags are read by the CompiledConfig queries, and the order of rules comes from the sort
     * in compile.
     */
    private static final class CompiledRule {
        private final String id;
        private final int priority;
        private final Predicate<ItemStack> predicate;
        private final List<EffectSpec> effects;
        private final boolean tooltip;
        private final boolean closeable;
        private final boolean previewFromOpened;

        private CompiledRule(String id, int priority, Predicate<ItemStack> predicate, List<EffectSpec> effects, boolean tooltip, boolean closeable, boolean previewFromOpened) {
            // A null id, predicate or effects list fails fast here; compile always passes non-null
            // values.
            this.id = Objects.requireNonNull(id);
            this.priority = priority;
            this.predicate = Objects.requireNonNull(predicate);
            this.effects = Objects.requireNonNull(effects);
            this.tooltip = tooltip;
            this.closeable = closeable;
            this.previewFromOpened = previewFromOpened;
        }
    }

    /**
     * Every query scans the full sorted rule list on each call; no result is cached per item.
     */
    public static final class CompiledConfig {
        private final List<CompiledRule> rules;

        private CompiledConfig(List<CompiledRule> rules) {
            this.rules = rules;
        }

        public static CompiledConfig empty() {
            return new CompiledConfig(List.of());
        }

        /**
         * Rules are sorted by descending priority, so the first match fixes bestPriority and later
         * matches can only tie or rank lower. For example, two matches at priority 100 with true
         * and false give false, and a lower-priority false after them is ignored.
         */
        public boolean canPreviewFromOpened(ItemStack stack) {
            // Find the highest-priority matching rule; if it exists, use its flag.
            // If multiple rules share the same priority, be conservative (true only if all true).
            int bestPriority = Integer.MIN_VALUE;
            // Stays null while no rule has matched, which leads to the default of true.
            Boolean best = null;

            for (CompiledRule r : rules) {
                if (!r.predicate.test(stack)) {
                    continue;
                }
                if (r.priority > bestPriority) {
                    bestPriority = r.priority;
                    best = r.previewFromOpened;
                } else if (r.priority == bestPriority) {
                    // conservative merge for same priority
                    best = best != null && best && r.previewFromOpened;
                }
            }

            // default true
            return best == null ? true : best;
        }

        /**
         * Unlike preview, priority is ignored here: any matching rule with closeable = true makes
         * the stack closeable.
         */
        public boolean isCloseable(ItemStack stack) {
            for (CompiledRule r : rules) {
                if (r.closeable && r.predicate.test(stack)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns merged effects: for the same effect id, seconds/amp use MAX.
         *
         * @param tooltipOnly if true, only include rules with tooltip=true
         */
        public List<MobEffectInstance> getEffects(ItemStack stack, boolean tooltipOnly) {
            // A null stack, or one for which m_41619_ returns true, gets an empty list before the
            // rules or the LsoForcedEffects hook run.
            if (stack == null || stack.m_41619_()) {
                return List.of();
            }
            // Keyed by effect id so that matching rules naming the same effect collapse into one
            // entry.
            Map<ResourceLocation, Agg> merged = new HashMap<>();
            for (CompiledRule r : rules) {
                if (!r.predicate.test(stack)) {
                    continue;
                }
                // With tooltipOnly, rules marked tooltip = false are left out of the displayed
                // list but still count when the flag is false.
                if (tooltipOnly && !r.tooltip) {
                    continue;
                }

                for (EffectSpec e : r.effects) {
                    if (e.effect == null) {
                        continue;
                    }
                    // Seconds and amplifier are maxed separately. Speed 20s amp 0 plus speed 10s
                    // amp 1 gives speed 20s amp 1, a pair that neither rule stated.
                    Agg a = merged.computeIfAbsent(e.id, k -> new Agg(e.effect, 0, 0));
                    a.seconds = Math.max(a.seconds, e.seconds);
                    a.amp = Math.max(a.amp, e.amp);
                }
            }

            // let LsoForcedEffects amend the merged effects
            LsoForcedEffects.append(stack, merged);


            // Checked after the hook, so whatever the map holds once append returns is still
            // converted.
            if (merged.isEmpty()) {
                return List.of();
            }

            // deterministic order: by effect id
            List<Map.Entry<ResourceLocation, Agg>> entries = new ArrayList<>(merged.entrySet());
            // Sorting by the id string makes the output independent of HashMap iteration order.
            entries.sort(Map.Entry.<ResourceLocation, Agg>comparingByKey(Comparator.comparing(ResourceLocation::toString)));

            List<MobEffectInstance> out = new ArrayList<>(entries.size());
            for (Map.Entry<ResourceLocation, Agg> en : entries) {
                Agg a = en.getValue();
                // Seconds become ticks at 20 per second, so 30 gives 600. The flags make the
                // effect non-ambient, with particles and icon shown.
                out.add(new MobEffectInstance(a.effect, a.seconds * 20, a.amp, false, true, true));
            }
            return out;
        }
    }

    /**
     * Public and mutable because instances sit in the merge map that is handed to
     * LsoForcedEffects.append.
     */
    public static final class Agg {
        public final MobEffect effect;
        /**
         * Starts at 0 and only grows through the max merge, so it stays non-negative for parsed
         * rules.
         */
        public int seconds;
        public int amp;

        public Agg(MobEffect effect, int seconds, int amp) {
            this.effect = effect;
            this.seconds = seconds;
            this.amp = amp;
        }
    }

    // ---------- Default TOML ----------

    private static final String DEFAULT_TOML = """
# Yum - 物品食用/饮用效果规则（新格式，不兼容旧配置）
# effects 格式：effect_id,seconds,amp|effect_id2,seconds2,amp2
# 例：minecraft:regeneration,10,0

[[rule]]
id = "milk_tea_1"
match.item = "yum:bubble_tea_1"
effects = "minecraft:regeneration,10,0"

[[rule]]
id = "milk_tea_2"
match.item = "yum:bubble_tea_2"
effects = "minecraft:resistance,20,0"

[[rule]]
id = "milk_tea_3"
match.item = "yum:bubble_tea_3"
effects = "minecraft:instant_health,0,0"

[[rule]]
id = "milk_tea_4"
match.item = "yum:bubble_tea_4"
effects = "minecraft:speed,20,0"

[[rule]]
id = "milk_tea_5"
match.item = "yum:bubble_tea_5"
effects = "minecraft:fire_resistance,40,0"

[[rule]]
id = "milk_tea_6"
match.item = "yum:bubble_tea_6"
effects = "minecraft:haste,40,0"

[[rule]]
id = "spicy_snack"
match.item = "yum:chinesespicysnackfoodo"
effects = "minecraft:strength,20,0"

[[rule]]
id = "chips_1"
match.item = "yum:chipso_1"
effects = "minecraft:resistance,30,0"

[[rule]]
id = "chips_2"
match.item = "yum:chipso_2"
effects = "minecraft:luck,20,0"

[[rule]]
id = "chips_3"
match.item = "yum:chipso_3"
effects = "minecraft:speed,30,0"

[[rule]]
id = "chips_4"
match.item = "yum:chipso_4"
effects = "minecraft:fire_resistance,24,0"

[[rule]]
id = "chocolate_1"
match.item = "yum:chocolateo_1"
effects = "minecraft:instant_health,0,0"

[[rule]]
id = "chocolate_2"
match.item = "yum:chocolateo_2"
effects = "minecraft:absorption,30,0"

[[rule]]
id = "soda_1"
match.item = "yum:sodao_1"
effects = "none"
closeable = true

[[rule]]
id = "soda_2"
match.item = "yum:sodao_2"
effects = "minecraft:haste,30,0"
closeable = true

[[rule]]
id = "soda_3"
match.item = "yum:sodao_3"
effects = "minecraft:resistance,60,0"
closeable = true

[[rule]]
id = "soda_4"
match.item = "yum:sodao_4"
effects = "minecraft:water_breathing,120,0"
closeable = true

[[rule]]
id = "soda_5"
match.item = "yum:sodao_5"
effects = "minecraft:fire_resistance,120,0"
closeable = true

[[rule]]
id = "soda_6"
match.item = "yum:sodao_6"
effects = "minecraft:instant_health,1,0"
closeable = true

[[rule]]
id = "fruit_juice_1"
match.item = "yum:fruitjuiceo_1"
effects = "minecraft:regeneration,10,0"

[[rule]]
id = "fruit_juice_2"
match.item = "yum:fruitjuiceo_2"
effects = "minecraft:absorption,30,0"

[[rule]]
id = "fruit_juice_3"
match.item = "yum:fruitjuiceo_3"
effects = "minecraft:haste,30,0"

[[rule]]
id = "fruit_juice_4"
match.item = "yum:fruitjuiceo_4"
effects = "minecraft:resistance,30,0"

[[rule]]
id = "fruit_juice_5"
match.item = "yum:fruitjuiceo_5"
effects = "minecraft:fire_resistance,30,0"

[[rule]]
id = "fruit_juice_6"
match.item = "yum:fruitjuiceo_6"
effects = "minecraft:instant_health,1,0"

[[rule]]
id = "ice_cream_1"
match.item = "yum:icecream_1"
effects = "minecraft:regeneration,10,0"

[[rule]]
id = "ice_cream_2"
match.item = "yum:icecream_2"
effects = "minecraft:absorption,30,0"

[[rule]]
id = "ice_cream_3"
match.item = "yum:icecream_3"
effects = "minecraft:haste,30,0"

[[rule]]
id = "ice_cream_4"
match.item = "yum:icecream_4"
effects = "minecraft:resistance,30,0"

[[rule]]
id = "ice_cream_5"
match.item = "yum:icecream_5"
effects = "minecraft:fire_resistance,30,0"

[[rule]]
id = "cup_noodles_1"
match.item = "yum:o_cup_noodles_1"
effects = "minecraft:regeneration,10,0"

[[rule]]
id = "cup_noodles_2"
match.item = "yum:o_cup_noodles_2"
effects = "minecraft:absorption,30,0"

[[rule]]
id = "cup_noodles_3"
match.item = "yum:o_cup_noodles_3"
effects = "minecraft:haste,30,0"

[[rule]]
id = "cup_noodles_4"
match.item = "yum:o_cup_noodles_4"
effects = "minecraft:resistance,30,0"

[[rule]]
id = "canned_cola_1"
match.item = "yum:canned_colao_1"
effects = "minecraft:haste,30,0"

[[rule]]
id = "canned_cola_2"
match.item = "yum:canned_colao_2"
effects = "minecraft:speed,30,0"

[[rule]]
id = "popcorn_snack"
match.item = "yum:popcorn_snack"
effects = "none"

[[rule]]
id = "christmas_chocolate_open"
match.item = "yum:christmas_chocolate_open"
effects = "minecraft:luck,630,0|minecraft:regeneration,3,0"

[[rule]]
id = "jelly_1"
match.item = "yum:jelly_1"
effects = "minecraft:fire_resistance,30,0"

[[rule]]
id = "jelly_2"
match.item = "yum:jelly_2"
effects = "minecraft:resistance,30,0"

[[rule]]
id = "jelly_3"
match.item = "yum:jelly_3"
effects = "minecraft:haste,30,0"

[[rule]]
id = "jelly_4"
match.item = "yum:jelly_4"
effects = "minecraft:regeneration,30,0"

[[rule]]
id = "spicy_konjac_chew_1"
priority = 100
match.item = "yum:spicy_konjac_chew_1"
effects = "minecraft:strength,20,0"
preview_from_opened = true

[[rule]]
id = "spicy_konjac_chew_1_open"
match.item = "yum:spicy_konjac_chew_1_open"
effects = "minecraft:strength,20,0"

[[rule]]
id = "spicy_konjac_chew_2"
priority = 100
match.item = "yum:spicy_konjac_chew_2"
effects = "minecraft:speed,20,0"
preview_from_opened = true

[[rule]]
id = "spicy_konjac_chew_2_open"
match.item = "yum:spicy_konjac_chew_2_open"
effects = "minecraft:speed,20,0"

[[rule]]
id = "popsicle"
match.item = "yum:popsicle"
effects = "minecraft:regeneration,8,0"

[[rule]]
id = "crisp_instant_noodles_1_open"
match.item = "yum:crisp_instant_noodles_1_open"
effects = "minecraft:strength,30,0"

[[rule]]
id = "crisp_instant_noodles_2_open"
match.item = "yum:crisp_instant_noodles_2_open"
effects = "minecraft:resistance,30,0"

[[rule]]
id = "crisp_instant_noodles_3_open"
match.item = "yum:crisp_instant_noodles_3_open"
effects = "minecraft:fire_resistance,30,0"

[[rule]]
id = "tanghulu_default"
match.path_prefix = "tanghulu_"
effects = "minecraft:luck,30,0|minecraft:strength,10,0"
""";
}
