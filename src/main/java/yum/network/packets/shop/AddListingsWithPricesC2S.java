/*
 * Lets a client list several inventory slots at once, each with its own price in fen. The
 * slot-to-price map is capped twice: decode keeps only pairs whose index is below 256, and handle
 * lists at most min(128, inventory size) slots. Each accepted slot is moved into ShopListdata as
 * in the single-slot packet. The new records go to every client in ListingBulkAddS2C packets sized
 * by estimate, followed by one throttled save.
 */
package yum.network.packets.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.core.network.NetworkManager;
import yum.events.common.ShopEvents;
import yum.network.handlers.ShopPacketHandler;

/**
 * 批量添加商品（从背包），并逐条指定价格（以“分”为单位，非负）
 * 说明：
 * - 使用 slot -> priceFen 的映射，服务端依据实际库存校验并上架。
 * - 服务端按块分批发送 ListingBulkAddS2C。
 */
public class AddListingsWithPricesC2S {
    /**
     * Keyed by slot, so a slot named twice keeps only one price; never null after construction.
     */
    public final Map<Integer, Long> fenBySlot;

    public AddListingsWithPricesC2S(Map<Integer, Long> fenBySlot) {
        this.fenBySlot = (fenBySlot == null) ? Collections.emptyMap() : fenBySlot;
    }

    public static void encode(AddListingsWithPricesC2S m, FriendlyByteBuf buf) {
        // Count first, then slot/price pairs; decode reads them back with matching calls in the
        // same order.
        buf.m_130130_(m.fenBySlot.size());
        for (Map.Entry<Integer,Long> e : m.fenBySlot.entrySet()) {
            buf.m_130130_(e.getKey());
            buf.writeLong(e.getValue());
        }
    }

    public static AddListingsWithPricesC2S decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        Map<Integer,Long> map = new HashMap<>();
        final int LIMIT = 256; // 每次请求最多处理 256 条
        // All n pairs are read even past the limit so the buffer is fully consumed; only indexes
        // below 256 are stored, and a repeated slot overwrites its earlier price.
        for (int i=0;i<n;i++){
            int slot = buf.m_130242_();
            long fen = buf.readLong();
            if (i < LIMIT) {
                map.put(slot, fen);
            }
        }
        return new AddListingsWithPricesC2S(map);
    }

    public static void handle(AddListingsWithPricesC2S m, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel sl = sp.m_284548_();
            ShopListdata data = ShopListdata.get(sl);
            List<ListingRecord> added = new ArrayList<>();
            String name = sp.m_36316_().getName();
            int invSize = sp.m_150109_().f_35974_.size();
            int processed = 0;
            // With a 41-slot inventory this is 41, so at most that many slots are listed per
            // request.
            final int MAX_ENTRIES = Math.min(128, invSize); // 单次最多处理 128 个槽
            // Iteration follows HashMap order, not slot order, so which slots fit under the cap is
            // not tied to their index.
            for (Map.Entry<Integer, Long> e : m.fenBySlot.entrySet()) {
                // processed counts only slots actually listed; skipped entries do not use up the
                // cap.
                if (processed >= MAX_ENTRIES) break;
                int slot = e.getKey();
                // Negative prices become 0.
                long priceFen = Math.max(0L, e.getValue());
                if (slot < 0 || slot >= invSize) continue;
                ItemStack stack = sp.m_150109_().f_35974_.get(slot);
                if (stack.m_41619_()) continue;
                // NBT 体积校验
                if (ShopPacketHandler.isNbtTooLarge(stack)) {
                    sp.m_213846_(Component.m_237113_("§c部分物品数据过大，已跳过上架！"));
                    continue;
                }
                int totalCount = stack.m_41613_();
                ItemStack listingStack = stack.m_41777_();
                int allow = Math.min(totalCount, listingStack.m_41741_());
                listingStack.m_41764_(allow);
                // 移除玩家该槽
                sp.m_150109_().f_35974_.set(slot, ItemStack.f_41583_);
                ListingRecord r = data.addWithPrice(sp.m_20148_(), name, listingStack, totalCount, priceFen);
                MinecraftForge.EVENT_BUS.post(new ShopEvents.ListingAddedEvent(r));
                added.add(r);
                processed++;
            }
            if (!added.isEmpty()) {
                // 分块发送（按每条估算大小分块）
                final int MAX_CHUNK_SIZE = 500 * 1024; // 500KB
                List<ListingRecord> chunk = new ArrayList<>();
                int currentSize = 0;
                for (ListingRecord r : added) {
                    int size = ShopPacketHandler.estimatePacketSize(r);
                    if (currentSize + size > MAX_CHUNK_SIZE && !chunk.isEmpty()) {
                        // A fresh list is passed because chunk is cleared and reused right after.
                        NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), new ListingBulkAddS2C(new ArrayList<>(chunk)));
                        chunk.clear(); currentSize = 0;
                    }
                    chunk.add(r); currentSize += size;
                }
                if (!chunk.isEmpty()) NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), new ListingBulkAddS2C(new ArrayList<>(chunk)));
            }
            // Runs even when nothing was added.
            ShopListdata.get(sl).saveToJsonThrottled(sl);
        });
        ctx.setPacketHandled(true);
    }
}
