/*
 * Registers two command trees when Forge's command-registration event fires, each behind a
 * requires check that calls m_6761_(2) on the source. /yumbank adjusts one player's points balance
 * through BankService and then sends that player their new balance. /bank reloads the currency
 * list, saves the held item as a currency worth a value in fen (with an optional alias), or
 * removes one entry chosen by index, key, item id or alias. Every /bank write runs in the same
 * order: copy the local save list, edit the copy, save it, call BankCurrencyManager.reload, then
 * broadcast currencies to all players. Private helpers pick the level, split and rebuild
 * "itemId|tagSnbt" keys, parse money without throwing, and build chat messages with item hover
 * text.
 */
package yum.app.bank;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import yum.common.Money;
import yum.core.network.NetworkManager;
import yum.network.handlers.BankPacketHandler;
import yum.network.packets.bank.BankSyncS2C;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BankCommands {

    /**
     * Each executes lambda below returns 1 when its change went through and 0 after reporting an
     * error, so the command result tells whether anything was changed; every /bank branch gets its
     * level from pickLevel before it touches currency data.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {

        // ============== /yumbank（点数） ==============
        e.getDispatcher().register(
                Commands.m_82127_("yumbank")
                        .requires(src -> src.m_6761_(2))

                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("number", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    // The number argument is declared with
                                                    // IntegerArgumentType.integer(1), so n is at least 1
                                                    // here; zero and negative input is rejected by the
                                                    // parser before this lambda runs.
                                                    ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                                    int n = IntegerArgumentType.getInteger(ctx, "number");

                                                    // The balance sent below is read back with
                                                    // getBalance after the add, rather than worked out
                                                    // locally, so the client receives whatever value
                                                    // BankService actually stored.
                                                    BankService.add(p, n);

                                                    // The sync packet goes only to the target player p
                                                    // through PacketDistributor.PLAYER, not to the
                                                    // sender of the command.
                                                    NetworkManager.getChannel().send(
                                                            PacketDistributor.PLAYER.with(() -> p),
                                                            new BankSyncS2C(BankService.getBalance(p))
                                                    );
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("number", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                                    int n = IntegerArgumentType.getInteger(ctx, "number");

                                                    long cur = BankService.getBalance(p);
                                                    // The amount removed is capped at the current
                                                    // balance so the result never drops below zero: with
                                                    // cur = 30 and n = 50, k = min(30, 50) = 30 and the
                                                    // new balance is 0; with cur = 100 and n = 40 it
                                                    // becomes 60. n is cast to long so min compares two
                                                    // longs.
                                                    long k = Math.min(cur, (long) n);
                                                    BankService.setBalance(p, cur - k);

                                                    NetworkManager.getChannel().send(
                                                            PacketDistributor.PLAYER.with(() -> p),
                                                            new BankSyncS2C(BankService.getBalance(p))
                                                    );
                                                    return 1;
                                                })
                                        )
                                )
                        )
        );

        // ============== /bank （货币） ==============
        e.getDispatcher().register(
                Commands.m_82127_("bank")
                        .requires(src -> src.m_6761_(2))

                        .then(Commands.m_82127_("r")
                                .executes(ctx -> {
                                    // pickLevel gives the same level for every sender whenever its
                                    // server lookup returns one, so reload and broadcast work on
                                    // one shared save instead of on the sender's own level.
                                    ServerLevel level = pickLevel(ctx.getSource());
                                    // Reload runs before the broadcast so the packet carries the
                                    // freshly loaded list and not the list held before the
                                    // command.
                                    BankCurrencyManager.reload(level);

                                    // Sends the merged currency list to every online player,
                                    // not just the one who ran the command.
                                    BankPacketHandler.broadcastCurrenciesAll(level);

                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237115_("message.yum.bank.reload_done"),
                                            true
                                    );
                                    return 1;
                                })
                        )

                        .then(Commands.m_82127_("sm")
                                .then(Commands.m_82129_("value", StringArgumentType.string())
                                        .executes(ctx -> {
                                            // The currency is taken from whatever p.m_21205_()
                                            // returns; the result is the sender player's item, not
                                            // one named in the arguments.
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            ItemStack inHand = p.m_21205_();

                                            // This is checked before the value is parsed, so an
                                            // empty hand reports need_item even when the value
                                            // text is also invalid.
                                            if (inHand.m_41619_()) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.sm.need_item"));
                                                return 0;
                                            }

                                            // parseFenSafe turns any parse exception into 0, so
                                            // malformed text, a zero amount and a negative amount
                                            // all end at the same invalid_value error.
                                            long fen = parseFenSafe(StringArgumentType.getString(ctx, "value"));
                                            if (fen <= 0) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.sm.invalid_value"));
                                                return 0;
                                            }

                                            ServerLevel level = pickLevel(ctx.getSource());

                                            // 只写 local 存档
                                            String key = BankCurrencyManager.makeKey(inHand);
                                            // An empty key means makeKey could not describe this
                                            // stack; the command stops before the save is loaded,
                                            // so nothing is written.
                                            if (key.isEmpty()) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.sm.key_fail"));
                                                return 0;
                                            }

                                            // splitKey cuts the key at its first '|' into item id
                                            // and tag SNBT; a key with no '|' yields an empty tag
                                            // part.
                                            String[] parts = splitKey(key);
                                            String itemId = parts[0];
                                            String tagSnbt = parts[1];

                                            // The loaded list is wrapped in a new ArrayList so set
                                            // and add below edit only this copy, which is then
                                            // handed to saveLocalSave as a whole.
                                            List<BankCurrencyManager.CurrencyDef> local = new ArrayList<>(BankCurrencyManager.loadLocalSave(level));

                                            // 保留旧 alias / matchMode / ignoreKeys（如果同 key 覆盖）
                                            BankCurrencyManager.CurrencyDef existing = null;
                                            // Only the first entry whose key() equals the new key
                                            // is used; null entries are skipped rather than
                                            // failing the command.
                                            for (BankCurrencyManager.CurrencyDef d : local) {
                                                if (d != null && key.equals(d.key())) {
                                                    existing = d;
                                                    break;
                                                }
                                            }

                                            // With no matching entry the new currency gets an
                                            // empty alias, EXACT_TAG matching and no ignored keys;
                                            // with a match those three fields carry over and only
                                            // the value and the key-derived item id and tag are
                                            // new.
                                            BankCurrencyManager.CurrencyDef def = new BankCurrencyManager.CurrencyDef(
                                                    itemId,
                                                    tagSnbt,
                                                    fen,
                                                    existing == null ? "" : existing.alias,
                                                    existing == null ? BankCurrencyManager.MatchMode.EXACT_TAG : existing.matchMode,
                                                    existing == null ? List.of() : existing.ignoreKeys
                                            );

                                            // An entry with the same key is replaced in place, so
                                            // its position (and the 1-based index that /bank rm
                                            // and the suggestions show for it) stays the same; a
                                            // new key is appended and takes index local.size()
                                            // after the add.
                                            boolean replaced = false;
                                            for (int i = 0; i < local.size(); i++) {
                                                BankCurrencyManager.CurrencyDef d = local.get(i);
                                                if (d != null && key.equals(d.key())) {
                                                    local.set(i, def);
                                                    replaced = true;
                                                    break;
                                                }
                                            }
                                            if (!replaced) local.add(def);

                                            // A failed save stops the command before reload and
                                            // broadcast, so loaded data and clients keep the
                                            // previous list.
                                            if (!BankCurrencyManager.saveLocalSave(level, local)) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.save_fail"));
                                                return 0;
                                            }

                                            // Same reload-then-broadcast order as /bank r, so
                                            // every online player gets the list that includes the
                                            // new entry.
                                            BankCurrencyManager.reload(level);
                                            BankPacketHandler.broadcastCurrenciesAll(level);

                                            // The message uses def.alias, so in this branch it
                                            // shows the alias kept from an existing entry, or none
                                            // for a new key.
                                            Component okMsg = makeSavedCurrencyMsg(inHand, fen, def.alias);
                                            ctx.getSource().m_288197_(() -> okMsg, true);
                                            return 1;
                                        })
                                        .then(Commands.m_82129_("alias", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // Same steps as the value-only branch; the only
                                                    // difference is that the alias argument replaces any
                                                    // stored alias instead of carrying it over.
                                                    ServerPlayer p = ctx.getSource().m_81375_();
                                                    ItemStack inHand = p.m_21205_();

                                                    if (inHand.m_41619_()) {
                                                        ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.sm.need_item"));
                                                        return 0;
                                                    }

                                                    long fen = parseFenSafe(StringArgumentType.getString(ctx, "value"));
                                                    if (fen <= 0) {
                                                        ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.sm.invalid_value"));
                                                        return 0;
                                                    }

                                                    // alias is a greedyString, so it takes the rest of
                                                    // the input including spaces; value is
                                                    // StringArgumentType.string(), so it is one word or
                                                    // a quoted string.
                                                    String alias = StringArgumentType.getString(ctx, "alias");
                                                    ServerLevel level = pickLevel(ctx.getSource());

                                                    String key = BankCurrencyManager.makeKey(inHand);
                                                    if (key.isEmpty()) {
                                                        ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.sm.key_fail"));
                                                        return 0;
                                                    }

                                                    String[] parts = splitKey(key);
                                                    String itemId = parts[0];
                                                    String tagSnbt = parts[1];

                                                    List<BankCurrencyManager.CurrencyDef> local = new ArrayList<>(BankCurrencyManager.loadLocalSave(level));

                                                    BankCurrencyManager.CurrencyDef existing = null;
                                                    for (BankCurrencyManager.CurrencyDef d : local) {
                                                        if (d != null && key.equals(d.key())) {
                                                            existing = d;
                                                            break;
                                                        }
                                                    }

                                                    // Only the alias comes from the argument here;
                                                    // matchMode and ignoreKeys are still inherited from
                                                    // an entry with the same key, if one exists.
                                                    BankCurrencyManager.CurrencyDef def = new BankCurrencyManager.CurrencyDef(
                                                            itemId,
                                                            tagSnbt,
                                                            fen,
                                                            alias == null ? "" : alias,
                                                            existing == null ? BankCurrencyManager.MatchMode.EXACT_TAG : existing.matchMode,
                                                            existing == null ? List.of() : existing.ignoreKeys
                                                    );

                                                    boolean replaced = false;
                                                    for (int i = 0; i < local.size(); i++) {
                                                        BankCurrencyManager.CurrencyDef d = local.get(i);
                                                        if (d != null && key.equals(d.key())) {
                                                            local.set(i, def);
                                                            replaced = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!replaced) local.add(def);

                                                    if (!BankCurrencyManager.saveLocalSave(level, local)) {
                                                        ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.save_fail"));
                                                        return 0;
                                                    }

                                                    BankCurrencyManager.reload(level);
                                                    BankPacketHandler.broadcastCurrenciesAll(level);

                                                    Component okMsg = makeSavedCurrencyMsg(inHand, fen, def.alias);
                                                    ctx.getSource().m_288197_(() -> okMsg, true);
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        // ============== /bank rm <token> ==============
                        .then(Commands.m_82127_("rm")
                                .then(Commands.m_82129_("token", StringArgumentType.greedyString())
                                        .suggests(BankCommands.suggestLocalTokens())
                                        .executes(ctx -> {
                                            ServerLevel level = pickLevel(ctx.getSource());
                                            // token is a greedyString, so it can hold spaces, as
                                            // an alias can; completion comes from
                                            // suggestLocalTokens, which offers indexes, aliases
                                            // and item ids.
                                            String token = StringArgumentType.getString(ctx, "token");

                                            List<BankCurrencyManager.CurrencyDef> local = new ArrayList<>(BankCurrencyManager.loadLocalSave(level));
                                            // An empty save reports rm.none before any matching is
                                            // tried, so the not_found error below only applies to
                                            // a list that has entries.
                                            if (local.isEmpty()) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.rm.none"));
                                                return 0;
                                            }

                                            // -1 means nothing has matched yet; each later lookup
                                            // stage runs only while it is still negative.
                                            int removedIdx = -1;

                                            // token 作为序号
                                            try {
                                                // A numeric token is a 1-based index: with three
                                                // entries "2" gives zero = 1 and picks the second
                                                // entry, while "0" or "4" is out of range and leaves
                                                // removedIdx at -1 so key, item id and alias
                                                // matching still get a chance. Text that is not a
                                                // number throws and is ignored.
                                                int idx = Integer.parseInt(token.trim());
                                                int zero = idx - 1;
                                                if (zero >= 0 && zero < local.size()) removedIdx = zero;
                                            } catch (Exception ignored) {
                                            }

                                            // token 作为 key（itemId|tagSnbt）
                                            if (removedIdx < 0) {
                                                // A non-empty key here means the token held a '|';
                                                // when it is empty (no '|', a blank token, or
                                                // makeKey gave nothing) the item-id and alias checks
                                                // run instead, so a token is never tried both as a
                                                // key and as an alias.
                                                String key = normalizeTokenToKey(token);
                                                if (!key.isEmpty()) {
                                                    // The first entry with an equal key wins; keys are
                                                    // expected to be unique since /bank sm replaces
                                                    // same-key entries rather than adding them.
                                                    for (int i = 0; i < local.size(); i++) {
                                                        BankCurrencyManager.CurrencyDef d = local.get(i);
                                                        if (d != null && key.equals(d.key())) {
                                                            removedIdx = i;
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    // token 作为 itemId
                                                    String t = token == null ? "" : token.trim();
                                                    // The ResourceLocation constructor throws for text
                                                    // that is not a valid resource location, so this
                                                    // tests only the format; the id does not have to
                                                    // name a registered item.
                                                    boolean isItemId = false;
                                                    try {
                                                        new ResourceLocation(t);
                                                        isItemId = true;
                                                    } catch (Exception ignored) {
                                                    }

                                                    if (isItemId) {
                                                        // An item-id match has to be unique: one hit selects
                                                        // it, several hits stop with dup_itemid so none of
                                                        // them is removed by guess, and no hits falls
                                                        // through to the alias check.
                                                        List<Integer> hits = new ArrayList<>();
                                                        for (int i = 0; i < local.size(); i++) {
                                                            BankCurrencyManager.CurrencyDef d = local.get(i);
                                                            if (d != null && t.equals(d.itemId)) hits.add(i);
                                                        }
                                                        if (hits.size() == 1) removedIdx = hits.get(0);
                                                        else if (hits.size() > 1) {
                                                            ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.rm.dup_itemid"));
                                                            return 0;
                                                        }
                                                    }

                                                    // token 作为 alias（precise）
                                                    if (removedIdx < 0) {
                                                        // The alias is compared with the untrimmed token and
                                                        // is case-sensitive, whereas the item-id check above
                                                        // uses the trimmed text; a duplicate alias stops
                                                        // with dup_alias, just as a duplicate item id does.
                                                        List<Integer> hits = new ArrayList<>();
                                                        for (int i = 0; i < local.size(); i++) {
                                                            BankCurrencyManager.CurrencyDef d = local.get(i);
                                                            if (d != null && token.equals(d.alias)) hits.add(i);
                                                        }
                                                        if (hits.size() == 1) removedIdx = hits.get(0);
                                                        else if (hits.size() > 1) {
                                                            ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.rm.dup_alias"));
                                                            return 0;
                                                        }
                                                    }
                                                }
                                            }

                                            // This covers every stage that found nothing; the
                                            // upper bound is checked again before remove uses the
                                            // index.
                                            if (removedIdx < 0 || removedIdx >= local.size()) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.rm.not_found"));
                                                return 0;
                                            }

                                            // remove hands back the entry itself so the message
                                            // can still describe it after it is gone from the
                                            // list.
                                            BankCurrencyManager.CurrencyDef removed = local.remove(removedIdx);

                                            // As with /bank sm, a failed save stops here, before
                                            // reload and broadcast, so the removal does not reach
                                            // the loaded data or any client.
                                            if (!BankCurrencyManager.saveLocalSave(level, local)) {
                                                ctx.getSource().m_81352_(Component.m_237115_("message.yum.bank.save_fail"));
                                                return 0;
                                            }

                                            // Reloads the same way, then sends the merged list
                                            // to every player, just as /bank r does.
                                            BankCurrencyManager.reload(level);

                                            // 与 /bank r 一样：删除后也同步一次“货币列表”
                                            BankPacketHandler.broadcastCurrenciesAll(level);

                                            // The removed entry carries the item id, tag, alias
                                            // and value the message needs, since the held item
                                            // plays no part in /bank rm.
                                            Component msg = makeRemovedCurrencyMsg(removed);
                                            ctx.getSource().m_288197_(() -> msg, true);
                                            return 1;
                                        })
                                )
                        )
        );
    }

    /**
     * Returns null for a null source; otherwise it uses the level from m_81377_().m_129783_() and
     * falls back to src.m_81372_() only when that is null. Every /bank branch and the suggestion
     * provider call it, so they read and write the same save.
     */
    private static ServerLevel pickLevel(CommandSourceStack src) {
        if (src == null) return null;
        ServerLevel overworld = src.m_81377_().m_129783_();
        return overworld != null ? overworld : src.m_81372_();
    }

    // 用 LinkedHashSet 生成顺序稳定的补全候选
    private static SuggestionProvider<CommandSourceStack> suggestLocalTokens() {
        // Runs on each completion request and reads the local save again, so suggestions follow
        // the latest save. For each entry it adds the 1-based index, then the alias and the item
        // id when they are non-empty; the set drops repeats, so two entries sharing item id x give
        // "1", "x", "2" and not x twice. A null entry still gets its index, matching how /bank rm
        // counts positions.
        return (ctx, builder) -> {
            ServerLevel level = pickLevel(ctx.getSource());
            List<BankCurrencyManager.CurrencyDef> local = BankCurrencyManager.loadLocalSave(level);

            Set<String> out = new LinkedHashSet<>();
            for (int i = 0; i < local.size(); i++) {
                BankCurrencyManager.CurrencyDef d = local.get(i);
                // 序号
                out.add(String.valueOf(i + 1));
                if (d != null) {
                    // 别名（可读）
                    if (d.alias != null && !d.alias.isEmpty()) out.add(d.alias);
                    // itemId（可读）
                    if (d.itemId != null && !d.itemId.isEmpty()) out.add(d.itemId);
                }
            }

            return SharedSuggestionProvider.m_82981_(out.stream(), builder);
        };
    }

    /**
     * Rebuilds a key from an "itemId|tag" token by trimming the whole token, cutting at the first
     * '|' and passing both halves through makeKey(itemId, tag) before the comparison with stored
     * keys. Null, blank or '|'-free tokens give "": "minecraft:paper" yields "", while
     * "minecraft:paper|{a:1}" yields makeKey("minecraft:paper", "{a:1}").
     */
    private static String normalizeTokenToKey(String token) {
        if (token == null) return "";
        String t = token.trim();
        if (t.isEmpty()) return "";

        int bar = t.indexOf('|');
        if (bar >= 0) {
            String itemId = t.substring(0, bar);
            // A trailing '|' yields an empty tag rather than calling substring past the end of the
            // string.
            String tag = (bar + 1 >= t.length()) ? "" : t.substring(bar + 1);
            return BankCurrencyManager.makeKey(itemId, tag);
        }
        return "";
    }

    /**
     * Splits only at the first '|', so later bars stay in the tag half: "a|b|c" gives {"a",
     * "b|c"}, "a|" gives {"a", ""} and "a" gives {"a", ""}. Null gives two empty strings, so
     * callers can always read [0] and [1].
     */
    private static String[] splitKey(String key) {
        if (key == null) return new String[]{"", ""};
        int bar = key.indexOf('|');
        if (bar < 0) return new String[]{key, ""};
        String a = key.substring(0, bar);
        String b = (bar + 1 >= key.length()) ? "" : key.substring(bar + 1);
        return new String[]{a, b};
    }

    /**
     * Null becomes "" before Money.parseToFen, and any exception yields 0, which the /bank sm
     * branches reject along with negative results.
     */
    private static long parseFenSafe(String s) {
        try {
            return Money.parseToFen(s == null ? "" : s);
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Builds the saved-currency line from a stack made with inHand.m_41777_(), with m_41764_(1)
     * applied when it is not empty, or from ItemStack.f_41583_ for null input. A non-empty stack
     * is shown by its name in green with an item hover, an empty one by the empty_item key; the
     * value is formatted with Money.formatYuan2.
     */
    private static Component makeSavedCurrencyMsg(ItemStack inHand, long fen, String alias) {
        ItemStack shown = (inHand == null) ? ItemStack.f_41583_ : inHand.m_41777_();
        if (!shown.m_41619_()) shown.m_41764_(1);

        Component itemComp = shown.m_41619_()
                ? Component.m_237115_("message.yum.bank.empty_item")
                : ComponentUtils.m_130748_(shown.m_41786_())
                .m_130938_(s -> s
                        .m_131140_(ChatFormatting.GREEN)
                        .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130832_,
                                new HoverEvent.ItemStackInfo(shown)
                        ))
                );

        // With no alias the slot is filled by m_237119_() so the sm.saved template still gets all
        // three arguments in the same order.
        Component aliasComp = (alias != null && !alias.isEmpty())
                ? Component.m_237110_("message.yum.bank.alias_fmt", alias)
                : Component.m_237119_();

        return Component.m_237110_("message.yum.bank.sm.saved", itemComp, aliasComp, Money.formatYuan2(fen));
    }

    /**
     * Rebuilds a display stack from the removed entry's itemId and tagSnbt using
     * ForgeRegistries.ITEMS and TagParser. A null registry lookup keeps the fallback stack, and
     * any exception, such as an invalid id format or unparsable SNBT, resets it to
     * ItemStack.f_41583_ so the message is still sent.
     */
    private static Component makeRemovedCurrencyMsg(BankCurrencyManager.CurrencyDef removed) {
        // A null entry, possible because the list can hold nulls, gets the simple message with no
        // item, alias or value.
        if (removed == null) return Component.m_237115_("message.yum.bank.rm.removed_simple");

        ItemStack shown = ItemStack.f_41583_;
        try {
            Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(removed.itemId));
            if (it != null) {
                shown = new ItemStack(it);
                shown.m_41764_(1);

                String snbt = removed.tagSnbt == null ? "" : removed.tagSnbt.trim();
                // A blank tag is skipped, so an entry with no tag shows the plain item.
                if (!snbt.isEmpty()) {
                    CompoundTag tag = TagParser.m_129359_(snbt);
                    shown.m_41751_(tag);
                }
            }
        } catch (Exception ignored) {
            // The stack may already hold an item when SNBT parsing throws, so it is reset here
            // rather than shown without its tag.
            shown = ItemStack.f_41583_;
        }

        // Copied into an effectively final local because the style lambda below captures it, and
        // shown is reassigned above and cannot be captured.
        ItemStack shownFinal = shown;
        Component itemComp;
        // An empty stack falls back to the raw itemId text, so an unregistered or unreadable entry
        // is still named in the message.
        if (shownFinal.m_41619_()) {
            itemComp = Component.m_237113_(removed.itemId == null ? "" : removed.itemId);
        } else {
            itemComp = ComponentUtils.m_130748_(shownFinal.m_41786_())
                    .m_130938_(s -> s
                            .m_131140_(ChatFormatting.GREEN)
                            .m_131144_(new HoverEvent(
                                    HoverEvent.Action.f_130832_,
                                    new HoverEvent.ItemStackInfo(shownFinal)
                            ))
                    );
        }

        Component aliasComp = (removed.alias != null && !removed.alias.isEmpty())
                ? Component.m_237110_("message.yum.bank.alias_fmt", removed.alias)
                : Component.m_237119_();

        // The value comes from the stored valueFen, formatted the same way as in the
        // saved-currency message.
        return Component.m_237110_("message.yum.bank.rm.removed", itemComp, aliasComp, Money.formatYuan2(removed.valueFen));
    }
}
