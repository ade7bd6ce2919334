/*
 * Server-side handling of cash register packets. Each client-to-server handler queues its work,
 * finds the cash register block entity at the packet's position and checks the sender against the
 * register's owner and active user. Checkout differs: it only requires that some owner exists. The
 * handlers then change listings, slots or inventories and broadcast a sync packet to every client.
 * Adding a listing copies the buy and sell slot contents into a new listing and takes the reward
 * items out of the seller's hands; removing one returns the reserved rewards; checkout merges the
 * cart, reserves stock, charges the buyer, credits the register's income inventory with overflow
 * to the owner, and then delivers rewards. Shared helpers key stacks by registry id plus tag text
 * and split large totals into stack-sized chunks.
 */
package yum.network.handlers;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import yum.blockentity.CashRegisterBlockEntity;
import yum.core.network.NetworkManager;
import yum.network.packets.shop.CashRegisterAddListingC2S;
import yum.network.packets.shop.CashRegisterCheckoutC2S;
import yum.network.packets.shop.CashRegisterRemoveListingC2S;
import yum.network.packets.shop.CashRegisterSetCursorItemC2S;
import yum.network.packets.shop.CashRegisterSetUiModeC2S;
import yum.network.packets.shop.CashRegisterSyncS2C;
import yum.network.packets.shop.CashRegisterToggleMuteC2S;

/**
 * 收银机相关网络包处理。
 */
public class CashRegisterPacketHandler {

    // 添加商品
    public static void handleAddListing(CashRegisterAddListingC2S msg, Supplier<NetworkEvent.Context> ctx) {
        // The body runs through enqueueWork, so it touches the block entity and inventories when
        // the queued work runs rather than inside the network callback. The packet is marked
        // handled right after queueing.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means there is no server player to act for, so nothing is changed.
            if (player == null)
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(msg.pos);
            // The position comes from the client, so anything at that spot that is not a cash
            // register is ignored without a message.
            if (!(be instanceof CashRegisterBlockEntity register))
                return;
            // 所有权
            // 必须有所有者 & 必须是激活用户
            if (!isOwner(register, player))
                return;
            // isOwner and isActiveUser send their own failure messages, so the handler only needs
            // to return.
            if (!isActiveUser(register, player))
                return;

            // 从槽位构建规范对象列表
            java.util.List<ItemStack> requiredFromSlots = new java.util.ArrayList<>();
            // The three buy slots are scanned for non-empty stacks, and copies are kept so the
            // listing does not share stacks with slots that are cleared below. An oversized tag
            // aborts here, before any slot or inventory has been touched.
            for (int i = 0; i < 3; i++) {
                ItemStack s = register.getBuyInv().getStackInSlot(i);
                if (!s.m_41619_()) {
                    if (isNbtTooLarge(s)) {
                        player.m_213846_(Component.m_237113_("§c求购物品数据过大，无法上架！"));
                        return;
                    }
                    requiredFromSlots.add(s.m_41777_());
                }
            }
            // The same scan over the three sell slots builds the reward side of the listing.
            java.util.List<ItemStack> rewardFromSlots = new java.util.ArrayList<>();
            for (int i = 0; i < 3; i++) {
                ItemStack s = register.getSellInv().getStackInSlot(i);
                if (!s.m_41619_()) {
                    if (isNbtTooLarge(s)) {
                        player.m_213846_(Component.m_237113_("§c出售物品数据过大，无法上架！"));
                        return;
                    }
                    rewardFromSlots.add(s.m_41777_());
                }
            }

            // A listing needs at least one required item and one reward item. At this point
            // nothing has been moved yet, so the rejection has no side effects.
            if (requiredFromSlots.isEmpty() || rewardFromSlots.isEmpty()) {
                player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                return;
            }

            // 第一步：求购槽位物品退回玩家背包
            for (int i = 0; i < 3; i++) {
                // The buy slots only serve as a template for the price. Their stacks are cleared
                // and handed back to the player, and whatever does not fit is dropped. This runs
                // before the stock checks, so the buy slots end up empty even when the request is
                // rejected further down.
                ItemStack s = register.getBuyInv().getStackInSlot(i);
                if (!s.m_41619_()) {
                    ItemStack refund = s.m_41777_();
                    register.getBuyInv().setStackInSlot(i, ItemStack.f_41583_);
                    if (!player.m_150109_().m_36054_(refund)) {
                        player.m_36176_(refund, false);
                    }
                }
            }

            // 第三步：计算/校验库存，并在上架时立即扣除出售物品
            boolean infinite = msg.listing.infinite && player.m_150110_().f_35937_;
            int finalStock = 0;
            if (!infinite) {
                // A zero or negative requested stock is clamped to 0 and then rejected, so a
                // finite listing always starts with at least one unit.
                int requestedStock = (msg.listing.stock <= 0 ? 0 : msg.listing.stock);
                if (requestedStock <= 0) {
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
                // 根据库存（背包+创造物品栏）计算理论最大库存
                int maxPossibleStock = Integer.MAX_VALUE;
                for (ItemStack reward : rewardFromSlots) {
                    if (reward.m_41619_()) continue;
                    int per = 0;
                    for (ItemStack other : rewardFromSlots) {
                        if (ItemStack.m_150942_(other, reward)) {
                            per += other.m_41613_();
                        }
                    }
                    // Math.max keeps the divisor at 1 or more, so the division never sees zero.
                    per = Math.max(1, per);
                    int hasTotal = 0;
                    // 玩家背包
                    for (ItemStack invStack : player.m_150109_().f_35974_) {
                        if (ItemStack.m_150942_(invStack, reward)) {
                            hasTotal += invStack.m_41613_();
                        }
                    }
                    // 创造物品栏槽位
                    for (int i = 0; i < 3; i++) {
                        ItemStack slotStack = register.getSellInv().getStackInSlot(i);
                        if (ItemStack.m_150942_(slotStack, reward)) {
                            hasTotal += slotStack.m_41613_();
                        }
                    }
                    int possibleForThis = hasTotal / per;
                    if (possibleForThis < maxPossibleStock) {
                        maxPossibleStock = possibleForThis;
                    }
                }
                // The sentinel survives only if every reward entry was skipped. It is turned into
                // 0 so that the check below rejects the request.
                if (maxPossibleStock == Integer.MAX_VALUE) {
                    maxPossibleStock = 0; // 无效奖励物品
                }
                // The requested stock is capped to what the player can cover, without a message.
                // Example: a request of 10 with a reachable 3 gives a listing with stock 3.
                int actualStock = Math.min(requestedStock, maxPossibleStock);
                if (actualStock <= 0) {
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
                finalStock = actualStock;
                // 扣除出售物品（优先背包，后创造槽位）
                for (ItemStack reward : rewardFromSlots) {
                    if (reward.m_41619_()) continue;
                    int per = Math.max(1, reward.m_41613_());
                    int toRemove = per * actualStock;
                    // 背包
                    for (int i = 0; i < player.m_150109_().f_35974_.size() && toRemove > 0; i++) {
                        ItemStack invStack = player.m_150109_().f_35974_.get(i);
                        if (ItemStack.m_150942_(invStack, reward)) {
                            int take = Math.min(toRemove, invStack.m_41613_());
                            invStack.m_41774_(take);
                            toRemove -= take;
                        }
                    }
                    // 创造槽位
                    for (int i = 0; i < 3 && toRemove > 0; i++) {
                        ItemStack slotStack = register.getSellInv().getStackInSlot(i);
                        if (ItemStack.m_150942_(slotStack, reward)) {
                            int take = Math.min(toRemove, slotStack.m_41613_());
                            slotStack.m_41774_(take);
                            toRemove -= take;
                            // A sell slot that was emptied is reset to the empty stack so the
                            // register's handler shows the slot as cleared.
                            if (slotStack.m_41619_()) {
                                register.getSellInv().setStackInSlot(i, ItemStack.f_41583_);
                            }
                        }
                    }
                }
                // 退回创造物品栏残留（若有）
                for (int i = 0; i < 3; i++) {
                    ItemStack s = register.getSellInv().getStackInSlot(i);
                    if (!s.m_41619_()) {
                        ItemStack refund = s.m_41777_();
                        register.getSellInv().setStackInSlot(i, ItemStack.f_41583_);
                        if (!player.m_150109_().m_36054_(refund)) {
                            player.m_36176_(refund, false);
                        }
                    }
                }
            } else {
                // 创造模式无限库存：不扣除出售物品，退回创造槽位残留
                for (int i = 0; i < 3; i++) {
                    ItemStack s = register.getSellInv().getStackInSlot(i);
                    if (!s.m_41619_()) {
                        ItemStack refund = s.m_41777_();
                        register.getSellInv().setStackInSlot(i, ItemStack.f_41583_);
                        if (!player.m_150109_().m_36054_(refund)) {
                            player.m_36176_(refund, false);
                        }
                    }
                }
            }

            // The required and reward lists come from the server-side slot copies. Only the id and
            // the infinite request come from the packet's listing. A finite listing stores the
            // deducted stock, and an infinite one stores 0.
            CashRegisterBlockEntity.Listing serverListing = new CashRegisterBlockEntity.Listing(
                    msg.listing.id,
                    requiredFromSlots,
                    rewardFromSlots,
                    finalStock,
                    infinite);
            register.getListings().add(serverListing);
            // The register is flagged as changed before the new listing list is broadcast to all
            // clients.
            register.m_6596_();
            sendSync(register);
        });
        ctx.get().setPacketHandled(true);
    }

    // 删除商品
    public static void handleRemoveListing(CashRegisterRemoveListingC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(msg.pos);
            if (!(be instanceof CashRegisterBlockEntity register))
                return;
            if (!isOwner(register, player))
                return;
            if (!isActiveUser(register, player))
                return;
            // Only the first listing whose id matches is affected. An unknown id changes nothing
            // and sends no sync.
            Optional<CashRegisterBlockEntity.Listing> opt = register.getListings().stream()
                    .filter(l -> l.id.equals(msg.listingId)).findFirst();
            if (opt.isPresent()) {
                CashRegisterBlockEntity.Listing l = opt.get();
                // A finite listing with stock left returns the rewards that were taken from the
                // seller when it was listed. Infinite listings took nothing, so removing them
                // returns nothing.
                if (!l.infinite && l.stock > 0) {
                    for (ItemStack reward : l.rewardItems) {
                        // The product is computed in long to avoid int overflow. Example: a reward
                        // of 16 with stock 5 returns 80 items, split into stacks of the item's
                        // maximum size.
                        long total = (long) reward.m_41613_() * l.stock;
                        giveOrDropSplit(player, reward, total);
                    }
                }
                register.getListings().remove(l);
                register.m_6596_();
                sendSync(register);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Checkout runs in stages: merge and clamp the cart, validate each listing and total the
     * payment per item key, reserve stock, check that the buyer holds every payment kind, remove
     * the payment, credit income, and then deliver rewards. Stock is rolled back on any failure up
     * to and including the payment removal.
     */
    public static void handleCheckout(CashRegisterCheckoutC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(msg.pos);
            if (!(be instanceof CashRegisterBlockEntity register))
                return;
            // 必须有所有者 & 必须是激活用户
            if (!hasOwner(register, player))
                return;
            // Any player may buy, but only while they are the register's active user. Unlike the
            // owner-only handlers, the buyer only needs the register to have some owner.
            if (!isActiveUser(register, player))
                return;
            // 重放保护：校验 nonce
            if (!register.acceptCheckoutNonce(player.m_20148_(), msg.nonce))
                return;
            // The owner must be online, because income overflow and the checkout notice go to the
            // owner's player object.
            ServerPlayer ownerPlayer = player.f_8924_.m_6846_().m_11259_(register.getOwner());
            if (ownerPlayer == null) {
                player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_offline"));
                return;
            }

            // 1) 归并并清洗购物车
            java.util.Map<UUID, Integer> merged = new java.util.HashMap<>();
            // Cart lines are merged by listing id. Null entries, null ids and non-positive counts
            // are dropped, and counts are capped at 1024 both per entry and after summing.
            // Example: two lines of 700 for one id merge to 1400 and are cut to 1024.
            for (yum.network.packets.shop.CashRegisterCheckoutC2S.CartItem ci : msg.items) {
                if (ci == null || ci.id == null)
                    continue;
                int c = ci.count;
                if (c <= 0)
                    continue;
                if (c > 1024)
                    c = 1024;
                merged.merge(ci.id, c, Integer::sum);
                int v = merged.get(ci.id);
                if (v > 1024)
                    merged.put(ci.id, 1024);
            }
            // An empty merged cart or one with more than 128 distinct listings is rejected before
            // any state changes.
            if (merged.isEmpty() || merged.size() > 128) {
                player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                return;
            }

            // 合法性 & 库存校验；计算总需求（买方支付的要求总量）
            java.util.List<CashRegisterBlockEntity.Listing> planListings = new java.util.ArrayList<>();
            java.util.List<Integer> planCounts = new java.util.ArrayList<>();
            java.util.Map<String, Long> requiredPayTotal = new java.util.HashMap<>(); // 买方支付总量
            java.util.Map<String, Long> requiredIncomeTotal = new java.util.HashMap<>(); // 商店获得总量
            java.util.Map<String, ItemStack> requiredSample = new java.util.HashMap<>(); // sample 中数量为1的基准
            // Each cart line must name an existing listing and, if that listing is finite, be
            // covered by its stock. Payment totals are summed per stack key across all lines.
            // Income totals include only finite listings, so payment for an infinite listing is
            // taken from the buyer but not added to the register's income.
            for (java.util.Map.Entry<UUID, Integer> e : merged.entrySet()) {
                UUID id = e.getKey();
                int count = e.getValue();
                Optional<CashRegisterBlockEntity.Listing> opt = register.getListings().stream()
                        .filter(l -> l.id.equals(id)).findFirst();
                if (opt.isEmpty()) {
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
                CashRegisterBlockEntity.Listing l = opt.get();
                if (!l.infinite && l.stock < count) {
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
                planListings.add(l);
                planCounts.add(count);
                for (ItemStack req : l.requiredItems) {
                    if (req == null || req.m_41619_())
                        continue;
                    // Example: a listing requiring 3 of an item bought 4 times adds 12 under that
                    // item's key.
                    long add = (long) req.m_41613_() * (long) count; // 本次需求量（支付）
                    String k = stackKey(req);
                    requiredPayTotal.merge(k, add, Long::sum);
                    if (!l.infinite) {
                        requiredIncomeTotal.merge(k, add, Long::sum);
                    }
                    // Each key keeps the first one-count sample it saw. That sample later serves
                    // for matching inventory stacks and as the template for output stacks.
                    requiredSample.putIfAbsent(k, oneCountSample(req));
                }
            }

            // 2) 先预扣库存（非无限）—— 全部成功才继续
            java.util.List<CashRegisterBlockEntity.Listing> changed = new java.util.ArrayList<>();
            java.util.List<Integer> oldStocks = new java.util.ArrayList<>();
            // Stock is reserved before the buyer is charged. The old values are recorded in the
            // same order so rollbackStocks can restore them if a later step fails. Because the
            // cart was merged by id, each listing appears at most once here.
            for (int i = 0; i < planListings.size(); i++) {
                CashRegisterBlockEntity.Listing l = planListings.get(i);
                int c = planCounts.get(i);
                if (!l.infinite) {
                    if (l.stock < c) {
                        player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                        return;
                    }
                    changed.add(l);
                    oldStocks.add(l.stock);
                    l.stock -= c;
                }
            }

            // 3) 预检查顾客持有（按每种 key 累计一次）
            for (java.util.Map.Entry<String, Long> e : requiredPayTotal.entrySet()) {
                ItemStack sample = requiredSample.get(e.getKey());
                if (sample == null || sample.m_41619_()) {
                    rollbackStocks(changed, oldStocks);
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
                long need = e.getValue();
                long has = countInInventory(player, sample);
                if (has < need) {
                    rollbackStocks(changed, oldStocks);
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
            }

            // 4) 扣顾客&入账本（每种 key累加后分批）
            // 再扣顾客
            for (java.util.Map.Entry<String, Long> e : requiredPayTotal.entrySet()) {
                ItemStack sample = requiredSample.get(e.getKey());
                long need = e.getValue();
                long removed = removeFromInventory(player, sample, need);
                if (removed != need) {
                    giveToPlayerSplit(player, sample, removed);
                    rollbackStocks(changed, oldStocks);
                    player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                    return;
                }
            }
            // 入账本 + 溢出到店主
            for (java.util.Map.Entry<String, Long> e : requiredIncomeTotal.entrySet()) {
                ItemStack sample = requiredSample.get(e.getKey());
                long amount = e.getValue();
                insertIncomeAndOverflow(register, ownerPlayer, sample, amount);
            }

            // 5) 发货（根据每个 listing 的 count）
            for (int i = 0; i < planListings.size(); i++) {
                CashRegisterBlockEntity.Listing l = planListings.get(i);
                int c = planCounts.get(i);
                for (ItemStack rew : l.rewardItems) {
                    if (rew == null || rew.m_41619_())
                        continue;
                    long total = (long) rew.m_41613_() * (long) c;
                    giveToPlayerSplit(player, rew, total);
                }
            }
            register.m_6596_();
            sendSync(register);
            player.m_213846_(Component.m_237115_("message.yum.cash_register.completed"));
            // 静音 或 自己交易 => 不通知
            if (!register.isMuteCheckoutNotice() && !player.m_20148_().equals(register.getOwner())) {
                ownerPlayer.m_213846_(Component.m_237115_("message.yum.cash_register.owner_notice"));
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // 设置鼠标物品（创造）
    public static void handleSetCursorItem(CashRegisterSetCursorItemC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(msg.pos);
            if (!(be instanceof CashRegisterBlockEntity register))
                return;
            if (!isOwner(register, player))
                return;
            if (!isActiveUser(register, player))
                return;
            // Outside creative mode only an empty stack is accepted, so a survival owner can clear
            // the cursor but cannot create items through this packet.
            if (!player.m_150110_().f_35937_ && !msg.stack.m_41619_()) { // 非创造模式只允许空物品
                player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_invalid"));
                return;
            }
            // The packet's stack becomes the item carried on the cursor of the player's open menu,
            // and the menu then pushes its state to the client.
            player.f_36096_.m_142503_(msg.stack);
            player.f_36096_.m_38946_();
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * On the receiving side the sync data is passed to yum.client.ClientEvents through reflection,
     * so this class holds no direct reference to it. If no matching method is found, the packet
     * has no effect.
     */
    public static void handleRegisterSync(CashRegisterSyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> invokeStatic("yum.client.ClientEvents", "handleRegisterSync",
                msg.pos, msg.owner, msg.mute, msg.listings));
        ctx.get().setPacketHandled(true);
    }

    public static void handleToggleMute(CashRegisterToggleMuteC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(msg.pos);
            if (!(be instanceof CashRegisterBlockEntity register))
                return;
            if (!isOwner(register, player))
                return;
            if (!isActiveUser(register, player))
                return;
            // The mute flag is stored on the register and broadcast. It decides whether checkout
            // notices reach the owner.
            register.setMuteCheckoutNotice(msg.mute);
            // 广播状态
            sendSync(register);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The UI mode is stored per player, keyed by the sender's UUID. Unlike the mute flag, it is
     * not broadcast.
     */
    public static void handleSetUiMode(CashRegisterSetUiModeC2S msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(msg.pos);
            if (!(be instanceof CashRegisterBlockEntity register))
                return;
            if (!isOwner(register, player))
                return;
            if (!isActiveUser(register, player))
                return;
            // 该变化不广播
            register.setUiMode(player.m_20148_(), msg.mode);
        });
        ctx.get().setPacketHandled(true);
    }

    // 广播同步
    public static void sendSync(CashRegisterBlockEntity be) {
        // Nothing is sent when the register has no level or sits in a client-side level, so only
        // the server broadcasts. The sync goes to every connected player, not only those near the
        // register.
        if (be.m_58904_() == null || be.m_58904_().f_46443_)
            return; // 仅服务端广播
        NetworkManager.getChannel().send(
                PacketDistributor.ALL.noArg(),
                new CashRegisterSyncS2C(be.m_58899_(), be.getOwner(), be.isMuteCheckoutNotice(), be.getListings()));
    }

    /**
     * The no-owner message is sent here, so callers only return on false.
     */
    private static boolean hasOwner(CashRegisterBlockEntity register, ServerPlayer p) {
        if (register.getOwner() == null) {
            p.m_213846_(Component.m_237115_("message.yum.cash_register.failed_no_owner"));
            return false;
        }
        return true;
    }

    /**
     * Ownership means the stored owner UUID equals the sender's UUID. A register without an owner
     * fails, with the message from hasOwner.
     */
    private static boolean isOwner(CashRegisterBlockEntity register, ServerPlayer player) {
        if (!hasOwner(register, player))
            return false;
        return register.getOwner().equals(player.m_20148_());
    }

    // 是否为当前操作玩家
    private static boolean isActiveUser(CashRegisterBlockEntity register, ServerPlayer player) {
        // A register nobody has claimed and a register held by another player produce different
        // messages, and both block the action.
        UUID active = register.getActiveUser();
        if (active == null) {
            player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_inactive"));
            return false;
        }
        if (!active.equals(player.m_20148_())) {
            player.m_213846_(Component.m_237115_("message.yum.cash_register.failed_in_use"));
            return false;
        }
        return true;
    }

    // 当nbt占用大于200kb的时候上架直接失败
    private static boolean isNbtTooLarge(ItemStack stack) {
        // Empty stacks and stacks without a tag are never too large. Otherwise the tag is written
        // into a fresh buffer and its byte length is compared with 200 × 1024 = 204800 bytes. Any
        // throwable during writing counts as too large.
        if (stack.m_41619_() || !stack.m_41782_())
            return false;
        try {
            io.netty.buffer.ByteBuf buffer = io.netty.buffer.Unpooled.buffer();
            net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf(buffer);
            buf.m_130079_(stack.m_41783_());
            int size = buffer.writerIndex();
            buffer.release();
            return size > 200 * 1024;
        } catch (Throwable t) {
            return true; // 序列化失败则一律视为不可上架
        }
    }

    /**
     * 通过反射安全调用客户端同步处理。
     * 客户端类 yum.client.ClientEvents.
     */
    private static void invokeStatic(String className, String methodName, Object... args) {
        // The class's public methods are scanned, and the first one with the given name, the same
        // argument count and parameter types assignable from each non-null argument's runtime
        // class is invoked with a null receiver. A null argument matches any parameter type. Every
        // throwable, including a missing class, is swallowed.
        try {
            Class<?> clz = Class.forName(className);
            for (Method m : clz.getMethods()) {
                if (!m.getName().equals(methodName))
                    continue;
                if (m.getParameterCount() != (args == null ? 0 : args.length))
                    continue;
                boolean ok = true;
                Class<?>[] ps = m.getParameterTypes();
                for (int i = 0; i < ps.length; i++) {
                    Object a = args[i];
                    if (a == null)
                        continue; // 放行 null
                    if (!ps[i].isAssignableFrom(a.getClass())) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    m.invoke(null, args);
                    return;
                }
            }
        } catch (Throwable ignored) {
            // 不抛出异常，避免服务端崩溃
        }
    }

    /**
     * The key is the item's registry id, a '#', and the tag's string form, while the count is left
     * out. Example: stacks of 3 and 5 of the same untagged item share a key, while the same item
     * with different tags gets different keys.
     */
    private static String stackKey(ItemStack s) {
        if (s == null || s.m_41619_())
            return "";
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        String t = s.m_41783_() == null ? "" : s.m_41783_().toString();
        return (id == null ? "" : id.toString()) + "#" + t;
    }

    /**
     * The copy is set to count 1 so that the sample's count never affects later matching or chunk
     * sizes.
     */
    private static ItemStack oneCountSample(ItemStack s) {
        ItemStack c = s.m_41777_();
        c.m_41764_(1);
        return c;
    }

    /**
     * Only the main inventory list is counted, and the sum is kept in long.
     */
    private static long countInInventory(ServerPlayer p, ItemStack match) {
        if (p == null || match == null || match.m_41619_())
            return 0;
        long has = 0;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (!s.m_41619_() && ItemStack.m_150942_(s, match))
                has += s.m_41613_();
        }
        return has;
    }

    /**
     * Matching stacks are shrunk in slot order until the need is met. The result is the amount
     * actually taken, which is less than the need when the inventory runs out. Example: a need of
     * 100 against stacks of 64 and 20 returns 84.
     */
    private static long removeFromInventory(ServerPlayer p, ItemStack match, long need) {
        if (p == null || match == null || match.m_41619_() || need <= 0)
            return 0;
        long remaining = need;
        for (int i = 0; i < p.m_150109_().f_35974_.size() && remaining > 0; i++) {
            ItemStack s = p.m_150109_().f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, match)) {
                int take = (int) Math.min(s.m_41613_(), remaining);
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return need - remaining;
    }

    /**
     * The amount is split into chunks of the item's maximum stack size, and each chunk is inserted
     * into the income inventory. Any remainder is added to the owner's inventory, or dropped at
     * the owner if it does not fit. Example: 150 of an item stacking to 64 goes in as 64, 64 and
     * 22.
     */
    private static void insertIncomeAndOverflow(CashRegisterBlockEntity reg, ServerPlayer owner, ItemStack sample,
            long amount) {
        if (reg == null || owner == null || sample == null || sample.m_41619_() || amount <= 0)
            return;
        int max = Math.max(1, sample.m_41741_());
        long remaining = amount;
        while (remaining > 0) {
            int chunk = (int) Math.min(max, remaining);
            ItemStack toShop = sample.m_41777_();
            toShop.m_41764_(chunk);
            ItemStack remain = net.minecraftforge.items.ItemHandlerHelper.insertItemStacked(reg.getIncomeInv(), toShop,
                    false);
            if (!remain.m_41619_()) {
                if (!owner.m_150109_().m_36054_(remain))
                    owner.m_36176_(remain, false);
            }
            remaining -= chunk;
        }
    }

    /**
     * Same chunking as insertIncomeAndOverflow, but each chunk goes to Forge's
     * ItemHandlerHelper.giveItemToPlayer instead of an explicit add-or-drop.
     */
    private static void giveToPlayerSplit(ServerPlayer p, ItemStack sample, long amount) {
        if (p == null || sample == null || sample.m_41619_() || amount <= 0)
            return;
        int max = Math.max(1, sample.m_41741_());
        long remaining = amount;
        while (remaining > 0) {
            int chunk = (int) Math.min(max, remaining);
            ItemStack toGive = sample.m_41777_();
            toGive.m_41764_(chunk);
            net.minecraftforge.items.ItemHandlerHelper.giveItemToPlayer(p, toGive);
            remaining -= chunk;
        }
    }

    /**
     * Each chunk is added to the player's inventory and dropped at the player if adding fails.
     * Example: 80 of an item stacking to 16 goes out as five stacks of 16.
     */
    private static void giveOrDropSplit(ServerPlayer p, ItemStack sample, long amount) {
        if (p == null || sample == null || sample.m_41619_() || amount <= 0)
            return;
        int max = Math.max(1, sample.m_41741_());
        long remaining = amount;
        while (remaining > 0) {
            int chunk = (int) Math.min(max, remaining);
            ItemStack out = sample.m_41777_();
            out.m_41764_(chunk);
            if (!p.m_150109_().m_36054_(out)) {
                p.m_36176_(out, false);
            }
            remaining -= chunk;
        }
    }

    /**
     * Stocks are restored pairwise by index. Both lists are filled together during the
     * reservation, so their sizes match.
     */
    private static void rollbackStocks(List<CashRegisterBlockEntity.Listing> changed, List<Integer> oldStocks) {
        for (int i = 0; i < changed.size() && i < oldStocks.size(); i++) {
            changed.get(i).stock = oldStocks.get(i);
        }
    }
}
