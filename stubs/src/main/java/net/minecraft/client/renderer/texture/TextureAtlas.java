// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// No textures are loaded: every lookup gives the missing sprite.
public class TextureAtlas {
    private final TextureAtlasSprite missing;

    public TextureAtlas() {
        this.missing = new TextureAtlasSprite(new SpriteContents(MissingTextureAtlasSprite.m_118071_()));
    }

    public TextureAtlasSprite m_118316_(ResourceLocation name) { return missing; }
}
