// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

// Every packet is really encoded into a buffer and decoded into a new message, then handled on the other side.
public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byClass.put(type, message);
        byIndex.put(index, message);
    }

    // Stand-in: how many messages are registered.
    public int messageCount() { return byIndex.size(); }

    // Handled on the server, sent by the server player who is the client's player.
    public void sendToServer(Object message) {
        if (Minecraft.m_91087_().f_91074_ == null) return; // no player, no connection: nothing is sent
        UUID id = Minecraft.m_91087_().f_91074_.m_20148_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = server.m_6846_().m_11259_(id);
        Object received = transmit(message);
        server.executeBlocking(() -> handle(received, sender));
    }

    // To the client's player it is handled on the client; to anyone else it is noted.
    public void send(PacketDistributor.PacketTarget target, Object message) {
        for (ServerPlayer player : target.players()) {
            Object received = transmit(message);
            if (player.isClientPlayer()) handle(received, null);
            else Gui.out("[packet -> " + player.m_36316_().getName() + "] " + message.getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    private Object transmit(Object message) {
        Message<Object> type = (Message<Object>) byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message on channel " + name + ": " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(type.index());
        type.encoder().accept(message, buf);
        return byIndex.get((int) buf.readUnsignedByte()).decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private void handle(Object message, ServerPlayer sender) {
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        ((Message<Object>) byClass.get(message.getClass())).handler().accept(message, () -> context);
    }
}
