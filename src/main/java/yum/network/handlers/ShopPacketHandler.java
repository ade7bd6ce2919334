/*
 * Carries the shop's network traffic in both directions. The client-side senders post add-listing,
 * priced add, buy, delete and list requests to the server. The server-side broadcasts push either
 * the whole listing set or a single added or removed listing to every player. Forge event
 * listeners hook login, server start and server stop. On login a player gets pending deliveries
 * drained to them, then their balance, then the listings split into pages kept under an estimated
 * 500 KiB. The first page is sent at once and the rest are chained through TaskScheduler.
 */
package yum.network.handlers;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import yum.app.bank.BankService;
import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.app.shop.SystemShopLoader;
import yum.core.network.NetworkManager;
import yum.core.scheduler.TaskScheduler;
import yum.network.packets.bank.BankSyncS2C;
import yum.network.packets.shop.AddListingC2S;
import yum.network.packets.shop.AddListingsWithPricesC2S;
import yum.network.packets.shop.BuyListingC2S;
import yum.network.packets.shop.DeleteListingC2S;
import yum.network.packets.shop.ListingDeltaAddS2C;
import yum.network.packets.shop.ListingDeltaRemoveS2C;
import yum.network.packets.shop.ListingsPageS2C;
import yum.network.packets.shop.ListingsSyncS2C;
import yum.network.packets.shop.RequestListingsC2S;

@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShopPacketHandler {

    // ===== Client → Server producers =====
    public static void sendAddListing(int slot) {
        NetworkManager.CHANNEL.sendToServer(new AddListingC2S(slot));
    }

    /**
     * Builds a fresh map, so a null argument sends an empty map. Null or negative prices become 0,
     * for example -20 becomes 0, while keys pass through unchanged.
     */
    public static void sendAddListingsWithPrices(Map<Integer, Long> fenBySlot) {
        Map<Integer, Long> m = new HashMap<>();
        if (fenBySlot != null) {
            for (Map.Entry<Integer, Long> e : fenBySlot.entrySet()) {
                long v = e.getValue() == null ? 0L : e.getValue();
                m.put(e.getKey(), Math.max(0L, v));
            }
        }
        NetworkManager.CHANNEL.sendToServer(new AddListingsWithPricesC2S(m));
    }

    public static void sendBuyListing(UUID listingId, int qty) {
        NetworkManager.CHANNEL.sendToServer(new BuyListingC2S(listingId, qty));
    }

    public static void sendDeleteListing(UUID listingId) {
        NetworkManager.CHANNEL.sendToServer(new DeleteListingC2S(listingId));
    }

    public static void sendRequestListings() {
        NetworkManager.CHANNEL.sendToServer(new RequestListingsC2S());
    }

    // ===== Server → Client broadcasters =====
    public static void broadcastListings(ServerLevel level) {
        // Sends every listing to all players in one ListingsSyncS2C with no size paging, then
        // requests a throttled JSON save. broadcastListingsAll below performs the same steps.
        ShopListdata data = ShopListdata.get(level);
        List<ListingRecord> list = new ArrayList<>(data.getAll());
        ListingsSyncS2C packet = new ListingsSyncS2C(list);
        NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        data.saveToJsonThrottled(level);
    }

    public static void broadcastListingsAll(ServerLevel anyLevel) {
        ShopListdata data = ShopListdata.get(anyLevel);
        List<ListingRecord> list = new ArrayList<>(data.getAll());
        ListingsSyncS2C packet = new ListingsSyncS2C(list);
        NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        data.saveToJsonThrottled(anyLevel);
    }

    public static void broadcastDeltaAdd(ServerLevel anyLevel, ListingRecord rec) {
        // Sends only the one added record to all players. No save is requested here, unlike the
        // full broadcasts.
        NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), new ListingDeltaAddS2C(rec));
    }

    public static void broadcastDeltaRemove(ServerLevel anyLevel, UUID id) {
        NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), new ListingDeltaRemoveS2C(id));
    }

    // ===== Helpers =====
    public static boolean isNbtTooLarge(ItemStack stack) {
        // Measures the stack's tag by serialising it into a fresh Netty buffer and reading the
        // writer index. It returns false when m_41619_ is true or m_41782_ is false. It returns
        // true for a size over 204800 bytes, and also for any throwable raised while writing.
        if (stack.m_41619_() || !stack.m_41782_()) return false;
        try {
            ByteBuf buffer = Unpooled.buffer();
            FriendlyByteBuf buf = new FriendlyByteBuf(buffer);
            buf.m_130079_(stack.m_41783_());
            int size = buffer.writerIndex();
            buffer.release();
            return size > 200 * 1024;
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Estimates a listing's wire size as 120 plus the serialised tag size. For example, a tag that
     * writes 3000 bytes gives 3120. If writing throws, the result is 2168, and a stack for which
     * m_41782_ is false gives just 120.
     */
    public static int estimatePacketSize(ListingRecord r) {
        int base = 120; // 固定字段预留
        if (r.stack.m_41782_()) {
            try {
                ByteBuf buffer = Unpooled.buffer();
                FriendlyByteBuf buf = new FriendlyByteBuf(buffer);
                buf.m_130079_(r.stack.m_41783_());
                int size = buffer.writerIndex();
                buffer.release();
                return base + size;
            } catch (Throwable t) {
                return base + 2048; // 保守上限
            }
        }
        return base;
    }

    // ===== Login sync helpers (Server → Client) =====
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only ServerPlayer entities are handled. The three numbered steps run in order, so
        // pending deliveries are drained before the balance is read and sent.
        Player ent = e.getEntity();
        if (ent instanceof ServerPlayer sp) {
            // 1) 投递待发放补偿
            ShopListdata.get(sp.m_284548_()).drainPendingTo(sp);

            // 2) 同步余额
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BankSyncS2C(BankService.getBalance(sp)));

            // 3) 同步商店列表（按包大小分页）
            ServerLevel level = sp.m_284548_();
            ShopListdata data = ShopListdata.get(level);
            List<ListingRecord> list = new ArrayList<>(data.getAll());

            // Records are added in list order until the next one would push the running estimate
            // past 512000 bytes. The first record is always taken, even if it alone exceeds the
            // limit. With records estimated at 300000 and 250000, the second would bring the total
            // to 550000, so the first packet carries one record.
            final int MAX_PACKET_SIZE = 500 * 1024;
            List<ListingRecord> chunk = new ArrayList<>();
            int currentSize = 0;
            for (ListingRecord r : list) {
                int size = estimatePacketSize(r);
                if (currentSize + size > MAX_PACKET_SIZE && !chunk.isEmpty()) {
                    break;
                } else {
                    chunk.add(r);
                    currentSize += size;
                }
            }
            if (chunk.isEmpty() && !list.isEmpty()) {
                chunk.add(list.get(0));
            }
            // 发送第一包，其余延时分页发送
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ListingsSyncS2C(new ArrayList<>(chunk)));
            // The chunk is always a prefix of the list, so its size is also the index where the
            // next page begins.
            int sentCount = chunk.size();
            if (sentCount < list.size()) {
                scheduleNextPageBySize(sp, list, sentCount);
            }
        }
    }

    /**
     * Sends one ListingsPageS2C page starting at start after the delay of 2 given to
     * TaskScheduler.schedule. It then schedules itself again from nextStart, so pages go out one
     * per delay until the list is exhausted or m_9232_ is true for the player. The list is the
     * copy taken at login, so listings added or removed in the meantime are not reflected in later
     * pages.
     */
    public static void scheduleNextPageBySize(ServerPlayer sp, List<ListingRecord> list, int start) {
        final int MAX_PACKET_SIZE = 500 * 1024;
        TaskScheduler.schedule(2, () -> {
            if (sp.m_9232_()) return;
            int size = list.size();
            if (start >= size) return;
            List<ListingRecord> chunk = new ArrayList<>();
            int currentSize = 0;
            int nextStart = start;
            for (int i = start; i < size; i++) {
                ListingRecord r = list.get(i);
                int s = estimatePacketSize(r);
                // This is the same greedy rule as in onLogin. Each page holds at least one record,
                // so a single oversized record still advances nextStart and the chain cannot stall
                // on it.
                if (currentSize + s > MAX_PACKET_SIZE && !chunk.isEmpty()) {
                    break;
                }
                chunk.add(r);
                currentSize += s;
                nextStart++;
            }
            if (!chunk.isEmpty()) {
                NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ListingsPageS2C(chunk));
            }
            if (nextStart < size) {
                scheduleNextPageBySize(sp, list, nextStart);
            }
        });
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent e) {
        MinecraftServer server = e.getServer();
        // System shop entries are applied only to the overworld's data, and only when the server
        // returns a non-null overworld.
        ServerLevel overworld = server.m_129783_();
        if (overworld != null) {
            SystemShopLoader.apply(overworld);
        }
    }

    /**
     * Throttled saves drop changes made within 500 ms of the last one, so what is left is written
     * when the server stops, which waits until it is on disk.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) throws Exception {
        // The call blocks the stopping thread on the future returned by saveToJson. A failure
        // surfaced by get() propagates out of the listener through the declared throws clause.
        ServerLevel overworld = e.getServer().m_129783_();
        if (overworld != null) ShopListdata.get(overworld).saveToJson(overworld).get();
    }
}
