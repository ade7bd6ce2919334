/*
 * Draws a phone home screen: a background image, a status bar, a grid of app icons with labels and
 * hover tooltips, and a home label at the bottom, then lets the parent class render on top. On the
 * first icon render, each icon texture is looked up in the resource manager once. The results are
 * cached in static flags that every instance shares, and a missing or failing texture is drawn as
 * a gray square. A left click is checked first against the inherited back button, which closes the
 * screen, and then against the same icon grid the renderer uses, opening the shop, bank or email
 * app.
 */
package yum.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yum.gui.bank.BankPhoneApp;
import yum.gui.emailapp.EmailPhoneApp;
import yum.gui.shop.ShopPhoneApp;

@OnlyIn(Dist.CLIENT)
public class PhoneHomeScreen extends PhoneApp {
    // 手机背景和图标资源
    private static final ResourceLocation PHONE_BACKGROUND = new ResourceLocation("yum", "textures/gui/phonebackground.png");
    private static final ResourceLocation SHOP_ICON = new ResourceLocation("yum", "textures/gui/shop/shop.png");
    private static final ResourceLocation MARKET_ICON = new ResourceLocation("yum", "textures/gui/shop/market.png");
    private static final ResourceLocation SETTINGS_ICON = new ResourceLocation("yum", "textures/gui/shop/settings.png");
    private static final ResourceLocation BANK_ICON = new ResourceLocation("yum", "textures/gui/bank/bankicon.png");
    private static final ResourceLocation EMAIL_ICON = new ResourceLocation("yum", "textures/gui/exe/email/emailicon.png");
    
    // 图标可用性标志
    private static boolean shopIconAvailable = true;
    private static boolean marketIconAvailable = true;
    private static boolean settingsIconAvailable = true;
    private static boolean bankIconAvailable = true;
    private static boolean emailIconAvailable = true;
    /**
     * These flags are static, so a result found or changed by one home screen carries over to
     * every later one. Nothing here resets the checked flag, so the resource probe runs only once.
     */
    private static boolean iconAvailabilityChecked = false;
    
    public PhoneHomeScreen() {
        super(Component.m_237115_("gui.yum.phone.home"));
    }
    
    /**
     * The drawing order sets the layering: the app background first, then the phone image, the
     * status bar, the icons and the navigation label, and finally the parent's widgets on top of
     * them all.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // 渲染应用背景（继承自PhoneApp）
        renderAppBackground(graphics);
        
        // 渲染手机背景
        RenderSystem.setShaderTexture(0, PHONE_BACKGROUND);
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        // Draws a region the size of the phone display area from a texture whose dimensions are
        // given as 128 by 232, so the image is shown one to one only when the area has that size.
        graphics.m_280163_(PHONE_BACKGROUND, phoneArea.x, phoneArea.y, 0, 0, phoneArea.width, phoneArea.height, 128, 232);
        
        // 渲染状态栏
        renderStatusBar(graphics);
        
        // 渲染应用图标
        renderAppIcons(graphics, mouseX, mouseY);
        
        // 渲染底部导航
        renderBottomNavigation(graphics, mouseX, mouseY);
        
        // 调用父类渲染
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }
    
    /**
     * The bar starts 8 px below the phone's top edge and always uses a fixed width of 128 rather
     * than the display area's width. For example, a time text 30 px wide is drawn at x + 49.
     */
    @Override
    protected void renderStatusBar(GuiGraphics graphics) {
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int statusBarHeight = 16;
        int statusBarY = phoneArea.y + 8;
        int statusBarX = phoneArea.x;
        int statusBarWidth = 128;
        
        // 时间显示在中央
        String timeText = "12:34";
        int timeTextWidth = this.f_96547_.m_92895_(timeText);
        graphics.m_280056_(this.f_96547_, timeText, statusBarX + (statusBarWidth - timeTextWidth) / 2, statusBarY + 9, 0xFFFFFF, false);
        
        // 简单的信号和电池图标
        graphics.m_280509_(statusBarX + 8, statusBarY + 4, statusBarX + 12, statusBarY + 12, 0xFFFFFFFF);
        // The two white bars are 4 px wide and share the bottom edge statusBarY + 12. The first is
        // 8 px tall and the second 6 px tall.
        graphics.m_280509_(statusBarX + 16, statusBarY + 6, statusBarX + 20, statusBarY + 12, 0xFFFFFFFF);
    }
    
    /**
     * Lays out the apps in rows of two, and draws for each one either its texture or a gray
     * square, then a shortened label, and a highlight with a tooltip when hovered.
     */
    private void renderAppIcons(GuiGraphics graphics, int mouseX, int mouseY) {
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        
        // 确保图标可用性已检查
        ensureIconAvailabilityChecked();
        
        // 应用列表，每排两个图标
        AppInfo[] apps = {new AppInfo("shop", SHOP_ICON),
                          new AppInfo("bank", BANK_ICON),
                          new AppInfo("email", EMAIL_ICON)};
        
        // These evaluate to x + 29 and y + 30. The click handler repeats the same numbers, so the
        // two must be changed together or clicks will miss the drawn icons.
        int startX = phoneArea.x + 16 + 13;
        int startY = phoneArea.y + 60 - 20 - 10;
        int iconSize = 32;
        int spacing = 8;
        
        for (int i = 0; i < apps.length; i++) {
            AppInfo app = apps[i];
            // Each step is 40 px (32 icon plus 8 spacing). Index 0 is at (startX, startY), index 1
            // at (startX + 40, startY), and index 2 wraps to (startX, startY + 40).
            int x = startX + (i % 2) * (iconSize + spacing);
            int y = startY + (i / 2) * (iconSize + spacing);
            
            // 检查鼠标是否悬停在图标上（用于工具提示）
            boolean isHovered = isMouseOverIcon(mouseX, mouseY, x, y, iconSize);
            
            // An icon counts as available only when its cached flag is true and it has a texture.
            // Ids that isIconAvailable does not know always give false.
            boolean iconAvailable = isIconAvailable(app.id) && app.iconTexture != null;
            
            // 如果图标不可用或为空，用灰色背景替换
            if (!iconAvailable) {
                graphics.m_280509_(x, y, x + iconSize, y + iconSize, 0xFF444444);
            }
            
            // 绘制图标（如果可用）
            if (app.iconTexture != null && iconAvailable) {
                // If drawing throws, the full gray box was not drawn this frame because the icon
                // counted as available, so a 16 px placeholder is drawn instead. The flag is then
                // cleared, and later frames and later screens show the full gray box.
                try {
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.setShaderTexture(0, app.iconTexture);
                    graphics.m_280163_(app.iconTexture, x, y, 0, 0, iconSize, iconSize, iconSize, iconSize);
                    RenderSystem.disableBlend();
                } catch (Exception e) {
                    // 纹理加载失败时用纯色占位符替换
                    graphics.m_280509_(x + 8, y + 8, x + 24, y + 24, 0xFF666666);
                    setIconAvailability(app.id, false);
                }
            }
            
            // 绘制应用名称
            final String appName = abbreviate(I18n.m_118938_("gui.yum.phone.app." + app.id), 5);
            int textWidth = this.f_96547_.m_92895_(appName);
            int textX = x + (iconSize - textWidth) / 2;
            int textY = y + iconSize + 4;
            graphics.m_280056_(this.f_96547_, appName, textX, textY, 0xFFFFFF, false);
            
            // 仅在悬停时显示工具提示
            if (isHovered) {
                // 悬停效果 - 仅悬停时的高亮框
                graphics.m_280509_(x - 1, y - 1, x + iconSize + 1, y + iconSize + 1, 0x80FFFFFF);
                
                // 悬停时的工具提示
                graphics.m_280557_(this.f_96547_, Component.m_237115_("gui.yum.phone.app." + app.id), mouseX, mouseY);
            }
        }
    }

    /** 按 codepoints 截断，确保最大字符数 max，同时不破坏代理对 */
    private String abbreviate(String s, int max) {
        // A null input gives an empty string rather than an exception.
        if (s == null) return "";
        int cps = s.codePointCount(0, s.length());
        if (cps <= max) return s;
        // For example, a 7 code point name with max 5 keeps 5 code points plus "…". Math.max turns
        // a negative max into 0, which gives just "…".
        int end = s.offsetByCodePoints(0, Math.max(0, max));
        return s.substring(0, end) + "…"; // 用单一省略号表示截断
    }
    
    /**
     * m_213713_ returns an Optional, so each flag records only whether the resource exists at the
     * time of this first call.
     */
    private void ensureIconAvailabilityChecked() {
        if (iconAvailabilityChecked) return;
        ResourceManager rm = Minecraft.m_91087_().m_91098_();
        shopIconAvailable = rm.m_213713_(SHOP_ICON).isPresent();
        marketIconAvailable = rm.m_213713_(MARKET_ICON).isPresent();
        settingsIconAvailable = rm.m_213713_(SETTINGS_ICON).isPresent();
        bankIconAvailable = rm.m_213713_(BANK_ICON).isPresent();
        emailIconAvailable = rm.m_213713_(EMAIL_ICON).isPresent();
        iconAvailabilityChecked = true;
    }
    
    private void renderBottomNavigation(GuiGraphics graphics, int mouseX, int mouseY) {
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int navHeight = 56;
        // The label is drawn 188 px below the phone's top edge and centered on the full display
        // width, unlike the fixed-width status bar.
        int navY = phoneArea.y + 176;
        
        // 在导航区域顶部显示主页文字
        String homeText = I18n.m_118938_("gui.yum.phone.home");
        int textWidth = this.f_96547_.m_92895_(homeText);
        int textX = phoneArea.x + (phoneArea.width - textWidth) / 2;
        int textY = navY + 12;
        
        graphics.m_280056_(this.f_96547_, homeText, textX, textY, 0xFFFFFF, false);
    }
    
    // 验证鼠标悬停在图标上
    private boolean isMouseOverIcon(double mouseX, double mouseY, int iconX, int iconY, int iconSize) {
        // The test is half-open: an icon at x = 10 of size 32 covers mouse x from 10 up to, but
        // not including, 42. This keeps neighboring icons from both matching an edge pixel.
        return mouseX >= iconX && mouseX < iconX + iconSize && 
               mouseY >= iconY && mouseY < iconY + iconSize;
    }
    
    /**
     * Replaces the current screen with a new instance of the chosen app, so each click starts a
     * fresh app.
     */
    private void handleAppClick(String appId) {
        // 处理应用点击
        switch (appId) {
            case "shop":
                this.f_96541_.m_91152_(new ShopPhoneApp());
                break;
            case "bank":
                this.f_96541_.m_91152_(new BankPhoneApp());
                break;
            case "email":
                this.f_96541_.m_91152_(new EmailPhoneApp());
                break;
            // 未实现的应用占位符
            case "market":
            case "settings":
            // These ids and any unknown ids fall through without changing the screen.
            default:
                // 保持在主界面
                break;
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. The back button is tested before the icons, so a
        // click where they overlap goes back.
        if (button == 0) {
            // 首先检查返回按钮（继承自PhoneApp）
            if (handleBackButtonClick(mouseX, mouseY)) {
                this.f_96541_.m_91152_(null); // 返回游戏
                return true;
            }
            
            // 检查应用图标点击
            PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
            
            // This array must list the apps in the same order as in renderAppIcons, so that the
            // same index maps to the same position on screen.
            AppInfo[] apps = {new AppInfo("shop", SHOP_ICON),
                              new AppInfo("bank", BANK_ICON),
                              new AppInfo("email", EMAIL_ICON)};
            int startX = phoneArea.x + 29;
            int startY = phoneArea.y + 30;
            int iconSize = 32;
            int spacing = 8;
            
            for (int i = 0; i < apps.length; i++) {
                int x = startX + (i % 2) * (iconSize + spacing);
                int y = startY + (i / 2) * (iconSize + spacing);
                
                // The first icon under the mouse wins. The 8 px spacing keeps icons from
                // overlapping.
                if (isMouseOverIcon(mouseX, mouseY, x, y, iconSize)) {
                    handleAppClick(apps[i].id);
                    return true;
                }
            }
        }
        
        // 调用父类处理
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * The id is used as the key for the translation, the availability flag and the click dispatch.
     */
    private static class AppInfo {
        final String id;
        final ResourceLocation iconTexture;
        
        AppInfo(String id, ResourceLocation iconTexture) {
            this.id = id;
            this.iconTexture = iconTexture;
        }
    }
    
    /**
     * An unknown id gives false, which makes the renderer draw a gray box.
     */
    private boolean isIconAvailable(String appId) {
        switch (appId) {
            case "shop": return shopIconAvailable;
            case "bank": return bankIconAvailable;
            case "market": return marketIconAvailable;
            case "settings": return settingsIconAvailable;
            case "email": return emailIconAvailable;
            default: return false;
        }
    }
    
    /**
     * An unknown id is ignored and leaves every flag unchanged.
     */
    private void setIconAvailability(String appId, boolean available) {
        switch (appId) {
            case "shop": shopIconAvailable = available; break;
            case "bank": bankIconAvailable = available; break;
            case "market": marketIconAvailable = available; break;
            case "settings": settingsIconAvailable = available; break;
            case "email": emailIconAvailable = available; break;
        }
    }
}
