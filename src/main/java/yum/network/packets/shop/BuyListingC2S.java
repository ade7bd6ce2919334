/*
 * Buys a quantity from a listing held in ShopListdata. handle clamps the quantity and charges the
 * buyer through BankService, and credits the seller through pending payouts unless the listing is
 * a system one. It then hands out the items in stack-sized pieces and updates or removes the
 * record. Last it posts ListingPurchasedEvent, broadcasts the change and schedules a throttled
 * save. Any check that fails before the charge returns with nothing changed.
 */
package yum.network.packets.shop;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.bank.BankService;
import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.core.network.NetworkManager;
import yum.events.common.ShopEvents;
import yum.network.handlers.ShopPacketHandler;
import yum.network.packets.bank.BankSyncS2C;

/**
 * 客户端 -> 服务端：尝试购买 Listing（按原始委托物品逐份购买）
 * 仅当玩家余额 >= 单价 × 数量 时成功，扣款并按堆叠上限拆分发放物品到玩家背包。
 */
public class BuyListingC2S {
    public final UUID listingId;
    public final int qty;

    public BuyListingC2S(UUID listingId, int qty) {
        this.listingId = listingId == null ? new UUID(0L, 0L) : listingId;
        this.qty = qty;
    }

    public static void encode(BuyListingC2S m, FriendlyByteBuf buf) {
        UUID id = m.listingId == null ? new UUID(0L, 0L) : m.listingId;
        buf.m_130077_(id);
        buf.writeInt(m.qty);
    }

    public static BuyListingC2S decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        int q = buf.readInt();
        return new BuyListingC2S(id, q);
    }

    public static void handle(BuyListingC2S m, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel sl = sp.m_284548_();
            ShopListdata data = ShopListdata.get(sl);
            ListingRecord r = data.getByListingId(m.listingId);
            if (r == null) return;
            // 空条目或无效堆栈，拒绝
            if (r.stack.m_41619_() || r.stack.m_41741_() <= 0) return;
            // 无限库存直接通过；有限则校验 > 0
            long avail = r.infinite ? Long.MAX_VALUE : r.totalCount;
            // 简单限流：单次最多购买 1024 件
            final int MAX_QTY_PER_BUY = 1024;
            // A finite listing with no stock left is refused.
            if (!r.infinite && avail <= 0) return;
            // qty of 0 or less gives 1, 5000 gives 1024, and with 10 in stock a request of 50
            // gives 10.
            int take = Math.max(1, m.qty);
            take = Math.min(take, MAX_QTY_PER_BUY);
            if (!r.infinite) {
                long cap = Math.min(avail, (long) Integer.MAX_VALUE);
                take = Math.min(take, (int) cap);
            }
            if (take <= 0) return;

            // 计算总价（分）= 单价 * 数量
            long unitFen = Math.max(0L, r.priceFen);
            long totalFen;
            try {
                // multiplyExact makes an overflowing total abort instead of wrapping to a small or
                // negative charge.
                totalFen = Math.multiplyExact(unitFen, (long) take);
            } catch (ArithmeticException ex) {
                return; // 溢出保护
            }
            long bal = BankService.getBalance(sp);
            if (bal < totalFen) return;
            // 扣款
            boolean ok = BankService.add(sp, -totalFen);
            if (!ok) return;
            // 向买家同步钱包
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BankSyncS2C(BankService.getBalance(sp)));

            // 卖家到账：按总价累计到“待到账”（系统商品不入账）
            if (!r.system) {
                // Payment goes to the seller's pending total first and is drained to them at once
                // only if they are found online on this server; otherwise it stays pending.
                data.addPending(r.sellerId, totalFen);
                ServerPlayer seller = sl.m_7654_().m_6846_().m_11259_(r.sellerId);
                if (seller != null) {
                    data.drainPendingTo(seller);
                }
            }

            // 发放物品：按 take 件拆分，每次发放不超过 stack 上限（避免超大堆大小）
            int remain = take;
            // take is at most 1024, so even with a stack limit of 1 this bound is not hit before
            // remain reaches 0; take 100 with limit 64 gives pieces of 64 and 36.
            final int MAX_GIVE_ITERATIONS = 1024;
            int iter = 0;
            while (remain > 0 && iter++ < MAX_GIVE_ITERATIONS) {
                ItemStack give = r.stack.m_41777_();
                int maxStack = give.m_41741_();
                if (maxStack <= 0) break;
                int toGive = Math.min(remain, maxStack);
                if (toGive <= 0) break;
                give.m_41764_(toGive);
                if (!sp.m_150109_().m_36054_(give)) {
                    sp.m_36176_(give, false);
                }
                remain -= toGive;
            }
            // 更新记录
            if (!r.infinite) r.totalCount = Math.max(0L, avail - take);
            // 同步单格显示数量到“单格上限”
            int maxStack = r.stack.m_41741_();
            // The display count follows the remaining stock capped at one stack: 30 left with
            // limit 64 shows 30. Infinite listings keep their totalCount.
            if (maxStack > 0) r.stack.m_41764_((int) Math.min(maxStack, Math.max(0L, r.totalCount)));
            else r.stack.m_41764_(0);
            // 若有限数量用尽，则移除记录；无限商品保持在架
            if (!r.infinite) {
                // Exhausted finite records are removed; otherwise m_77762_ is called on the store.
                if (r.totalCount <= 0) {
                    data.remove(r);
                } else {
                    data.m_77762_();
                }
            } else {
                data.m_77762_();
            }

            // publish purchase event on the server event bus
            MinecraftForge.EVENT_BUS.post(new ShopEvents.ListingPurchasedEvent(r, take));

            // 广播增量
            if (r.totalCount <= 0 && !r.infinite) {
                ShopPacketHandler.broadcastDeltaRemove(sl, r.listingId);
            } else {
                ShopPacketHandler.broadcastDeltaAdd(sl, r);
            }
            // 节流落盘
            ShopListdata.get(sl).saveToJsonThrottled(sl);
        });
        ctx.setPacketHandled(true);
    }
}
