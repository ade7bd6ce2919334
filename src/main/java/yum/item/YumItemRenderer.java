/*
 * Draws a flat atlas icon for items shown in GUI or FIXED contexts and otherwise hands rendering
 * back to the game's item renderer through m_115143_. The icon is found by turning the item's
 * registry path into a sprite path under item/icon/, using a fixed prefix table with
 * IconMap.resolve as the fallback. A missing or placeholder sprite also falls back, so items
 * without an icon keep their normal model. All callers share the single INSTANCE, which keeps no
 * per-item state.
 */
package yum.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import yum.client.IconMap;

public class YumItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * The one shared renderer handed out by client item extensions such as
     * oCupNoodlesItem.initializeClient.
     */
    public static final YumItemRenderer INSTANCE = new YumItemRenderer();

    /**
     * Private so that INSTANCE is the only one. Both super arguments are read from
     * Minecraft.m_91087_() when INSTANCE is created.
     */
    private YumItemRenderer() {
        super(
            Minecraft.m_91087_().m_167982_(),
            Minecraft.m_91087_().m_167973_()
        );
    }

    @Override
    public void m_108829_(
        ItemStack stack,
        ItemDisplayContext context,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        int packedOverlay
    ) {
        // 只处理GUI和固定显示的情况
        if (context == ItemDisplayContext.GUI || context == ItemDisplayContext.FIXED) {
            // A null sprite means no usable icon. In that case even GUI and FIXED contexts drop
            // through to the default renderer below.
            TextureAtlasSprite sprite = getIconSprite(stack);
            if (sprite != null) {
                drawAtlasSprite(poseStack, buffer, packedLight, packedOverlay, sprite);
                return;
            }
        }

        // 对于其他情况，委托给原始渲染器或默认处理
        Minecraft.m_91087_().m_91291_().m_115143_(
            stack,
            context,
            false,
            poseStack,
            buffer,
            packedLight,
            packedOverlay,
            Minecraft.m_91087_()
                .m_91304_()
                .m_119409_()
        );
    }

    /**
     * Emits one quad in the m_110791_ render type. It is centred on the origin with side 1 at z 0,
     * so the caller's pose stack decides where it appears and how large.
     */
    private void drawAtlasSprite(
        PoseStack poseStack,
        MultiBufferSource buffer,
        int light,
        int overlay,
        TextureAtlasSprite sprite
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer vc = buffer.m_6299_(Sheets.m_110791_());

        // The sprite's own UV bounds are used instead of 0 to 1, because the sprite covers only
        // part of the shared atlas.
        float u0 = sprite.m_118409_();
        float u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_();
        float v1 = sprite.m_118412_();

        // Corners pair x0/x1 with u0/u1 and y0/y1 with v0/v1. The vertices run (x0,y1), (x1,y1),
        // (x1,y0), (x0,y0), all opaque white, with the caller's light and overlay and a (0,0,1)
        // normal.
        float x0 = -0.5f, y0 = -0.5f, x1 = 0.5f, y1 = 0.5f;

        // Draw the sprite as a single unit quad facing +Z
        vc.m_252986_(pose.m_252922_(), x0, y1, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(u0, v1).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0.0f, 0.0f, 1.0f).m_5752_();
        vc.m_252986_(pose.m_252922_(), x1, y1, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(u1, v1).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0.0f, 0.0f, 1.0f).m_5752_();
        vc.m_252986_(pose.m_252922_(), x1, y0, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(u1, v0).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0.0f, 0.0f, 1.0f).m_5752_();
        vc.m_252986_(pose.m_252922_(), x0, y0, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(u0, v0).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0.0f, 0.0f, 1.0f).m_5752_();
    }

    private TextureAtlasSprite getIconSprite(ItemStack stack) {
        // Returns null when any step fails: no registry key, no sprite, or the placeholder sprite.
        // For example, key ns:soda_2 becomes ns:item/icon/soda/soda2, keeping the item's
        // namespace.
        ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemKey == null) return null;
        String namespace = itemKey.m_135827_();
        String path = itemKey.m_135815_();

        // 通过映射表将物品路径映射到图标路径
        String iconPath = mapItemPathToIconPath(path);
        ResourceLocation spriteLocation = new ResourceLocation(
            namespace,
            "item/icon/" + iconPath
        );
        // The atlas keyed by InventoryMenu.f_39692_ is fetched anew on every call, and nothing is
        // cached.
        TextureAtlas atlas = Minecraft.m_91087_().m_91304_().m_119428_(
            InventoryMenu.f_39692_
        );
        TextureAtlasSprite sprite = atlas.m_118316_(spriteLocation);
        // The placeholder is recognised by its contents name being equal to
        // MissingTextureAtlasSprite.m_118071_().
        if (sprite == null) return null;
        // 若返回缺失材质精灵，则认为不可用，避免吞掉原版模型
        if (
            sprite.m_245424_() != null &&
            MissingTextureAtlasSprite.m_118071_().equals(sprite.m_245424_().m_246162_())
        ) return null;
        return sprite;
    }

    /**
     * Rules are tried top to bottom and the first match wins. Unmatched paths go to
     * IconMap.resolve. The text after a prefix is kept as it is, so it need not be a number, and
     * it may be empty: the path soda_ gives soda/soda.
     */
    private String mapItemPathToIconPath(String itemPath) {
        // 直接映射规则
        if (itemPath.startsWith("soda_")) {
            // soda_1 -> soda/soda1, soda_3 -> soda/soda3
            String idx = itemPath.substring("soda_".length());
            return "soda/soda" + idx;
        } else if (itemPath.startsWith("sodao_")) {
            // sodao_1 -> soda/sodao1, sodao_3 -> soda/sodao3
            String idx = itemPath.substring("sodao_".length());
            return "soda/sodao" + idx;
        } else if (itemPath.startsWith("bubble_tea_")) {
            // bubble_tea_1 -> bubble_tea/bubble_tea1
            String idx = itemPath.substring("bubble_tea_".length());
            return "bubble_tea/bubble_tea" + idx;
        } else if (itemPath.startsWith("chips_")) {
            // 薯片系列：chips_1 -> chips/chips1
            String idx = itemPath.substring("chips_".length());
            return "chips/chips" + idx;
        } else if (itemPath.startsWith("chipso_")) {
            // The o variants follow different patterns: chipso_2 gives chips/chips2o, chocolateo_2
            // gives chocolate/ochocolate2, fruitjuiceo_2 gives fruitjuice/fruitjuiceo2, and
            // canned_colao_2 gives canned_cola/canned_cola2o.
            String idx = itemPath.substring("chipso_".length());
            return "chips/chips" + idx + "o";
        } else if (itemPath.startsWith("chocolate_")) {
            // 巧克力系列：chocolate_1 -> chocolate/chocolate1
            String idx = itemPath.substring("chocolate_".length());
            return "chocolate/chocolate" + idx;
        } else if (itemPath.startsWith("chocolateo_")) {
            String idx = itemPath.substring("chocolateo_".length());
            return "chocolate/ochocolate" + idx;
        } else if (itemPath.startsWith("fruitjuice_")) {
            String idx = itemPath.substring("fruitjuice_".length());
            return "fruitjuice/fruitjuice" + idx;
        } else if (itemPath.startsWith("fruitjuiceo_")) {
            String idx = itemPath.substring("fruitjuiceo_".length());
            return "fruitjuice/fruitjuiceo" + idx;
        } else if (itemPath.startsWith("cup_noodles_")) {
            // 方便面系列
            String idx = itemPath.substring("cup_noodles_".length());
            // Cup noodle icons are under the icecream folder: cup_noodles_3 gives
            // icecream/cupnoodles3, and o_cup_noodles_3 gives icecream/ocupnoodles3.
            return "icecream/cupnoodles" + idx;
        } else if (itemPath.startsWith("o_cup_noodles_")) {
            String idx = itemPath.substring("o_cup_noodles_".length());
            return "icecream/ocupnoodles" + idx;
        } else if (itemPath.equals("cone")) {
            // 蛋筒
            return "icecream/cone";
        } else if (itemPath.startsWith("canned_cola_")) {
            String idx = itemPath.substring("canned_cola_".length());
            return "canned_cola/canned_cola" + idx;
        } else if (itemPath.startsWith("canned_colao_")) {
            String idx = itemPath.substring("canned_colao_".length());
            return "canned_cola/canned_cola" + idx + "o";
        } else if (itemPath.equals("chinesespicysnackfood")) {
            return "chinese_spicy_snack_food/chinese_spicy_snack_food";
        } else if (itemPath.equals("chinesespicysnackfoodo")) {
            return "chinese_spicy_snack_food/chinese_spicy_snack_foodo";
        } else if (itemPath.startsWith("icecream_")) {
            // icecream_1 -> icecream/icecream1
            String idx = itemPath.substring("icecream_".length());
            return "icecream/icecream" + idx;
        } else if (itemPath.startsWith("jelly_")) {
            // jelly_orange -> jelly/jellyorange
            String idx = itemPath.substring("jelly_".length());
            return "jelly/jelly" + idx;
        } else if (itemPath.equals("phone")) {
            // phone -> item/phoneitem (特例映射)
            return "item/phoneitem";
        } else if (itemPath.equals("copper_pfennig")) {
            // 铜芬尼 -> coin/copper_pfennig
            return "coin/copper_pfennig";
        }

        // 其余路径交给 IconMap 解析
        return IconMap.resolve(itemPath);
    }
}
