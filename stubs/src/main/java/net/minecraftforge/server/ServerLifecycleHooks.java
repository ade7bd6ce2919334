// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    // Stand-in: set by MinecraftServer when it starts and cleared when it stops.
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
