// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.fml;

public class ModList {
}
