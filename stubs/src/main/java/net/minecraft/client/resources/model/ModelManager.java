// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

// No models are loaded: every model is the missing model, every atlas gives the missing sprite.
public class ModelManager {
    private final TextureAtlas atlas = new TextureAtlas();
    private final BakedModel missing = new BakedModel() {
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }
        public boolean m_7541_() { return false; }
        public boolean m_7539_() { return false; }
        public boolean m_7547_() { return false; }
        public boolean m_7521_() { return false; }
        public TextureAtlasSprite m_6160_() { return atlas.m_118316_(null); }
        public ItemOverrides m_7343_() { return new ItemOverrides(); }
    };

    public BakedModel getModel(ResourceLocation location) { return missing; }
    public BakedModel m_119409_() { return missing; }
    public TextureAtlas m_119428_(ResourceLocation location) { return atlas; }
}
