/*
 * Carries a batch of listing records from server to client, written as an int count followed by
 * each record. On the client, the records are merged into the existing listings through
 * applyDeltaBulkAddClient, and then open shop screens are refreshed.
 */
package yum.network.packets.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.client.ClientEvents;

public class ListingBulkAddS2C {
    public final List<ListingRecord> list;

    public ListingBulkAddS2C(List<ListingRecord> list) {
        this.list = list;
    }

    public static void encode(ListingBulkAddS2C msg, FriendlyByteBuf buf) {
        // The count prefix tells decode how many ListingRecord.read calls to make; an empty list
        // is just a zero count.
        buf.writeInt(msg.list.size());
        for (ListingRecord r : msg.list) r.write(buf);
    }

    public static ListingBulkAddS2C decode(FriendlyByteBuf buf) {
        // n is used directly as the list capacity and loop bound.
        int n = buf.readInt();
        List<ListingRecord> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(ListingRecord.read(buf));
        return new ListingBulkAddS2C(list);
    }

    public static void handle(ListingBulkAddS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            // 叠加到客户端挂单，并触发界面刷新
            ShopListdata.applyDeltaBulkAddClient(msg.list);
            ClientEvents.refreshShopScreens();
        });
        c.setPacketHandled(true);
    }
}
