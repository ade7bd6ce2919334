/*
 * Sends a checkout request for the cash register at a block position, made of a nonce and a list
 * of listing ids with counts. Encoding and decoding only copy these values; checks and payment are
 * left to CashRegisterPacketHandler.handleCheckout.
 */
package yum.network.packets.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterCheckoutC2S {
    public final BlockPos pos;
    /**
     * Passed through unchanged to the handler.
     */
    public final long nonce;
    public final List<CartItem> items;

    public CashRegisterCheckoutC2S(BlockPos pos, long nonce, List<CartItem> items) {
        this.pos = pos; this.nonce = nonce; this.items = items;
    }

    /**
     * One cart line, a listing id and a requested count; both are mutable and neither is checked
     * here.
     */
    public static class CartItem {
        public UUID id; public int count;
        public CartItem(UUID id, int count) { this.id = id; this.count = count; }
    }

    public static void encode(CashRegisterCheckoutC2S msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeLong(msg.nonce);
        // Count first, then one id/count pair per item; decode reads the same count and loops that
        // many times.
        buf.writeInt(msg.items.size());
        for (CartItem it : msg.items) {
            buf.m_130077_(it.id);
            buf.writeInt(it.count);
        }
    }

    public static CashRegisterCheckoutC2S decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        long nonce = buf.readLong();
        int n = buf.readInt();
        // Items keep their wire order, and duplicate ids stay as separate entries.
        List<CartItem> items = new ArrayList<>();
        for (int i=0;i<n;i++) {
            UUID id = buf.m_130259_();
            int count = buf.readInt();
            items.add(new CartItem(id, count));
        }
        return new CashRegisterCheckoutC2S(pos, nonce, items);
    }

    public static void handle(CashRegisterCheckoutC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleCheckout(msg, ctxSup);
    }
}
