// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.event;

public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterGeometryLoaders extends ModelEvent {}
    public static class RegisterAdditional extends ModelEvent {}
}
