/*
 * Carries a cash register block position and one Listing from client to server, serialising the
 * listing through its save and load pair. All handling is delegated to
 * CashRegisterPacketHandler.handleAddListing.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.blockentity.CashRegisterBlockEntity;
import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterAddListingC2S {
    public final BlockPos pos;
    public final CashRegisterBlockEntity.Listing listing;

    public CashRegisterAddListingC2S(BlockPos pos, CashRegisterBlockEntity.Listing listing) {
        this.pos = pos; this.listing = listing;
    }

    public static void encode(CashRegisterAddListingC2S msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // The listing travels as the tag returned by save, so anything Listing.load cannot rebuild
        // from that tag is lost.
        buf.m_130079_(msg.listing.save());
    }

    public static CashRegisterAddListingC2S decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the position is read before the listing tag,
        // matching encode.
        return new CashRegisterAddListingC2S(
                buf.m_130135_(),
                CashRegisterBlockEntity.Listing.load(buf.m_130260_())
        );
    }

    public static void handle(CashRegisterAddListingC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleAddListing(msg, ctxSup);
    }
}
