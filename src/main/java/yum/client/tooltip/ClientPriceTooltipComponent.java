/*
 * Draws a price tag for an amount in fen, with the text formatted by Money.formatYuan2. The left
 * and right caps are scaled from 32 by 18 textures down to a 12-pixel height, and the middle
 * stretches to fit the text. The width method and the render method repeat the same size
 * arithmetic, so they must change together or the drawn tag will not match the space reserved for
 * it.
 */
package yum.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;

import yum.common.Money;

public class ClientPriceTooltipComponent implements ClientTooltipComponent {

    private static final ResourceLocation LEFT = new ResourceLocation("yum", "textures/item/pricetagleftpart.png");
    private static final ResourceLocation MID = new ResourceLocation("yum", "textures/item/pricetagmiddlepart.png");
    private static final ResourceLocation RIGHT = new ResourceLocation("yum", "textures/item/pricetagrightpart.png");

    private final long fen;

    public ClientPriceTooltipComponent(PriceTooltipComponent component) {
        // Negative amounts are clamped so the tag shows 0.00元 rather than a minus sign.
        this.fen = Math.max(0, component.cents());
    }

    @Override
    public int m_142103_() {
        return 12;
    }

    @Override
    public int m_142069_(Font font) {
        // The 12/18 scale turns each 32-wide cap into Math.round(21.33), which is 21 pixels.
        float scale = 12f / 18f;
        int w0 = Math.round(32f * scale);
        int w2 = Math.round(32f * scale);
        int w1 = font.m_92895_(format()) + 6;
        // The 6 extra pixels give 3 pixels of padding on each side of the text. With a
        // non-negative text width, w1 is at least 6.
        w1 = Math.max(4, w1);
        return w0 + w1 + w2;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {
        String s = format();
        int tw = font.m_92895_(s);
        int drawH = 12;
        float scale = drawH / 18f;
        int w0 = Math.round(32f * scale);
        int w2 = Math.round(32f * scale);
        int w1 = tw + 6;
        w1 = Math.max(4, w1);

        guiGraphics.m_280411_(LEFT, x, y, w0, drawH, 0, 0, 32, 18, 32, 18);
        for (int i = 0; i < w1; i++) {
            // The middle is drawn one pixel column at a time. Each column stretches the first 1 by
            // 18 texel column to the full height, so any width can be filled.
            guiGraphics.m_280411_(MID, x + w0 + i, y, 1, drawH, 0, 0, 1, 18, 32, 18);
        }
        guiGraphics.m_280411_(RIGHT, x + w0 + w1, y, w2, drawH, 0, 0, 32, 18, 32, 18);

        // The text starts 3 pixels past the left cap, matching the left padding added to w1.
        guiGraphics.m_280056_(font, s, x + w0 + 3, y + 2, 0xFF2B2B2B, false);
    }

    private String format() {
        return Money.formatYuan2(fen);
    }
}
