/*
 * Shows a small centered price popup with a text field and text-only OK and Cancel labels. OK
 * converts the field with Money.parseToFen and, when the result is valid, sends a
 * PricetagSetPriceC2S packet with the hand index and the value to the server. Both OK and Cancel
 * close the popup. Positions are recomputed from the screen size in setup, rendering and click
 * handling, so all three stay aligned.
 */
package yum.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yum.common.Money;
import yum.core.network.NetworkManager;
import yum.network.packets.shop.PricetagSetPriceC2S;

public class PricetagScreen extends Screen {
    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/pricetag.png");
    private final InteractionHand targetHand;
    private EditBox input;
    /**
     * The popup size used to center the background, the field and the button labels.
     */
    private int bgW = 128;
    private int bgH = 44;

    public PricetagScreen(InteractionHand targetHand, ItemStack target) {
        super(Component.m_237113_("Set Price"));
        this.targetHand = targetHand;
    }

    @Override
    protected void m_7856_() {
        // For example, a screen width of 320 gives x = 96.
        int x = (this.f_96543_ - bgW) / 2;
        int y = (this.f_96544_ - bgH) / 2;
        // The field is inset 14 px on each side, making it 100 px wide and 14 px tall.
        this.input = new EditBox(this.f_96547_, x + 14, y + 16, bgW - 28, 14, Component.m_237119_());
        this.input.m_94182_(false);
        this.input.m_94202_(0xFF5A5A5A);
        // 默认值 0.01，用小数两位显示
        this.input.m_94144_("0.01");
        // Registering the field makes the parent render it and pass input to it.
        this.m_142416_(this.input);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int x = (this.f_96543_ - bgW) / 2;
        int y = (this.f_96544_ - bgH) / 2;

        // Popup background, 32x11 source stretched to the popup size
        g.m_280411_(BG, x, y, bgW, bgH, 0, 0, 32, 11, 32, 11);

        // Title
        Component title = Component.m_237115_("gui.yum.price");
        int titleW = this.f_96547_.m_92852_(title);
        g.m_280614_(this.f_96547_, title, x + (bgW - titleW) / 2, y + 5, 0xFF5A5A5A, false);

        // input
        super.m_88315_(g, mouseX, mouseY, partialTicks);
        // draw text-only buttons: OK and Cancel
        String ok = I18n.m_118938_("gui.yum.ok");
        String cancel = I18n.m_118938_("gui.yum.cancel");
        // OK is right-aligned 14 px from the right edge and Cancel is left-aligned 14 px from the
        // left edge. The click handler must recompute the same positions.
        g.m_280056_(this.f_96547_, ok, x + bgW - 14 - this.f_96547_.m_92895_(ok), y + 33, 0xFF5A5A5A, false);
        g.m_280056_(this.f_96547_, cancel, x + 14, y + 33, 0xFF5A5A5A, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - bgW) / 2;
        int y = (this.f_96544_ - bgH) / 2;
        String ok = I18n.m_118938_("gui.yum.ok");
        String cancel = I18n.m_118938_("gui.yum.cancel");
        int okX = x + bgW - 14 - this.f_96547_.m_92895_(ok), okY = y + 33;
        int cancelX = x + 14, cancelY = y + 33;
        if (button == 0) {
            // The hit box includes its right and bottom edges and is one font line tall.
            if (mouseX >= okX && mouseX <= okX + this.f_96547_.m_92895_(ok) && mouseY >= okY && mouseY <= okY + this.f_96547_.f_92710_) {
                // OK
                Long fen = toFen(this.input.m_94155_());
                // An invalid entry sends nothing, but the popup still closes.
                if (fen != null) {
                    // The off hand is sent as 1 and the main hand as 0.
                    int handIdx = (targetHand == InteractionHand.OFF_HAND) ? 1 : 0;
                    NetworkManager.getChannel().sendToServer(new PricetagSetPriceC2S(handIdx, fen));
                }
                this.f_96541_.m_91152_(null);
                return true;
            }
            if (mouseX >= cancelX && mouseX <= cancelX + this.f_96547_.m_92895_(cancel) && mouseY >= cancelY && mouseY <= cancelY + this.f_96547_.f_92710_) {
                // Cancel
                this.f_96541_.m_91152_(null);
                return true;
            }
        }
        // Other buttons and clicks outside the labels, such as clicks into the field, go to the
        // parent.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * A negative result from parseToFen is treated as failure and becomes null. Zero and positive
     * values pass through unchanged.
     */
    private Long toFen(String s) {
        long v = Money.parseToFen(s);
        return v < 0 ? null : v;
    }
}
