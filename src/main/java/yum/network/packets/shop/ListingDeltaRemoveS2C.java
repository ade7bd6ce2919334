/*
 * Tells clients to drop one listing by id. It is the client-side counterpart of the server's
 * broadcastDeltaRemove. The handler passes the id to applyDeltaRemoveClient and then refreshes
 * shop screens.
 */
package yum.network.packets.shop;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.app.shop.ShopListdata;
import yum.client.ClientEvents;

/**
 * S2C：增量移除单条
 */
public class ListingDeltaRemoveS2C {
    public final UUID id;

    public ListingDeltaRemoveS2C(UUID id) {
        // A null id becomes the all-zero UUID, so encode always has a value to write.
        this.id = (id == null) ? new UUID(0L, 0L) : id;
    }

    public static void encode(ListingDeltaRemoveS2C msg, FriendlyByteBuf buf) {
        UUID id = (msg.id == null) ? new UUID(0L, 0L) : msg.id;
        buf.m_130077_(id);
    }

    public static ListingDeltaRemoveS2C decode(FriendlyByteBuf buf) {
        // Decode reads back the single UUID that encode wrote; the packet has no other fields.
        return new ListingDeltaRemoveS2C(buf.m_130259_());
    }

    public static void handle(ListingDeltaRemoveS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ShopListdata.applyDeltaRemoveClient(msg.id);
            ClientEvents.refreshShopScreens();
        });
        c.setPacketHandled(true);
    }
}
