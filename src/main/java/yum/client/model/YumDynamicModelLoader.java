/*
 * Reads a JSON model with a required "base_model" location and an optional "dynamic_textures"
 * object of texture lists. It turns them into a geometry that bakes the base model normally and
 * wraps the result in YumDynamicBakedModel together with the parsed lists. Before baking,
 * resolveParents resolves the base model's parent chain through the supplied getter.
 */
package yum.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

public class YumDynamicModelLoader implements IGeometryLoader<YumDynamicModelLoader.DynamicGeometry> {

    @Override
    public DynamicGeometry read(JsonObject jsonObject, JsonDeserializationContext context) throws JsonParseException {
        // Read through GsonHelper.m_13906_ under the key "base_model"; the string must form a
        // valid resource location.
        ResourceLocation baseModelLoc = new ResourceLocation(GsonHelper.m_13906_(jsonObject, "base_model"));

        Map<String, List<ResourceLocation>> dynamicTextures = new HashMap<>();
        // Without this key the map stays empty, and the baked model then returns every base quad
        // unchanged.
        if (jsonObject.has("dynamic_textures")) {
            JsonObject dynTex = jsonObject.getAsJsonObject("dynamic_textures");
            // Each key holds an array of location strings whose order matters. Index 0 must name a
            // texture the base model uses, and index n is the texture for variant n, so a
            // three-entry array supports variants 0 to 2.
            for (String key : dynTex.keySet()) {
                JsonArray arr = dynTex.getAsJsonArray(key);
                List<ResourceLocation> locs = new ArrayList<>();
                for (JsonElement e : arr) {
                    locs.add(new ResourceLocation(e.getAsString()));
                }
                // HashMap keeps no key order. Group names only label the lists, because the baked
                // model matches groups by each list's first entry.
                dynamicTextures.put(key, locs);
            }
        }

        return new DynamicGeometry(baseModelLoc, dynamicTextures);
    }

    public static class DynamicGeometry implements IUnbakedGeometry<DynamicGeometry> {
        private final ResourceLocation baseModelLoc;
        private final Map<String, List<ResourceLocation>> dynamicTextures;

        public DynamicGeometry(ResourceLocation baseModelLoc, Map<String, List<ResourceLocation>> dynamicTextures) {
            this.baseModelLoc = baseModelLoc;
            this.dynamicTextures = dynamicTextures;
        }

        @Override
        public void resolveParents(java.util.function.Function<ResourceLocation, net.minecraft.client.resources.model.UnbakedModel> modelGetter, IGeometryBakingContext context) {
            // Cargamos explícitamente los padres del modelo base
            modelGetter.apply(this.baseModelLoc).m_5500_(modelGetter);
        }

        @Override
        public net.minecraft.client.resources.model.BakedModel bake(IGeometryBakingContext context, ModelBaker baker, java.util.function.Function<Material, net.minecraft.client.renderer.texture.TextureAtlasSprite> spriteGetter, ModelState modelState, net.minecraft.client.renderer.block.model.ItemOverrides overrides, ResourceLocation modelLocation) {
            // Baked with the same model state and sprite getter this geometry received, so the
            // base model is transformed and textured as it would be on its own.
            net.minecraft.client.resources.model.BakedModel baseBaked = baker.bake(baseModelLoc, modelState, spriteGetter);
            return new YumDynamicBakedModel(baseBaked, dynamicTextures, baker, baseModelLoc, modelState);
        }
    }
}
