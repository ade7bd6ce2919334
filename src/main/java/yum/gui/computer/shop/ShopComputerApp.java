/*
 * Embeds the shop UI in a desktop window: ShopUI draws at the background texture's own size,
 * inside a translated and scaled matrix, and mouse positions are mapped back into that local
 * space. Each render and input handler resolves the same size, asks DesktopLayout for the window
 * at VIEW_SCALE, and converts screen coordinates with toTexX/toTexY minus the window origin,
 * divided by its scale. Opening requests fresh listings. A click on the 4x4 close button only sets
 * a flag, which the owner must poll with consumeCloseRequested and then call close. While open,
 * keyboard and pointer input goes to ShopUI's static handlers.
 */
package yum.gui.computer.shop;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import org.lwjgl.glfw.GLFW;

import yum.core.network.NetworkManager;
import yum.gui.computer.desktop.DesktopLayout;
import yum.network.packets.shop.RequestListingsC2S;

/**
 * 电脑内的商店界面，复用 ShopUI 的完整 UI 渲染
 * 通过纹理缩放嵌入到桌面窗口中，模拟电脑显示的效果
 */
public final class ShopComputerApp {
    public static final ResourceLocation ICON = new ResourceLocation("yum", "textures/gui/exe/shop/shop.png");

    // 缩放因子：电脑应用区域 = 纹理尺寸 * VIEW_SCALE
    private static final float VIEW_SCALE = 0.8f;
    /**
     * Cached background size, shared by every instance; zero means not loaded yet, and
     * ensureSizeLoaded fills it once.
     */
    private static int MAIN_W = 0, MAIN_H = 0;

    /**
     * Every handler returns early while this is 0, so a closed app ignores all input.
     */
    private int view = 0; // 0=closed, 1=open
    /**
     * Set only by a close-button click and cleared by consumeCloseRequested or close.
     */
    private boolean closeRequested = false;

    public void open() {
        this.view = 1;
        ShopUI.openHelpPopupIfNeeded();
        // 打开时自动请求最新商品列表
        NetworkManager.getChannel().sendToServer(new RequestListingsC2S());
    }

    public void close() {
        this.view = 0;
        this.closeRequested = false;
    }

    public boolean isOpen() { return view != 0; }

    /**
     * Reads and resets in one step, so a single click is reported exactly once.
     */
    public boolean consumeCloseRequested() {
        boolean r = closeRequested;
        closeRequested = false;
        return r;
    }

    public void renderInDesktop(GuiGraphics graphics, Font font, DesktopLayout layout, int mouseX, int mouseY) {
        if (view == 0) return;

        // 加载原始纹理尺寸
        ensureSizeLoaded();
        // Falls back to the layout's texture size if the cached size is still zero.
        int vw = (MAIN_W <= 0) ? layout.texW : MAIN_W;
        int vh = (MAIN_H <= 0) ? layout.texH : MAIN_H;

        // 计算窗口位置和缩放后尺寸
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);

        // 使用 GuiGraphics 的矩阵来缩放渲染
        graphics.m_280168_().m_85836_();
        // Moves the origin to the window corner and then scales, so ShopUI can draw in 0..vw,
        // 0..vh local units.
        graphics.m_280168_().m_252880_(wnd.ex, wnd.ey, 0.0F);
        graphics.m_280168_().m_85841_(wnd.es, wnd.es, 1.0F);

        // 在本地坐标系中渲染（0,0 到 vw,vh）
        graphics.m_280163_(ShopUI.BG, 0, 0, 0.0F, 0.0F, vw, vh, vw, vh);

        // 将屏幕坐标转换为本地坐标传给 ShopUI 渲染
        int mvx = (int)((layout.toTexX(mouseX) - wnd.ex) / wnd.es);
        // Example: with toTexX giving 120, ex 40 and es 0.8, mvx = (120-40)/0.8 = 100 local
        // pixels.
        int mvy = (int)((layout.toTexY(mouseY) - wnd.ey) / wnd.es);
        ShopUI.render(graphics, font, vw, vh, mvx, mvy);

        // Restores the matrix before the close button, so the button is placed in unscaled texture
        // space.
        graphics.m_280168_().m_85849_();

        // 渲染关闭按钮（不缩放）
        int bx = wnd.ex + wnd.ew - 4;
        int by = wnd.ey;
        graphics.m_280168_().m_85836_();
        // The large depth offset keeps the button above the shop content drawn earlier.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 1000.0F);
        graphics.m_280163_(ShopUI.OFF, bx, by, 0.0F, 0.0F, 4, 4, 4, 4);

        // 悬停效果
        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);
        // Both bounds are inclusive, matching the hit test in mouseClicked.
        boolean overClose = sx >= bx && sx <= bx + 4 && sy >= by && sy <= by + 4;
        if (overClose) {
            // Render has no click event, so the left button state is polled from GLFW directly; 1
            // is GLFW_PRESS.
            boolean pressed = GLFW.glfwGetMouseButton(
                Minecraft.m_91087_().m_91268_().m_85439_(),
                0
            ) == 1;
            // Hover tints the button yellow (blue 0), and pressing tints it grey (0.6 on every
            // channel). The colour is reset right after, so later draws are not tinted.
            RenderSystem.setShaderColor(pressed ? 0.6f : 1.0f, pressed ? 0.6f : 1.0f, pressed ? 0.6f : 0.0f, 1.0f);
            graphics.m_280163_(ShopUI.OFF, bx, by, 0.0F, 0.0F, 4, 4, 4, 4);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        graphics.m_280168_().m_85849_();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button, DesktopLayout layout) {
        if (view == 0) return false;
        ensureSizeLoaded();
        int vw = (MAIN_W <= 0) ? layout.texW : MAIN_W;
        int vh = (MAIN_H <= 0) ? layout.texH : MAIN_H;
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);

        // 关闭按钮
        int bx = wnd.ex + wnd.ew - 4;
        int by = wnd.ey;
        // Checked before forwarding, so a click on the button never reaches ShopUI.
        if (sx >= bx && sx <= bx + 4 && sy >= by && sy <= by + 4) {
            closeRequested = true;
            return true;
        }

        // 转换为本地坐标并传给 ShopUI
        int mvx = (int)((sx - wnd.ex) / wnd.es);
        int mvy = (int)((sy - wnd.ey) / wnd.es);
        if (ShopUI.mouseClicked(mvx, mvy, button, vw, vh)) {
            // The click sound plays only when ShopUI reports that it handled the click.
            playClick();
            return true;
        }
        // Returns true even for clicks outside the window, so nothing behind the open app receives
        // them.
        return true; // 打开时拦截所有点击
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta, DesktopLayout layout) {
        if (view == 0) return false;
        ensureSizeLoaded();
        int vw = (MAIN_W <= 0) ? layout.texW : MAIN_W;
        int vh = (MAIN_H <= 0) ? layout.texH : MAIN_H;
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);
        // Scrolling outside the window returns false, unlike clicks, so other handlers can take
        // it.
        if (sx >= wnd.ex && sx <= wnd.ex + wnd.ew && sy >= wnd.ey && sy <= wnd.ey + wnd.eh) {
            double mvx = (sx - wnd.ex) / wnd.es;
            double mvy = (sy - wnd.ey) / wnd.es;
            return ShopUI.mouseScrolled(mvx, mvy, delta, vw, vh);
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, DesktopLayout layout) {
        // Only left-button drags are forwarded.
        if (view == 0 || button != 0) return false;
        ensureSizeLoaded();
        int vw = (MAIN_W <= 0) ? layout.texW : MAIN_W;
        int vh = (MAIN_H <= 0) ? layout.texH : MAIN_H;
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);
        if (sx >= wnd.ex && sx <= wnd.ex + wnd.ew && sy >= wnd.ey && sy <= wnd.ey + wnd.eh) {
            double mvx = (sx - wnd.ex) / wnd.es;
            double mvy = (sy - wnd.ey) / wnd.es;
            return ShopUI.mouseDragged(mvx, mvy, button, vw, vh);
        }
        return false;
    }

    /**
     * Forwarded without a position check, so a drag that ends outside the window still ends in
     * ShopUI.
     */
    public void mouseReleased(int button) {
        if (view == 0) return;
        ShopUI.mouseReleased(button);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (view == 0) return false;
        return ShopUI.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        if (view == 0) return false;
        return ShopUI.charTyped(codePoint, modifiers);
    }

    /**
     * Reads the background image's pixel size from the resource manager once. Missing resources
     * and read errors are swallowed.
     */
    private static void ensureSizeLoaded() {
        if (MAIN_W > 0 && MAIN_H > 0) return;
        try {
            var mc = Minecraft.m_91087_();
            var resOpt = mc.m_91098_().m_213713_(ShopUI.BG);
            if (resOpt.isPresent()) {
                try (var in = resOpt.get().m_215507_(); NativeImage im = NativeImage.m_85058_(in)) {
                    MAIN_W = im.m_84982_();
                    MAIN_H = im.m_85084_();
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        // Any failure leaves 256x256 in the cache, so loading is not retried afterwards.
        if (MAIN_W <= 0 || MAIN_H <= 0) { MAIN_W = 256; MAIN_H = 256; }
    }

    private static void playClick() {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) sm.m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12632_, 1.6F));
    }
}
