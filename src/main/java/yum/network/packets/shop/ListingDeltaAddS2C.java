/*
 * Sends a single new listing from server to client. The record is serialized by
 * ListingRecord.write and read back by ListingRecord.read. On the client, it is merged via
 * applyDeltaAddClient, and then shop screens refresh.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.client.ClientEvents;

/**
 * S2C：增量新增单条
 */
public class ListingDeltaAddS2C {
    public final ListingRecord rec;

    public ListingDeltaAddS2C(ListingRecord rec) {
        this.rec = rec;
    }

    public static void encode(ListingDeltaAddS2C msg, FriendlyByteBuf buf) {
        // The wire format is exactly one record with no count prefix, unlike the list packets.
        msg.rec.write(buf);
    }

    public static ListingDeltaAddS2C decode(FriendlyByteBuf buf) {
        return new ListingDeltaAddS2C(ListingRecord.read(buf));
    }

    public static void handle(ListingDeltaAddS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ShopListdata.applyDeltaAddClient(msg.rec);
            ClientEvents.refreshShopScreens();
        });
        c.setPacketHandled(true);
    }
}
