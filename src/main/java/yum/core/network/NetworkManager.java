/*
 * Owns the mod's single Forge SimpleChannel, numbers each message registered on it, and sends
 * messages from the client to the server.
 */
package yum.core.network;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import yum.YumMod;

public class NetworkManager {
    /**
     * Both accept checks compare against this string, so a peer can use this channel only when it
     * reports the same version.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(YumMod.MODID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    /**
     * Ids are handed out in call order from 0, so both sides must register the same messages in
     * the same order for the ids to match.
     */
    private static int nextId = 0;

    public static SimpleChannel getChannel() {
        return CHANNEL;
    }

    public static <M> void registerMessage(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        CHANNEL.registerMessage(nextId++, type, encoder, decoder, handler);
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }
}
