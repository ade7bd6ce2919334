/*
 * Server-to-client snapshot of a cash register: its position, an optional owner, the mute flag and
 * the full listing list. CashRegisterPacketHandler.handleRegisterSync applies it on the client.
 */
package yum.network.packets.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.blockentity.CashRegisterBlockEntity;
import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterSyncS2C {
    public final BlockPos pos;
    /**
     * May be null; encode writes a presence flag before it.
     */
    public final UUID owner;
    public final boolean mute;
    public final List<CashRegisterBlockEntity.Listing> listings;

    public CashRegisterSyncS2C(BlockPos pos, UUID owner, boolean mute, List<CashRegisterBlockEntity.Listing> listings) {
        this.pos = pos; this.owner = owner; this.mute = mute; this.listings = listings;
    }

    public static void encode(CashRegisterSyncS2C msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // The flag comes first and the UUID follows only when present, so decode's readBoolean
        // decides whether to read one; decode's constructor arguments run in the same order.
        buf.writeBoolean(msg.owner != null);
        if (msg.owner != null) buf.m_130077_(msg.owner);
        buf.writeBoolean(msg.mute);
        // Each listing is written as its saved tag; decode reads them back with the matching list
        // reader and Listing.load into an ArrayList.
        buf.m_236828_(msg.listings, (b,l) -> b.m_130079_(l.save()));
    }

    public static CashRegisterSyncS2C decode(FriendlyByteBuf buf) {
        return new CashRegisterSyncS2C(
                buf.m_130135_(),
                buf.readBoolean() ? buf.m_130259_() : null,
                buf.readBoolean(),
                buf.m_236838_(ArrayList::new, b -> CashRegisterBlockEntity.Listing.load(b.m_130260_()))
        );
    }

    public static void handle(CashRegisterSyncS2C msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleRegisterSync(msg, ctxSup);
    }
}
