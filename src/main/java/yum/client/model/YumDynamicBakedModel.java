/*
 * Wraps a baked model and swaps the textures on its quads by an integer variant, so one model can
 * show several texture sets. getQuads takes the variant from ModelData, then from an Integer
 * block-state property named "variant", and otherwise uses 0. It then finds each quad's texture
 * group in the map built by YumDynamicModelLoader and remaps that quad's UVs onto the variant's
 * sprite. Results are cached by variant, by (block state, render type) and by side, so each
 * combination is built once per model instance.
 */
package yum.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class YumDynamicBakedModel extends BakedModelWrapper<BakedModel> {

    /**
     * Maps a group name to a texture list. Entry 0 of each list is the texture the wrapped model's
     * quads use, and entry n is the texture for variant n.
     */
    private final Map<String, List<ResourceLocation>> textureMap;
    // Cache per variant
    private final Map<Integer, VariantCache> cache = new ConcurrentHashMap<>();

    // Per-variant cache storing quads for each side (0-5) and null side (6), per block state and render type
    private static class VariantCache {
        /**
         * Keyed by Arrays.asList(state, renderType), whose equals compares both elements and
         * accepts nulls, so item rendering with a null state gets its own entry. A null array slot
         * means that side has not been built yet, while an empty list is a valid cached result.
         */
        final Map<List<Object>, List<BakedQuad>[]> byStateAndLayer = new ConcurrentHashMap<>();
    }

    public YumDynamicBakedModel(BakedModel originalModel, Map<String, List<ResourceLocation>> textureMap, ModelBaker baker, ResourceLocation baseLoc, ModelState state) {
        super(originalModel);
        this.textureMap = textureMap;
    }

    @Override
    @NotNull
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand, @NotNull ModelData extraData, @Nullable RenderType renderType) {
        // -1 means "not found yet", so a ModelData value of -1 also falls through to the block
        // state and then to the default.
        int variantIndex = -1;

        // 1. Try to get variant from ModelData
        if (extraData.has(YumModelProperties.VARIANT)) {
            Integer val = extraData.get(YumModelProperties.VARIANT);
            if (val != null) variantIndex = val;
        }

        // 2. Fallback to BlockState (for Blocks)
        if (variantIndex == -1 && state != null) {
            // Takes the first property whose m_61708_ equals "variant" and whose value is an
            // Integer; a non-integer property of that name is skipped.
            for (java.util.Map.Entry<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> entry : state.m_61148_().entrySet()) {
                if (entry.getKey().m_61708_().equals("variant") && entry.getValue() instanceof Integer) {
                    variantIndex = (Integer) entry.getValue();
                    break;
                }
            }
        }

        // 3. Fallback to default
        if (variantIndex == -1) variantIndex = 0;
        // Faces use their m_122411_ index, and the null (general) side uses slot 6.
        int sideIndex = (side == null) ? 6 : side.m_122411_();

        // Check cache for this specific variant
        VariantCache variantCache = cache.computeIfAbsent(variantIndex, k -> new VariantCache());
        List<BakedQuad>[] sideQuads = variantCache.byStateAndLayer.computeIfAbsent(java.util.Arrays.asList(state, renderType), k -> new List[7]);
        if (sideQuads[sideIndex] != null) {
            return sideQuads[sideIndex];
        }

        // Not in cache, generate
        List<BakedQuad> originalQuads = super.getQuads(state, side, rand, extraData, renderType);
        List<BakedQuad> newQuads = new ArrayList<>(originalQuads.size());
        // Sprite lookup for the atlas named by InventoryMenu.f_39692_. It is fetched once per
        // rebuild and shared by every retextured quad.
        java.util.function.Function<ResourceLocation, TextureAtlasSprite> runtimeSpriteGetter = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_);

        for (BakedQuad quad : originalQuads) {
            TextureAtlasSprite oldSprite = quad.m_173410_();
            ResourceLocation oldSpriteName = oldSprite.m_245424_().m_246162_();

            // Find which group this belongs to in the textureMap
            List<ResourceLocation> targetList = null;
            // Linear search over the groups. If two groups share the same first entry, whichever
            // the map yields first wins.
            for (java.util.List<ResourceLocation> list : textureMap.values()) {
                if (list == null || list.isEmpty()) continue;
                ResourceLocation baseLoc = list.get(0); // First entry is the "base"

                if (baseLoc.equals(oldSpriteName)) {
                    targetList = list;
                    break;
                }
            }

            // Quads with no matching group, or with a variant past the end of the group's list,
            // are kept unchanged. For example, a group of 3 textures with variant 5 keeps the base
            // texture.
            if (targetList != null && variantIndex >= 0 && variantIndex < targetList.size()) {
                ResourceLocation newTexLoc = targetList.get(variantIndex);
                // Variant 0 always maps back to the base, so those quads are reused as they are
                // without copying vertex data.
                if (newTexLoc.equals(oldSpriteName)) {
                    newQuads.add(quad);
                    continue;
                }

                TextureAtlasSprite newSprite = runtimeSpriteGetter.apply(newTexLoc);

                int[] oldVertices = quad.m_111303_();
                // Copied so that the original quad's vertex array, still shared by the wrapped
                // model and by variant 0, is not altered.
                int[] newVertices = java.util.Arrays.copyOf(oldVertices, oldVertices.length);

                // PackedVertex layout: 8 integers per vertex
                final int INTS_PER_VERTEX = 8;
                // Four vertices per quad at 8 ints each, with u and v stored as floats at
                // positions 4 and 5 of each vertex. The bound check stops on a shorter array
                // instead of indexing past it.
                for (int i = 0; i < 4; i++) {
                    int offset = i * INTS_PER_VERTEX;
                    if (offset + 5 >= newVertices.length) break;

                    float u = Float.intBitsToFloat(oldVertices[offset + 4]);
                    float v = Float.intBitsToFloat(oldVertices[offset + 5]);

                    // Map UV from old sprite region to new one
                    float relU = (u - oldSprite.m_118409_()) / (oldSprite.m_118410_() - oldSprite.m_118409_());
                    float relV = (v - oldSprite.m_118411_()) / (oldSprite.m_118412_() - oldSprite.m_118411_());

                    float newU = newSprite.m_118409_() + relU * (newSprite.m_118410_() - newSprite.m_118409_());
                    float newV = newSprite.m_118411_() + relV * (newSprite.m_118412_() - newSprite.m_118411_());

                    // floatToRawIntBits stores the exact float bits back into the packed int
                    // array, the inverse of intBitsToFloat above.
                    newVertices[offset + 4] = Float.floatToRawIntBits(newU);
                    newVertices[offset + 5] = Float.floatToRawIntBits(newV);
                }

                // Every other attribute is copied from the original quad; only the vertex UVs and
                // the sprite change.
                BakedQuad newQuad = new BakedQuad(newVertices, quad.m_111305_(), quad.m_111306_(), newSprite, quad.m_111307_());
                newQuads.add(newQuad);
            } else {
                newQuads.add(quad);
            }
        }

        // Stored even when empty, so a side with no quads is not rebuilt on later calls.
        sideQuads[sideIndex] = newQuads;
        return newQuads;
    }
}
