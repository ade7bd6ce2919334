// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    // The stand-in's world has no edge.
    public boolean m_61937_(BlockPos pos) {
        return true;
    }
}
