/*
 * Client request naming a block position and a name, passed on to
 * CartonBoxPacketHandler.handleTakeNamed. The position is written before the name and read back in
 * that order.
 */
package yum.network.packets.carton;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CartonBoxTakeNamedC2S {
    public final BlockPos pos;
    public final String name;
    public CartonBoxTakeNamedC2S(BlockPos pos, String name) { this.pos = pos; this.name = name; }
    public static void encode(CartonBoxTakeNamedC2S msg, FriendlyByteBuf buf) { 
        buf.m_130064_(msg.pos); 
        // Null names go out empty, and the 256 bound here must match the one passed in decode.
        buf.m_130072_(msg.name == null ? "" : msg.name, 256); 
    }
    public static CartonBoxTakeNamedC2S decode(FriendlyByteBuf buf) { 
        return new CartonBoxTakeNamedC2S(buf.m_130135_(), buf.m_130136_(256)); 
    }
    public static void handle(CartonBoxTakeNamedC2S msg, Supplier<NetworkEvent.Context> ctx){ 
        yum.network.handlers.CartonBoxPacketHandler.handleTakeNamed(msg, ctx);
    }
}
