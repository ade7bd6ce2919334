// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
