/*
 * Handles a client's request for the full listing set. The server takes a snapshot of every
 * listing and fills a first chunk up to a size budget using estimatePacketSize. It sends that
 * chunk as a ListingsSyncS2C and hands the rest to scheduleNextPageBySize, starting at the number
 * already sent.
 */
package yum.network.packets.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.core.network.NetworkManager;
import yum.network.handlers.ShopPacketHandler;

/**
 * C2S：客户端主动请求同步挂单
 */
public class RequestListingsC2S {
    /**
     * The packet has no fields, so nothing is written and decode just creates a new instance.
     */
    public static void encode(RequestListingsC2S msg, FriendlyByteBuf buf) {
    }

    public static RequestListingsC2S decode(FriendlyByteBuf buf) {
        return new RequestListingsC2S();
    }

    public static void handle(RequestListingsC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            if (player == null) return;

            ServerLevel level = (ServerLevel) player.m_284548_();
            ShopListdata repo = ShopListdata.get(level);

            // Copying getAll() gives a fixed list, so the offset passed to the pager refers to the
            // same ordering used for the first chunk.
            List<ListingRecord> list = new ArrayList<>(repo.getAll());
            // The budget is 500 × 1024 = 512000 estimated bytes.
            final int MAX_PACKET_SIZE = 500 * 1024;

            List<ListingRecord> chunk = new ArrayList<>();
            int currentSize = 0;

            for (ListingRecord r : list) {
                int size = ShopPacketHandler.estimatePacketSize(r);
                // A record is refused only when it would push the total over budget and the chunk
                // already holds something. With estimates of 200000 each, two fit (400000) and the
                // third (600000) stops the loop; a single oversized first record is still sent.
                if (currentSize + size > MAX_PACKET_SIZE && !chunk.isEmpty()) {
                    // 第一包只发这么多，剩余逻辑交给分页器
                    break;
                }
                chunk.add(r);
                currentSize += size;
            }

            // 保证第一包不为空
            if (chunk.isEmpty() && !list.isEmpty()) chunk.add(list.get(0));

            // 发送第一包
            NetworkManager.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ListingsSyncS2C(new ArrayList<>(chunk))
            );

            // 用已发送数量作为 offset，安排后续分页
            final int sentCount = chunk.size();
            // Paging is scheduled only when records remain. With 5 listings and 2 sent, the pager
            // starts at offset 2; an empty shop sends just an empty sync.
            if (sentCount < list.size()) {
                ShopPacketHandler.scheduleNextPageBySize(player, list, sentCount);
            }
        });
        c.setPacketHandled(true);
    }
}
