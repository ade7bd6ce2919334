// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

// Plays nothing.
public class SoundManager {
    public void m_120367_(SoundInstance sound) {}
}
