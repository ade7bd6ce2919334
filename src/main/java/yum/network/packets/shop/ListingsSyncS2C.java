/*
 * Sends a full listing snapshot to the client as an int count followed by the records. Unlike the
 * page and bulk-add packets, the handler gives the list to setClientListings. It then calls
 * ClientEvents.onShopListingsSync with the same list instead of refreshShopScreens.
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

public class ListingsSyncS2C {
    public final List<ListingRecord> list;

    public ListingsSyncS2C(List<ListingRecord> list) {
        this.list = list;
    }

    public static void encode(ListingsSyncS2C msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.list.size());
        for (ListingRecord r : msg.list) r.write(buf);
    }

    public static ListingsSyncS2C decode(FriendlyByteBuf buf) {
        // size comes straight from the buffer and sets both the capacity and the number of records
        // read.
        int size = buf.readInt();
        List<ListingRecord> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(ListingRecord.read(buf));
        return new ListingsSyncS2C(list);
    }

    public static void handle(ListingsSyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            // The listings are stored before onShopListingsSync runs, so the callback runs with
            // the new list already set.
            ShopListdata.setClientListings(msg.list);
            ClientEvents.onShopListingsSync(msg.list);
        });
        c.setPacketHandled(true);
    }
}
