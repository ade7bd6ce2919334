/*
 * Draws a bank screen on the phone showing the player's name, the formatted balance, and three
 * text labels (deposit, withdraw, transfer) at fixed offsets from the phone display area. Left
 * clicks on those labels play a sound, then either switch screens or open a player-select overlay.
 * The click handler recomputes the same layout as drawing, so the two must change together; only
 * the transfer label's position is cached from the last draw. While the overlay is open, clicks,
 * drags, key presses and typed characters go to PlayerSelectOverlay first, sharing one
 * transferState. On setup the screen asks NetClient for a fresh bank sync.
 */
package yum.gui.bank;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;

import yum.common.Money;
import yum.gui.PhoneApp;
import yum.gui.PhoneHomeScreen;

public class BankPhoneApp extends PhoneApp {
    /**
     * Background texture stretched over the whole display area from a 128x232 source region.
     */
    private static final ResourceLocation BG = new ResourceLocation("yum","textures/gui/bank/bankbg.png");

    public BankPhoneApp() { super(Component.m_237115_("gui.yum.bank.home")); }

    /**
     * Set when the transfer label is clicked and cleared only after a click leaves
     * transferState.open false, so it tracks whether the overlay is still open.
     */
    private boolean transferOpen = false;
    /**
     * Single instance shared with every overlay call, so overlay state survives between openings
     * except for the fields reset when the transfer label is clicked.
     */
    private PlayerSelectOverlay.State transferState = new PlayerSelectOverlay.State();
    // record where we draw the Transfer button to use for click detection
    private int transferX = 0, transferY = 0, transferW = 0;

    @Override protected void m_7856_() {
        // Request latest bank state when opening
        NetClient.requestSync();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        renderAppBackground(g);
        RenderSystem.setShaderTexture(0, BG);
        var area = getPhoneDisplayArea();
        g.m_280163_(BG, area.x, area.y, 0, 0, area.width, area.height, 128, 232);
        renderStatusBar(g);
        renderBackButton(g, mx, my);
        // Header info
        var mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // With no client player the name row draws an empty string instead of failing.
        String name = player == null ? "" : player.m_36316_().getName();
        long balRaw = BankClientState.get().balance;
        String balStr = Money.formatYuan2(balRaw);

        final int pad = 16;

        // Header: player name with the balance below it
        int nx = area.x + pad;
        int ny = area.y + 24;
        g.m_280056_(this.f_96547_, name, nx, ny, 0xFF006400, false);

        int byName = ny + this.f_96547_.f_92710_;
        int bxBal = nx;
        int byBal = byName;
        // Because bxBal equals nx this is always 64 pixels; a wider balance is trimmed to 58
        // pixels so the appended ".." fits.
        int maxW = nx + 69 - bxBal - 5;
        String renderBal = balStr;
        if (this.f_96547_.m_92895_(balStr) > maxW) {
            renderBal = this.f_96547_.m_92834_(balStr, Math.max(0, maxW - 6)) + "..";
        }
        g.m_280056_(this.f_96547_, renderBal, bxBal, byBal, 0xFF006400, false);

        // First row: buttons side by side
        String depStr = I18n.m_118938_("gui.yum.bank.deposit");
        int dx = nx;
        int dy = byBal + this.f_96547_.f_92710_;
        g.m_280056_(this.f_96547_, depStr, dx, dy, 0xFF006400, false);

        String wdStr = I18n.m_118938_("gui.yum.bank.withdraw");
        int wx = dx + 69;
        int wy = dy - 8; // same row as deposit, slightly higher
        // Space from the withdraw label to the right padding; if it is negative, the Math.max
        // keeps the trim width at zero, leaving just "..".
        int maxWdWidth = area.x + area.width - pad - wx;
        String renderWd = wdStr;
        if (this.f_96547_.m_92895_(wdStr) > maxWdWidth) {
            renderWd = this.f_96547_.m_92834_(wdStr, Math.max(0, maxWdWidth - 6)) + "..";
        }
        g.m_280056_(this.f_96547_, renderWd, wx, wy, 0xFF8B0000, false);

        // Second row: transfer centered
        String tfStr = I18n.m_118938_("gui.yum.bank.transfer");
        int tw = this.f_96547_.m_92895_(tfStr);
        // Centered horizontally in the display area, 28 pixels below the deposit row.
        int tx = area.x + area.width / 2 - tw / 2;
        int ty = dy + 28;
        g.m_280056_(this.f_96547_, tfStr, tx, ty, 0xFFA4A4A4, false);

        // Save rect for click detection
        transferX = tx; transferY = ty; transferW = tw;

        // Parent content is drawn after the labels, and the overlay last so it covers both.
        super.m_88315_(g, mx, my, pt);

        // Draw overlay above everything
        if (transferOpen) {
            // Depth testing is off while the overlay draws so earlier draws cannot hide it; it is
            // re-enabled for later rendering.
            RenderSystem.disableDepthTest();
            PlayerSelectOverlay.render(g, area, mx, my, transferState);
            RenderSystem.enableDepthTest();
        }
    }

    @Override public boolean m_6375_(double mx,double my,int button){
        if (button==0){
            if (handleBackButtonClick(mx,my)){
                this.f_96541_.m_91152_(new PhoneHomeScreen());
                return true;
            }
            // An open overlay consumes every left click, even outside it; only the back button is
            // checked before it.
            if (transferOpen){
                PlayerSelectOverlay.mouseClicked(mx, my, transferState);
                if (!transferState.open) transferOpen = false; // overlay closed itself
                return true;
            }
            var area = getPhoneDisplayArea();
            int pad = 16;
            int nx = area.x + pad;
            int ny = area.y + 24;
            // These offsets must match the drawing code or clicks will miss the labels.
            int byName = ny + this.f_96547_.f_92710_;
            // buttons row (same coordinates as rendered)
            int dx = nx;
            int dy = byName + this.f_96547_.f_92710_;
            int w1 = this.f_96547_.m_92895_(I18n.m_118938_("gui.yum.bank.deposit"));
            int w2 = this.f_96547_.m_92895_(I18n.m_118938_("gui.yum.bank.withdraw"));
            int w3 = this.f_96547_.m_92895_(I18n.m_118938_("gui.yum.bank.transfer"));
            // Deposit
            if (mx>=dx && mx<dx+w1 && my>=dy && my<dy+this.f_96547_.f_92710_){
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_.m_203334_(), 1.0F));
                this.f_96541_.m_91152_(new BankDepositScreen());
                return true;
            }
            // Withdraw (slightly higher)
            int wx = dx + 69;
            int wy = dy - 8;
            if (mx>=wx && mx<wx+w2 && my>=wy && my<wy+this.f_96547_.f_92710_){
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12019_, 1.0F));
                this.f_96541_.m_91152_(new BankWithdrawScreen());
                return true;
            }
            // Transfer (use saved coords if available)
            int tx = transferX>0? transferX : (area.x + area.width/2 - w3/2);
            int ty = transferY>0? transferY : (dy + 28);
            int ww = transferW>0? transferW : w3;
            if (mx>=tx && mx<tx+ww && my>=ty && my<ty+this.f_96547_.f_92710_){
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null) this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.0F));
                transferOpen = true;
                // focusAmt is cleared on each opening, so the overlay starts without that focus.
                transferState.open = true; transferState.focusAmt = false;
                return true;
            }
        }
        return super.m_6375_(mx,my,button);
    }

    @Override protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        var phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        // The arrow's box runs from 10 pixels above this line down to it, i.e. display y+16 to
        // y+26.
        int aY = phoneArea.y + 26;
        String backText = "←";
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        graphics.m_280056_(this.f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }

    /**
     * Uses the same numbers as renderBackButton; the hit box is the arrow's text width by 10
     * pixels.
     */
    @Override protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        var phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        String backText = "←";
        int tw = this.f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        return mouseX >= bx && mouseX < bx + tw && mouseY >= by && mouseY < by + th;
    }

    @Override public boolean m_7979_(double mx,double my,int button,double dx,double dy){
        // While the overlay is open it gets the drag first; if it returns false, the parent
        // handles it.
        if (transferOpen && PlayerSelectOverlay.mouseDragged(mx,my,transferState)) return true;
        return super.m_7979_(mx,my,button,dx,dy);
    }
    @Override public boolean m_7933_(int keyCode,int scanCode,int modifiers){
        // Key presses reach the parent only when the overlay is closed or does not handle the key.
        if (transferOpen && PlayerSelectOverlay.keyPressed(keyCode,transferState)) return true;
        return super.m_7933_(keyCode,scanCode,modifiers);
    }
    @Override public boolean m_5534_(char codePoint, int modifiers){
        // Typed characters follow the same overlay-first rule as keys and drags.
        if (transferOpen && PlayerSelectOverlay.charTyped(codePoint,transferState)) return true;
        return super.m_5534_(codePoint,modifiers);
    }
}
