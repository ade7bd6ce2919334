// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.event;

public class RegisterCommandsEvent extends net.minecraftforge.eventbus.api.Event {
}
