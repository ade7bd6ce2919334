// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Clone extends PlayerEvent {}
    public static class PlayerLoggedInEvent extends PlayerEvent {}
    public static class PlayerLoggedOutEvent extends PlayerEvent {}
}
