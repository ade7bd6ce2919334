/*
 * Sends the desired mute state for the cash register at a block position. It carries an explicit
 * boolean, not a toggle request, and CashRegisterPacketHandler.handleToggleMute applies it.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterToggleMuteC2S {
    public final BlockPos pos;
    /**
     * The requested state itself, written as one boolean after the position.
     */
    public final boolean mute;

    public CashRegisterToggleMuteC2S(BlockPos pos, boolean mute) {
        this.pos = pos; this.mute = mute;
    }

    public static void encode(CashRegisterToggleMuteC2S msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.mute);
    }

    public static CashRegisterToggleMuteC2S decode(FriendlyByteBuf buf) {
        return new CashRegisterToggleMuteC2S(
                buf.m_130135_(),
                buf.readBoolean()
        );
    }

    public static void handle(CashRegisterToggleMuteC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleToggleMute(msg, ctxSup);
    }
}
