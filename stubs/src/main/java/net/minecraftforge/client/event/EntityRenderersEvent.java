// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.event;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterRenderers extends EntityRenderersEvent {}
}
