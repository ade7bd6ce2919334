/*
 * Desktop screen that draws a texture with email, bank and shop icons; a double left click on an
 * icon opens that app. Each handler builds a fresh DesktopLayout from the current screen size and
 * the static, lazily loaded texture size. Input goes first to the bank view if bankView is
 * non-zero, then to the email app, then to the shop app, then to the desktop. Apps ask to close
 * through consumeCloseRequested, which is checked after each frame and after clicks routed to an
 * open app.
 */
package yum.gui.computer.desktop;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvents;

import yum.gui.computer.bank.BankUI;
import yum.gui.computer.email.EmailComputerApp;
import yum.gui.computer.shop.ShopComputerApp;

public class MainComputerScreen extends Screen {

    private static final ResourceLocation DESKTOP =
            new ResourceLocation("yum", "textures/gui/computergui/desktop.png");

    private static final ResourceLocation BANK_ICON =
            new ResourceLocation("yum", "textures/gui/exe/bank/bankicon.png");

    /**
     * Size of the box in screen pixels that the desktop is fitted into, centred on the screen.
     */
    private static final int TARGET_W = 400;
    private static final int TARGET_H = 250;

    /**
     * Icon size in texture pixels; the click rectangles in m_6375_ hardcode the same 10-pixel
     * extent and must match it.
     */
    private static final int ICON_W = 10;
    private static final int ICON_H = 10;

    private static final int COLOR_TEXT_WHITE = 0xFFFFFFFF;

    /**
     * Zero means not loaded yet. The values are static, so they are shared by every instance and
     * loaded at most once.
     */
    private static int TEX_W = 0;
    private static int TEX_H = 0;

    /**
     * Zero means the bank is closed; any other value draws BankUI on top and gives it clicks, keys
     * and chars.
     */
    private int bankView = 0;
    private final BankUI bankUI = new BankUI();

    private final EmailComputerApp emailApp = new EmailComputerApp();
    private final ShopComputerApp shopApp = new ShopComputerApp();
    /**
     * Per-icon double-click state: a button of -1 means no first click is pending, and 0 means a
     * left click is waiting for a second one.
     */
    private long lastEmailIconClickMs = 0L;
    private int lastEmailIconClickButton = -1;
    private long lastBankIconClickMs = 0L;
    private int lastBankIconClickButton = -1;
    private long lastShopIconClickMs = 0L;
    private int lastShopIconClickButton = -1;

    public MainComputerScreen() {
        super(Component.m_237115_("gui.yum.maincomputer.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        bankUI.init();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        // Must run before the layout is built, because DesktopLayout divides by TEX_W and TEX_H.
        ensureDesktopSizeLoaded();
        DesktopLayout layout = new DesktopLayout(this.f_96543_, this.f_96544_, TEX_W, TEX_H, TARGET_W, TARGET_H);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(layout.lbx, layout.lby, 0);
        g.m_280168_().m_85841_(layout.s, layout.s, 1f);

        g.m_280163_(DESKTOP, 0, 0, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);

        // Mouse position in texture pixels, the same space as the icon positions below, so the
        // hover tests can compare them directly.
        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);

        // Hover labels are suppressed while any app is open, so the cursor over an app window does
        // not highlight the icons under it.
        boolean anyOpen = bankView != 0 || emailApp.isOpen() || shopApp.isOpen();

        int emailX = 10;
        int emailY = 10;
        g.m_280163_(EmailComputerApp.ICON, emailX, emailY, 0, 0, ICON_W, ICON_H, ICON_W, ICON_H);
        if (!anyOpen && sx >= emailX && sx <= emailX + ICON_W && sy >= emailY && sy <= emailY + ICON_H) {
            renderIconLabel(g, Component.m_237115_("yum.gui.desktop.email_label"), emailX, emailY);
        }

        int bankX = 10;
        int bankY = 30;
        g.m_280163_(BANK_ICON, bankX, bankY, 0, 0, ICON_W, ICON_H, ICON_W, ICON_H);
        if (!anyOpen && sx >= bankX && sx <= bankX + ICON_W && sy >= bankY && sy <= bankY + ICON_H) {
            renderIconLabel(g, Component.m_237115_("yum.gui.desktop.bank_label"), bankX, bankY);
        }

        int shopX = 10;
        int shopY = 50;
        g.m_280163_(ShopComputerApp.ICON, shopX, shopY, 0, 0, ICON_W, ICON_H, ICON_W, ICON_H);
        if (!anyOpen && sx >= shopX && sx <= shopX + ICON_W && sy >= shopY && sy <= shopY + ICON_H) {
            renderIconLabel(g, Component.m_237115_("yum.gui.desktop.shop_label"), shopX, shopY);
        }

        // главные приложения
        emailApp.renderInDesktop(g, this.f_96547_, layout, this.f_96543_, this.f_96544_, mouseX, mouseY);
        shopApp.renderInDesktop(g, this.f_96547_, layout, mouseX, mouseY);

        g.m_280168_().m_85849_();

        // Pending close requests are applied every frame, not only after clicks.
        handleCloseRequests();
        emailApp.renderTooltip(g, this.f_96547_);
        // The bank is drawn last, after the desktop transform has been restored, using the full
        // screen size and raw mouse coordinates.
        if (bankView != 0) bankUI.render(g, this.f_96547_, this.f_96543_, this.f_96544_, mouseX, mouseY);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }



    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the bank is open it takes every click; a false result from bankUI closes it, and
        // the click is still consumed.
        if (bankView != 0) {
            if (!bankUI.mouseClicked(mouseX, mouseY, button)) bankView = 0;
            return true;
        }

        ensureDesktopSizeLoaded();
        DesktopLayout layout = new DesktopLayout(this.f_96543_, this.f_96544_, TEX_W, TEX_H, TARGET_W, TARGET_H);
        // Clicks outside the fitted desktop go to the base class.
        if (!layout.contains(mouseX, mouseY)) return super.m_6375_(mouseX, mouseY, button);

        // An open email app receives every click inside the desktop, even over the icons. Email is
        // checked before shop, so if both are open the email app wins.
        if (emailApp.isOpen()) {
            boolean handled = emailApp.mouseClicked(mouseX, mouseY, button, layout);
            handleCloseRequests();
            return handled;
        }

        if (shopApp.isOpen()) {
            boolean handled = shopApp.mouseClicked(mouseX, mouseY, button, layout);
            handleCloseRequests();
            return handled;
        }

        // Only the left button activates icons; other buttons are consumed without effect.
        if (button != 0) return true;

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);

        // Inclusive hit boxes matching the icon positions and sizes used in rendering.
        if (sx >= 10 && sx <= 20 && sy >= 10 && sy <= 20) {
            return onEmailIconLeftClick();
        }

        if (sx >= 10 && sx <= 20 && sy >= 30 && sy <= 40) {
            return onBankIconLeftClick();
        }

        if (sx >= 10 && sx <= 20 && sy >= 50 && sy <= 60) {
            return onShopIconLeftClick();
        }

        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The release is forwarded to the shop only, and always reaches the base class as well.
        if (shopApp.isOpen()) {
            shopApp.mouseReleased(button);
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        ensureDesktopSizeLoaded();
        DesktopLayout layout = new DesktopLayout(this.f_96543_, this.f_96544_, TEX_W, TEX_H, TARGET_W, TARGET_H);
        // Unlike clicks, scroll and drag do no containment check and ignore the bank. The shop is
        // tried only if the email app did not handle the event.
        if (emailApp.isOpen() && emailApp.mouseScrolled(mouseX, mouseY, delta, layout)) return true;
        if (shopApp.isOpen() && shopApp.mouseScrolled(mouseX, mouseY, delta, layout)) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        ensureDesktopSizeLoaded();
        DesktopLayout layout = new DesktopLayout(this.f_96543_, this.f_96544_, TEX_W, TEX_H, TARGET_W, TARGET_H);
        if (emailApp.isOpen() && emailApp.mouseDragged(mouseX, mouseY, button, layout)) return true;
        if (shopApp.isOpen() && shopApp.mouseDragged(mouseX, mouseY, button, layout)) return true;
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Forwarded to the email app only.
     */
    public void onTaskSync() {
        emailApp.onTaskSync();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (bankView != 0) {
            // A false result closes the bank; the key is consumed either way.
            if (!bankUI.keyPressed(keyCode, modifiers)) bankView = 0;
            return true;
        }
        if (emailApp.isOpen() && emailApp.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (shopApp.isOpen() && shopApp.keyPressed(keyCode, scanCode, modifiers)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Unlike keys, the bank's result is returned as it is, and a false result does not close
        // the bank.
        if (bankView != 0) return bankUI.charTyped(codePoint, modifiers);
        if (emailApp.isOpen() && emailApp.charTyped(codePoint, modifiers)) return true;
        if (shopApp.isOpen() && shopApp.charTyped(codePoint, modifiers)) return true;
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }


    /**
     * Reads the width and height of the DESKTOP image once, decoding it with NativeImage; both
     * streams are closed by try-with-resources. Any exception is swallowed.
     */
    private static void ensureDesktopSizeLoaded() {
        if (TEX_W > 0 && TEX_H > 0) return;
        try {
            var mc = Minecraft.m_91087_();
            var resOpt = mc.m_91098_().m_213713_(DESKTOP);
            Resource res = resOpt.orElse(null);
            if (res != null) {
                try (var in = res.m_215507_(); NativeImage img = NativeImage.m_85058_(in)) {
                    TEX_W = img.m_84982_();
                    TEX_H = img.m_85084_();
                }
            }
        } catch (Exception ignored) {}
        // If the lookup was empty or failed, 256×256 is used. Because that value is positive, the
        // load is never retried.
        if (TEX_W <= 0 || TEX_H <= 0) {
            TEX_W = 256;
            TEX_H = 256;
        }
    }

    /**
     * Each app is checked on its own, so both can close in the same call; consuming the request
     * clears it so it is not acted on twice.
     */
    private void handleCloseRequests() {
        if (emailApp.consumeCloseRequested()) {
            emailApp.close();
        }
        if (shopApp.consumeCloseRequested()) {
            shopApp.close();
        }
    }

    private void renderIconLabel(GuiGraphics g, Component label, int iconX, int iconY) {
        // Draws 0x40FFFFFF, which is translucent white, over the icon's rectangle as a hover
        // highlight.
        g.m_280509_(iconX, iconY, iconX + ICON_W, iconY + ICON_H, 0x40FFFFFF);
        float ts = 0.4f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(ts, ts, 1f);
        // Because the text is scaled by ts, its position is divided by ts so it lands just under
        // the icon. For the bank icon at (10,30): (27,100)×0.4 = (10.8,40).
        g.m_280614_(this.f_96547_, label, (int) ((iconX + 1) / ts), (int) ((iconY + ICON_H) / ts), COLOR_TEXT_WHITE, false);
        g.m_280168_().m_85849_();
    }

    /**
     * A second left click within 350 ms opens the app. For example, clicks at 1000 and 1300 ms
     * open it, while at 1000 and 1400 ms the second click only becomes the new first click.
     */
    private boolean onEmailIconLeftClick() {
        long now = System.currentTimeMillis();
        if (lastEmailIconClickButton == 0 && now - lastEmailIconClickMs <= 350L) {
            // Resetting the state means a third quick click starts a new pair instead of opening
            // the app again.
            resetEmailClick();
            playDesktopClick(1.6f);
            emailApp.open();
            return true;
        }
        lastEmailIconClickMs = now;
        lastEmailIconClickButton = 0;
        return true;
    }

    private boolean onBankIconLeftClick() {
        long now = System.currentTimeMillis();
        if (lastBankIconClickButton == 0 && now - lastBankIconClickMs <= 350L) {
            resetBankClick();
            playDesktopClick(1.6f);
            // Any non-zero value opens the bank; 1 is the value used here.
            bankView = 1;
            return true;
        }
        lastBankIconClickMs = now;
        lastBankIconClickButton = 0;
        return true;
    }

    private boolean onShopIconLeftClick() {
        long now = System.currentTimeMillis();
        if (lastShopIconClickButton == 0 && now - lastShopIconClickMs <= 350L) {
            resetShopClick();
            playDesktopClick(1.6f);
            shopApp.open();
            return true;
        }
        lastShopIconClickMs = now;
        lastShopIconClickButton = 0;
        return true;
    }

    private void resetEmailClick() {
        lastEmailIconClickMs = 0L;
        lastEmailIconClickButton = -1;
    }

    private void resetShopClick() {
        lastShopIconClickMs = 0L;
        lastShopIconClickButton = -1;
    }

    private void resetBankClick() {
        lastBankIconClickMs = 0L;
        lastBankIconClickButton = -1;
    }

    private void playDesktopClick(float pitch) {
        // Returns silently when f_96541_ or its m_91106_() is null, so no sound plays.
        if (this.f_96541_ == null || this.f_96541_.m_91106_() == null) {
            return;
        }
        this.f_96541_.m_91106_()
                .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12632_, pitch));
    }
}
