/*
 * Shows a small dialog with one text box for naming a carton box and sends the text to the server.
 * The constructor chosen decides the target: a hand, with the box pre-filled from the stack's
 * custom name, or a block position, with an empty box. The init, render and click methods each
 * recompute the same centred layout from the screen size, so the drawn OK and Cancel labels line
 * up with their click areas.
 */
package yum.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yum.core.network.NetworkManager;
import yum.network.packets.carton.CartonBoxSetNameC2S;
import yum.network.packets.carton.CartonBoxTakeNamedC2S;

public class CartonBoxNameScreen extends Screen {
    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/pricetag.png");
    private final InteractionHand targetHand;
    private final BlockPos targetPos;
    private final String initialName;
    private EditBox input;
    /**
     * Panel size used for centring. For example, a 400-wide screen gives x = (400 - 128) / 2 =
     * 136.
     */
    private int bgW = 128;
    private int bgH = 44;

    public CartonBoxNameScreen(InteractionHand targetHand, ItemStack target) {
        super(Component.m_237113_("Name"));
        this.targetHand = targetHand;
        // With targetPos null, OK takes the hand branch, and only if targetHand is non-null.
        // Otherwise no packet is sent.
        this.targetPos = null;
        this.initialName = (target != null && target.m_41788_()) ? target.m_41786_().getString() : "";
    }

    public CartonBoxNameScreen(BlockPos targetPos) {
        super(Component.m_237113_("Name"));
        this.targetHand = null;
        this.targetPos = targetPos;
        this.initialName = "";
    }

    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - bgW) / 2;
        int y = (this.f_96544_ - bgH) / 2;
        // The edit box is inset 14 px on each side, so it is 128 - 28 = 100 px wide, 16 px below
        // the panel top.
        input = new EditBox(this.f_96547_, x + 14, y + 16, bgW - 28, 14, Component.m_237119_());
        input.m_94182_(false);
        input.m_94202_(0xFF5A5A5A); // gray
        input.m_94199_(64);
        input.m_94144_(initialName);
        this.m_142416_(input);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gg);
        int x = (this.f_96543_ - bgW) / 2;
        int y = (this.f_96544_ - bgH) / 2;
        gg.m_280411_(BG, x, y, bgW, bgH, 0.0F, 0.0F, 32, 11, 32, 11);
        // title
        Component title = Component.m_237115_("gui.yum.carton_box.name");
        int tw = this.f_96547_.m_92852_(title);
        gg.m_280614_(this.f_96547_, title, x + (bgW - tw) / 2, y + 5, 0xFF5A5A5A, false);
        super.m_88315_(gg, mouseX, mouseY, partialTicks);
        // Buttons
        String ok = I18n.m_118938_("gui.yum.ok");
        String cancel = I18n.m_118938_("gui.yum.cancel");
        // OK sits 14 px from the right edge and Cancel 14 px from the left. These formulas are
        // repeated in m_6375_ and must change together.
        gg.m_280056_(this.f_96547_, ok, x + bgW - 14 - this.f_96547_.m_92895_(ok), y + 33, 0xFF5A5A5A, false);
        gg.m_280056_(this.f_96547_, cancel, x + 14, y + 33, 0xFF5A5A5A, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - bgW) / 2;
        int y = (this.f_96544_ - bgH) / 2;
        String ok = I18n.m_118938_("gui.yum.ok");
        String cancel = I18n.m_118938_("gui.yum.cancel");
        int okX = x + bgW - 14 - this.f_96547_.m_92895_(ok);
        int okY = y + 33;
        int canX = x + 14;
        int canY = y + 33;
        if (button == 0) {
            // The hit box is the label's width by the font height, with both ends inclusive. With
            // x = 136 and a label 10 px wide, okX = 136 + 128 - 14 - 10 = 240, so clicks from 240
            // to 250 count.
            if (mouseX >= okX && mouseX <= okX + this.f_96547_.m_92895_(ok) && mouseY >= okY && mouseY <= okY + this.f_96547_.f_92710_) {
                // Send packet to server
                if (targetPos != null) {
                    NetworkManager.getChannel().sendToServer(new CartonBoxTakeNamedC2S(targetPos, input.m_94155_()));
                } else if (targetHand != null) {
                    // The hand goes over the network as an index: 1 for OFF_HAND and 0 for any
                    // other hand.
                    int handIdx = (targetHand == InteractionHand.OFF_HAND) ? 1 : 0;
                    NetworkManager.getChannel().sendToServer(new CartonBoxSetNameC2S(handIdx, input.m_94155_()));
                }
                this.f_96541_.m_91152_(null);
                return true;
            }
            if (mouseX >= canX && mouseX <= canX + this.f_96547_.m_92895_(cancel) && mouseY >= canY && mouseY <= canY + this.f_96547_.f_92710_) {
                this.f_96541_.m_91152_(null);
                return true;
            }
        }
        // Other buttons and clicks outside both labels go to the superclass handler, which is
        // where the edit box can receive them.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() { return false; }
}
