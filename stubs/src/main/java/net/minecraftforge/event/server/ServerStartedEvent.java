// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.event.server;

public class ServerStartedEvent extends net.minecraftforge.eventbus.api.Event {
}
