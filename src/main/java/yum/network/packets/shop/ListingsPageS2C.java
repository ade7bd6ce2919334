/*
 * Carries one page of listings from server to client. It uses the same count-then-records format
 * as ListingBulkAddS2C. Like that packet, it merges into the client listings with
 * applyDeltaBulkAddClient instead of replacing them. This lets later pages add on top of what a
 * ListingsSyncS2C has already set.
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

public class ListingsPageS2C {
    public final List<ListingRecord> list;
    public ListingsPageS2C(List<ListingRecord> list){ this.list = list; }

    public static void encode(ListingsPageS2C msg, FriendlyByteBuf buf){
        // Decode relies on this int count coming before the records.
        buf.writeInt(msg.list.size());
        for (ListingRecord r : msg.list) r.write(buf);
    }
    public static ListingsPageS2C decode(FriendlyByteBuf buf){
        int n = buf.readInt();
        List<ListingRecord> list = new ArrayList<>(n);
        for(int i=0;i<n;i++) list.add(ListingRecord.read(buf));
        return new ListingsPageS2C(list);
    }
    public static void handle(ListingsPageS2C msg, Supplier<NetworkEvent.Context> ctx){
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ShopListdata.applyDeltaBulkAddClient(msg.list); // 叠加
            ClientEvents.refreshShopScreens();              // 刷界面
        });
        c.setPacketHandled(true);
    }
}
