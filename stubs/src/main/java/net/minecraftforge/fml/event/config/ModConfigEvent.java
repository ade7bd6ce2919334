// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.fml.event.config;

public abstract class ModConfigEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Reloading extends ModConfigEvent {}
}
