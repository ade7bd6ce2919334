// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    // What a packet handler gets: the sending player on the server, null on the client.
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        // Stand-in: one thread plays both sides, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        // Nothing to do: every packet is handled as soon as it arrives.
        public void setPacketHandled(boolean handled) {}
    }
}
