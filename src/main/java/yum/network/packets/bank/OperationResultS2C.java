/*
 * Reports the outcome of a bank deposit or transfer to the client as a type string, a success flag
 * and a message key. The client handler passes the message to
 * ClientEvents.handleBankOperationResult on the client's main thread.
 */
package yum.network.packets.bank;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.client.ClientEvents;

public class OperationResultS2C {
    public final String type; // deposit/transfer
    public final boolean ok;
    public final String messageKey;
    public OperationResultS2C(String type, boolean ok, String messageKey) {
        // The constructor keeps nulls as given, and they become empty strings only when the
        // message is encoded.
        this.type = type; this.ok = ok; this.messageKey = messageKey;
    }

    /**
     * Field order on the wire is type, flag, then key, and decode must read them back in exactly
     * that order.
     */
    public static void encode(OperationResultS2C msg, FriendlyByteBuf buf) {
        String type = msg.type == null ? "" : msg.type;
        String key = msg.messageKey == null ? "" : msg.messageKey;
        buf.m_130070_(type);
        buf.writeBoolean(msg.ok);
        buf.m_130070_(key);
    }

    public static OperationResultS2C decode(FriendlyByteBuf buf) {
        String type = buf.m_130277_();
        if (type == null) type = "";
        boolean ok = buf.readBoolean();
        String msgKey = buf.m_130277_();
        if (msgKey == null) msgKey = "";
        return new OperationResultS2C(type, ok, msgKey);
    }

    public static void handle(OperationResultS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientEvents.handleBankOperationResult(msg));
        ctx.get().setPacketHandled(true);
    }
}
