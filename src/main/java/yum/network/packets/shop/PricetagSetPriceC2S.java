/*
 * Client request to set the price on a price tag held in one hand. The packet carries a hand index
 * and a price in fen. All validation and application happen in
 * PricetagPacketHandler.handleSetPrice.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.network.handlers.PricetagPacketHandler;

/**
 * C2S：设置价签价格
 */
public class PricetagSetPriceC2S {
    public final int handIndex;
    public final long priceFen;

    public PricetagSetPriceC2S(int handIndex, long priceFen) {
        this.handIndex = handIndex;
        this.priceFen = priceFen;
    }

    public static void encode(PricetagSetPriceC2S msg, FriendlyByteBuf buf) {
        // The hand index is written before the price, and decode must read the two fields in that
        // same order.
        buf.m_130130_(msg.handIndex);
        buf.m_130103_(msg.priceFen);
    }

    public static PricetagSetPriceC2S decode(FriendlyByteBuf buf) {
        int hi = buf.m_130242_();
        long price = buf.m_130258_();
        return new PricetagSetPriceC2S(hi, price);
    }

    public static void handle(PricetagSetPriceC2S msg, Supplier<NetworkEvent.Context> ctx) {
        // Enqueueing and setPacketHandled are not done here, so the delegate receives the raw
        // context.
        PricetagPacketHandler.handleSetPrice(msg, ctx);
    }
}
