/*
 * Sends an item stack together with a cash register position to the server. The stack is written
 * with m_130055_ and read with m_130267_; what is done with it is decided in
 * CashRegisterPacketHandler.handleSetCursorItem.
 */
package yum.network.packets.shop;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import yum.network.handlers.CashRegisterPacketHandler;

public class CashRegisterSetCursorItemC2S {
    public final BlockPos pos;
    public final ItemStack stack;

    public CashRegisterSetCursorItemC2S(BlockPos pos, ItemStack stack) {
        this.pos = pos; this.stack = stack;
    }

    public static void encode(CashRegisterSetCursorItemC2S msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // The stack follows the position; decode's argument order reads them back in that same
        // sequence.
        buf.m_130055_(msg.stack);
    }

    public static CashRegisterSetCursorItemC2S decode(FriendlyByteBuf buf) {
        return new CashRegisterSetCursorItemC2S(
                buf.m_130135_(),
                buf.m_130267_()
        );
    }

    public static void handle(CashRegisterSetCursorItemC2S msg, Supplier<NetworkEvent.Context> ctxSup) {
        CashRegisterPacketHandler.handleSetCursorItem(msg, ctxSup);
    }
}
