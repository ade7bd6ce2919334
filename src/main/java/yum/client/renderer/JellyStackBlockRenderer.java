/*
 * Draws a block entity's stored snack as a block model chosen from the item id and stack count,
 * turned to match the block's FACING property. The render method reads the stored stack and the
 * count and asks getDynamicModelLocation for a model path. It then fetches the baked model and
 * picks a variant number, either from the SUB property or from the item id through
 * getVariantFromId. That variant goes in as model data, and the model is tessellated with the
 * block entity's own level, position and state. When the stack check at the top is true, the count
 * is zero or less, no path matches the id, or no usable model comes back, the call ends without
 * drawing.
 */
package yum.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.registries.ForgeRegistries;

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.client.model.YumModelProperties;

/**
 * The constructor keeps nothing from the context, so every lookup goes through
 * Minecraft.m_91087_() at draw time.
 */
public class JellyStackBlockRenderer implements BlockEntityRenderer<JellyStackBlockEntity> {

    public JellyStackBlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Each early return happens before m_85836_ is called, so that push and the m_85849_ at the
     * end always run as a pair and never leave the pose stack unbalanced.
     */
    @Override
    public void m_6922_(JellyStackBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        ItemStack stored = be.getStored();
        if (stored.m_41619_()) return;
        
        int amount = be.getCount();
        if (amount <= 0) return;

        BlockState state = be.m_58900_();
        // rotation stays 0 when the state has no FACING property. Otherwise it is the negated
        // m_122435_ value of the facing, which is later handed to Axis.f_252436_.m_252977_ as the
        // angle.
        float rotation = 0;
        if (state.m_61138_(SnackStackBlock.FACING)) {
            rotation = -state.m_61143_(SnackStackBlock.FACING).m_122435_();
        }

        // 1. Get Dynamic Model
        ResourceLocation modelLoc = getDynamicModelLocation(stored, amount);
        // Ids that match no branch in getDynamicModelLocation give null, so those stacks draw
        // nothing.
        if (modelLoc == null) return;
        
        BakedModel model = Minecraft.m_91087_().m_91304_().getModel(modelLoc);
        // The call also bails out when the lookup returns the very object that m_119409_()
        // returns, so that model is never drawn in place of the stack.
        if (model == null || model == Minecraft.m_91087_().m_91304_().m_119409_()) return;

        // 2. Variant Logic (Inherit from stored item or block state)
        int variantId = 0;
        // The SUB block-state value wins over the item id. Only when the state lacks SUB is the
        // variant parsed from the id, so "bubble_tea_3" gives 2.
        if (state.m_61138_(SnackStackBlock.SUB)) {
            variantId = state.m_61143_(SnackStackBlock.SUB);
        } else {
            // Extract variant from item ID if sub property is missing
            String itemId = ForgeRegistries.ITEMS.getKey(stored.m_41720_()).m_135815_();
            variantId = getVariantFromId(itemId);
        }

        // The variant travels as model data under YumModelProperties.VARIANT for the baked model
        // to read. It does not change which model path was chosen above.
        ModelData modelData = ModelData.builder()
                .with(YumModelProperties.VARIANT, variantId)
                .build();

        // 3. Render
        poseStack.m_85836_();
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110463_());
        
        // Moving to the block's centre in x and z, rotating, then moving back makes the turn pivot
        // around the middle of the block rather than its corner.
        poseStack.m_85837_(0.5, 0.0, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_85837_(-0.5, 0.0, -0.5);

        // One RenderType instance supplies the vertex consumer and is also passed as the render
        // type. The seed is derived from the state and position, so each frame uses the same value
        // for the same block.
        Minecraft.m_91087_().m_91289_().m_110937_().tesselateBlock(
                be.m_58904_(),
                model,
                state,
                be.m_58899_(),
                poseStack,
                vc,
                false,
                RandomSource.m_216327_(),
                state.m_60726_(be.m_58899_()),
                packedOverlay,
                modelData,
                RenderType.m_110463_()
        );
        
        poseStack.m_85849_();
    }

    /**
     * Clamps amount into a stage range for each family and builds a path under the "yum"
     * namespace. Jelly uses stages 0 to 2 taken from amount - 1, so amount 1 gives stage 0 and
     * amount 7 gives stage 2. Most other families take 1 to 3 straight from amount, so amount 5
     * gives stage 3; chips use 1 to 2. popcorn_snack, spicy konjac and chinesespicysnackfood
     * ignore amount and have a single path each. The tests run in order and the first match wins.
     */
    private ResourceLocation getDynamicModelLocation(ItemStack stack, int amount) {
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_();
        
        if (itemId.startsWith("jelly_")) {
            int stage = Math.max(0, Math.min(2, amount - 1));
            return new ResourceLocation("yum", "block/jelly_stack_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("bubble_tea_")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/bubble_tea_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("chips_") || itemId.startsWith("chipso_")) {
            int stage = Math.max(1, Math.min(2, amount));
            return new ResourceLocation("yum", "block/chips_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("canned_cola")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/canned_cola_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("fruitjuice")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/fruitjuice_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("sodao_")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/mineral_wateropen_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("soda_")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/mineral_water_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("cup_noodles_")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/cupnoodles_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("o_cup_noodles_")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/o_cupnoodles_block_stage" + stage + "_dynamic");
        } else if (itemId.startsWith("crisp_instant_noodles_")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/crisp_instant_noodles_block_stage" + stage + "_dynamic");
        } else if (itemId.equals("popsicle")) {
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/popsicle_block_stage" + stage + "_dynamic");
        } else if (itemId.equals("popcorn_snack")) {
            return new ResourceLocation("yum", "block/popcorn_snack_block_dynamic");
        } else if (itemId.startsWith("spicy_konjac_chew_")) {
            return new ResourceLocation("yum", "block/spicy_konjac_chew_block_dynamic");
        } else if (itemId.startsWith("chinesespicysnackfood")) {
            return new ResourceLocation("yum", "block/chinese_spicy_snack_food_block_dynamic");
        }
        
        return null;
    }

    /**
     * Most prefixes defer to getDynamicModelLocation. crisp_instant_noodles_ builds a path per
     * variant instead: id "crisp_instant_noodles_2" with amount 4 gives variant 1 and stage 3, so
     * the path is "block/crisp_instant_noodles_block_3_1".
     */
    private ResourceLocation getModelLocation(ItemStack stack, int amount) {
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_();
        if (itemId.startsWith("jelly_") || itemId.startsWith("bubble_tea_")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("chips_") || itemId.startsWith("chipso_")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("bubble_tea_")) {
            int variant = getVariantFromId(itemId);
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/bubble_tea_block_" + stage + "_" + variant);
        } else if (itemId.startsWith("canned_cola")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("fruitjuice")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("sodao_")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("soda_")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("cup_noodles_") || itemId.startsWith("o_cup_noodles_")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("crisp_instant_noodles_")) {
            // item number n -> variant n - 1
            int variant = getVariantFromId(itemId);
            int stage = Math.max(1, Math.min(3, amount));
            return new ResourceLocation("yum", "block/crisp_instant_noodles_block_" + stage + "_" + variant);
        } else if (itemId.equals("popsicle")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.equals("popcorn_snack")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("spicy_konjac_chew_")) {
            return getDynamicModelLocation(stack, amount);
        } else if (itemId.startsWith("chinesespicysnackfood")) {
            return getDynamicModelLocation(stack, amount);
        }
        
        return null;
    }

    /**
     * Feeds both the model-data variant and the per-variant paths. A parse failure of any kind
     * returns 0. "popsicle" has no underscore, so its only part is not a number; "canned_cola"
     * ends in "cola"; both give 0. A trailing "0" would give -1.
     */
    private int getVariantFromId(String itemId) {
        // Number after the last underscore minus one: xxx_1 -> 0, xxx_2 -> 1 ...; 0 if not a number
        try {
            String[] parts = itemId.split("_");
            String last = parts[parts.length - 1];
            return Integer.parseInt(last) - 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
