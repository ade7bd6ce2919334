/*
 * Full-screen view that draws the email background texture, stretched over a centred 320 x 200
 * area, beneath the screen's widgets.
 */
package yum.gui.computer.email;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmailMainScreen extends Screen {
    private static final ResourceLocation BG;

    static {
        BG = new ResourceLocation("yum", "textures/gui/exe/email/emailmain.png");
    }

    public EmailMainScreen() {
        super(Component.m_237115_("gui.yum.email.title"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int targetW = 320;
        int targetH = 200;
        int x = (this.f_96543_ - targetW) / 2;
        int y = (this.f_96544_ - targetH) / 2;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_((float)x, (float)y, 0.0F);
        // The 256 x 256 texture is scaled by 1.25 across and 0.78125 down to fill 320 x 200.
        g.m_280168_().m_85841_((float)targetW / 256.0F, (float)targetH / 256.0F, 1.0F);
        g.m_280218_(BG, 0, 0, 0, 0, 256, 256);
        g.m_280168_().m_85849_();
        // super draws the widgets after the texture, so they sit above it.
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }
}
