// Stand-in for the host (Forge): the mod loader, as the start and the tests boot it.
package net.minecraftforge.fml;

public class ModLoader {
}
