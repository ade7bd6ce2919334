/*
 * Draws a row of maxUses icons taken from a BiteTooltipComponent. For bites between 0 and maxUses,
 * the filled icons come first and the last bites icons are empty.
 */
package yum.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * 客户端渲染咬数显示
 */
public class ClientBiteTooltipComponent implements ClientTooltipComponent {
    // 贴图：前 maxUses - bites 个图标用 EATEAT，其余用 EATOFF。
    private static final ResourceLocation EATEAT = new ResourceLocation("yum", "textures/item/eateat.png");
    private static final ResourceLocation EATOFF = new ResourceLocation("yum", "textures/item/eatoff.png");

    private final int bites;
    private final int maxUses;

    public ClientBiteTooltipComponent(BiteTooltipComponent component) {
        this.bites = component.bites();
        this.maxUses = component.maxUses();
    }

    @Override
    public int m_142103_() {
        // 提示行高度
        return 13;
    }

    /**
     * Example: maxUses 5 gives a width of 60. A maxUses of zero gives zero width, and the render
     * loop then draws nothing.
     */
    @Override
    public int m_142069_(Font font) {
        // 按 maxUses 计算宽度，每个图标间距12
        return maxUses * 12;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {
        // bites 大于 maxUses 时全部显示为 EATOFF
        for (int i = 0; i < maxUses; i++) {
            // Example: maxUses 5 and bites 2 give filled icons at indices 0 to 2 and empty ones at
            // 3 and 4.
            ResourceLocation texture = i < (maxUses - bites) ? EATEAT : EATOFF;
            // Each 16 by 16 texture is scaled down to 11 by 11, which leaves a one-pixel gap on
            // the 12-pixel pitch.
            guiGraphics.m_280411_(texture, x + i * 12, y, 11, 11, 0, 0, 16, 16, 16, 16);
        }
    }
}
