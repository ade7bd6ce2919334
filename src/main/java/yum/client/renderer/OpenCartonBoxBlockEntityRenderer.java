/*
 * Lays the box's stored item stacks flat in a grid inside the block, turned with the block's
 * FACING. Every item shares one outer transform: it centres just above the floor, rotates by the
 * facing and scales everything to 0.2. Each non-empty stack then gets its own pushed transform,
 * which moves it to its grid cell and tilts it 90 degrees before it is drawn with the FIXED
 * display context.
 */
package yum.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import yum.block.OpenCartonBoxBlock;
import yum.blockentity.OpenCartonBoxBlockEntity;

public class OpenCartonBoxBlockEntityRenderer implements BlockEntityRenderer<OpenCartonBoxBlockEntity> {

    public OpenCartonBoxBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(OpenCartonBoxBlockEntity entity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Grid position comes from the list index, so an empty stack still keeps its cell and the
        // stacks after it do not shift into it.
        NonNullList<ItemStack> items = entity.getItems();
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        
        Direction facing = entity.m_58900_().m_61143_(OpenCartonBoxBlock.FACING);
        
        poseStack.m_85836_();
        
        // Center the rendering
        poseStack.m_85837_(0.5, 0.05, 0.5); // Slightly above bottom
        
        // Rotate to match block facing
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
        
        // Scale down items
        float scale = 0.2f;
        // Scaling happens before the per-item moves, so the grid offsets below are in scaled
        // units. A 0.8 column step is 0.16 of a block and a 1.0 row step is 0.2.
        poseStack.m_85841_(scale, scale, scale);

        int rowLength = 3;
        float xOffset = 0.8f; // Spacing between columns
        float zOffset = 1.0f; 
        
        // Start positions to center the grid
        float startX = -xOffset; // (3-1)/2 * 0.8 = 0.8. Center is 0. So -0.8 to 0.8.
        // With two rows the z values are -0.5 and 0.5, centred on the block. Each further row adds
        // 1.0 beyond that.
        float startZ = -zOffset / 2.0f;

        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) {
                poseStack.m_85836_();
                
                // Index 4 gives row 1 and column 1, so x = -0.8 + 0.8 = 0.0 and z = -0.5 + 1.0 =
                // 0.5.
                int row = i / rowLength;
                int col = i % rowLength;
                
                float x = startX + col * xOffset;
                float z = startZ + row * zOffset;
                
                // Move to item position
                poseStack.m_252880_(x, 0, z);
                
                // Lay flat
                // Rotate 90 degrees around X axis
                poseStack.m_252781_(Axis.f_252529_.m_252977_(90));
                
                // Render item with the FIXED display context
                itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, bufferSource, entity.m_58904_(), 0);
                
                // Undoes only this stack's move and tilt, so the next stack starts again from the
                // shared centred, turned and scaled transform.
                poseStack.m_85849_();
            }
        }

        // Undoes the centring, facing turn and scale, leaving the pose stack as it was on entry.
        poseStack.m_85849_();
    }
}
