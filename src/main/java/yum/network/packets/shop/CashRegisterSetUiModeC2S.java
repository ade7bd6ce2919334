/*
 * Sends a single mode byte for the cash register at a block position to
 * CashRegisterPacketHandler.handleSetUiMode. The byte is not checked here, so its valid values are
 * set by the handler.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterSetUiModeC2S {
    public final BlockPos pos;
    /**
     * Signed byte in -128..127, sent as exactly one byte.
     */
    public final byte mode;

    public CashRegisterSetUiModeC2S(BlockPos pos, byte mode) {
        this.pos = pos; this.mode = mode;
    }

    public static void encode(CashRegisterSetUiModeC2S msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeByte(msg.mode);
    }

    public static CashRegisterSetUiModeC2S decode(FriendlyByteBuf buf) {
        return new CashRegisterSetUiModeC2S(
                buf.m_130135_(),
                buf.readByte()
        );
    }

    public static void handle(CashRegisterSetUiModeC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleSetUiMode(msg, ctxSup);
    }
}
