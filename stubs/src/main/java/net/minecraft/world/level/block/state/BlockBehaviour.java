// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final SoundType f_60446_;
    final boolean replaceable;

    protected BlockBehaviour(Properties properties) {
        this.f_60446_ = properties.soundType;
        this.replaceable = properties.replaceable;
    }

    public static class Properties {
        private SoundType soundType = SoundType.f_56742_;
        private boolean replaceable;

        public static Properties m_284310_() {
            return new Properties();
        }

        // Map colour, strength and occlusion only matter to rendering and mining speed, which the stand-in skips.
        public Properties m_284180_(MapColor color) {
            return this;
        }

        public Properties m_60978_(float strength) {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        // Stand-in only: the block gives way to a placed block (air, water).
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
