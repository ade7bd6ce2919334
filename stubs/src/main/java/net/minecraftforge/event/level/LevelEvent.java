// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.event.level;

public class LevelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Unload extends LevelEvent {}
}
