// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public abstract class FlowingFluid extends Fluid {
    // Stand-in fluids neither flow nor fall: every state of one is its source.
    public FluidState m_76068_(boolean falling) {
        return m_76145_();
    }

    public int m_6718_(LevelReader level) {
        return 5;
    }
}
