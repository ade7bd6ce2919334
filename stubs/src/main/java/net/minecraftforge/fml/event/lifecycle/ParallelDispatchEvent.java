// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.fml.event.lifecycle;

public abstract class ParallelDispatchEvent extends net.minecraftforge.eventbus.api.Event {
}
