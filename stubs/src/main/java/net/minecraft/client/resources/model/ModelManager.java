// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

// No models are loaded: every model is the missing model, every atlas gives the missing sprite.
public class ModelManager {
    private final TextureAtlas atlas = new TextureAtlas();
    private final BakedModel missing = (state, side, random) -> List.of();

    public BakedModel getModel(ResourceLocation location) { return missing; }
    public BakedModel m_119409_() { return missing; }
    public TextureAtlas m_119428_(ResourceLocation location) { return atlas; }
}
