/*
 * Asks the server to remove one listing, by UUID, from the cash register at a block position. The
 * packet only serialises the two fields and hands off to
 * CashRegisterPacketHandler.handleRemoveListing.
 */
package yum.network.packets.shop;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterRemoveListingC2S {
    public final BlockPos pos;
    public final UUID listingId;

    public CashRegisterRemoveListingC2S(BlockPos pos, UUID listingId) {
        this.pos = pos; this.listingId = listingId;
    }

    public static void encode(CashRegisterRemoveListingC2S msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // Written after the position; decode reads the two fields in the same order through its
        // left-to-right constructor arguments.
        buf.m_130077_(msg.listingId);
    }

    public static CashRegisterRemoveListingC2S decode(FriendlyByteBuf buf) {
        return new CashRegisterRemoveListingC2S(
                buf.m_130135_(),
                buf.m_130259_()
        );
    }

    public static void handle(CashRegisterRemoveListingC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleRemoveListing(msg, ctxSup);
    }
}
