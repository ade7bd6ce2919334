/*
 * Client request to set a name for a hand index. Encoding writes the index and then the name, with
 * the same 256 bound used on reading, and handling is delegated entirely to
 * CartonBoxPacketHandler.handleSetName.
 */
package yum.network.packets.carton;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CartonBoxSetNameC2S {
    public final int handIndex;
    public final String name;
    /**
     * The constructor keeps a null name; only encode swaps it for an empty string.
     */
    public CartonBoxSetNameC2S(int handIndex, String name) { this.handIndex = handIndex; this.name = name; }
    public static void encode(CartonBoxSetNameC2S msg, FriendlyByteBuf buf) { 
        buf.m_130130_(msg.handIndex); 
        buf.m_130072_(msg.name == null ? "" : msg.name, 256); 
    }
    public static CartonBoxSetNameC2S decode(FriendlyByteBuf buf) { 
        return new CartonBoxSetNameC2S(buf.m_130242_(), buf.m_130136_(256)); 
    }
    public static void handle(CartonBoxSetNameC2S msg, Supplier<NetworkEvent.Context> ctx){ 
        yum.network.handlers.CartonBoxPacketHandler.handleSetName(msg, ctx);
    }
}
