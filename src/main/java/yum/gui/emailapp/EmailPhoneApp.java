/*
 * Shows the phone inbox from EmailClientCache.inbox as a scrollable list of 28-pixel rows. Clicks
 * go to one of three places: the back arrow returns to PhoneHomeScreen, the white bar near the
 * bottom opens EmailComposeScreen, and a row opens EmailReadScreen for that record. Drawing,
 * clicking and scrolling each work out the same layout again from getPhoneDisplayArea() instead of
 * storing it, so their constants (list top at y + 24, list height area.height - 60, button at
 * area.height - 36) must change together. The only state is scrollOffs, which the wheel handler
 * writes and the other two read.
 */
package yum.gui.emailapp;

import com.mojang.blaze3d.systems.RenderSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import yum.app.email.EmailRecord;
import yum.gui.PhoneApp;
import yum.gui.PhoneHomeScreen;
import yum.gui.computer.email.EmailClientCache;
import yum.gui.computer.email.EmailController;

public class EmailPhoneApp extends PhoneApp {
    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/email/phonebackground.png");

    /**
     * Fraction of the overflow height from 0 to 1, not a pixel count, so it stays valid when the
     * inbox size or the display height changes.
     */
    private float scrollOffs;

    public EmailPhoneApp() {
        super(Component.m_237115_("yum.gui.email.title"));
    }

    @Override
    protected void m_7856_() {
        // Runs each time this method is called; the inbox list itself is read again from the
        // static cache on every frame rather than copied here.
        EmailController.get().onOpenEmailApp();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.renderAppBackground(g);

        // 绘制背景
        RenderSystem.setShaderTexture(0, BG);
        PhoneApp.PhoneRect area = this.getPhoneDisplayArea();
        // Copies the area.width by area.height region from the top-left of a texture declared as
        // 128x232 pixels.
        g.m_280163_(BG, area.x, area.y, 0, 0, area.width, area.height, 128, 232);

        // 顶部状态栏与返回按钮
        renderStatusBar(g);
        renderBackButton(g, mx, my);

        // 底部“写邮件”按钮
        renderComposeButton(g, mx, my);

        // 绘制邮件列表内容
        int listY = area.y + 24;
        // The list band ends at area.y + area.height - 36, which is exactly the top of the compose
        // button, so the two never overlap.
        int listH = area.height - 60;

        List<EmailRecord> list = EmailClientCache.inbox;
        if (list.isEmpty()) {
            g.m_280653_(f_96547_, Component.m_237115_("yum.gui.email.empty"), area.x + area.width / 2, listY + listH / 2 - 4, 0xFF888888);
        } else {
            int itemH = 28;
            int contentH = list.size() * itemH;
            // Example: listH 172 and 10 mails give contentH 280 and maxScroll 108; a scrollOffs of
            // 0.5 then shifts every row up by 54 pixels.
            int maxScroll = Math.max(0, contentH - listH);
            int scrollY = (int)(scrollOffs * maxScroll);

            // Clipping is set to the list band here and turned off after the loop, so rows that
            // are only partly visible are cut at the band edges.
            g.m_280588_(area.x, listY, area.x + area.width, listY + listH);
            for (int i = 0; i < list.size(); i++) {
                EmailRecord mail = list.get(i);
                int y = listY + i * itemH - scrollY;
                // Skips only rows that lie wholly outside the band; rows that are partly inside
                // still draw and are clipped.
                if (y + itemH < listY || y > listY + listH) continue;

                int itemX = area.x + 16, itemW = area.width - 32;
                // The hover test uses the inset item column, and its bottom edge is exclusive so
                // that two neighbouring rows are never both highlighted.
                boolean isHovered = mx >= itemX && mx <= itemX + itemW && my >= y && my < y + itemH;
                if (isHovered) {
                    g.m_280509_(itemX, y, itemX + itemW, y + itemH, 0xFFE0E0E0); // 悬停效果
                } else {
                    g.m_280509_(itemX, y, itemX + itemW, y + itemH, 0xFFD3D3D3);
                }

                // 边框
                g.m_280509_(itemX, y, itemX + 4, y + itemH, 0xFFBABABA); // 左边框
                g.m_280509_(itemX + itemW - 4, y, itemX + itemW, y + itemH, 0xFFBABABA); // 右边框

                // 未读状态指示：左侧蓝色竖条
                if (!mail.read) {
                    // Drawn after the left border, so an unread mail's blue bar covers part of
                    // that border.
                    g.m_280509_(itemX, y + 4, itemX + 3, y + itemH - 4, 0xFF4488FF);
                }

                // 若存在 subjectKey 则显示翻译后的主题
                String subj = mail.subjectKey != null ? I18n.m_118938_(mail.subjectKey, new Object[0]) : mail.subject;
                if (subj == null) subj = "";
                int textColor = mail.read ? 0xFF333333 : 0xFF000000;
                g.m_280056_(f_96547_, f_96547_.m_92834_(subj, itemW - 50), itemX + 8, y + 6, textColor, false);

                // 显示日期
                String dateStr = new SimpleDateFormat("MM-dd").format(new Date(mail.timestamp));
                int dateW = f_96547_.m_92895_(dateStr);
                g.m_280056_(f_96547_, dateStr, itemX + itemW - dateW - 4, y + 6, 0xFF888888, false);

                // 发件人显示
                String sender = mail.senderName == null ? "" : mail.senderName;
                if (!sender.isEmpty()) {
                    g.m_280056_(f_96547_, f_96547_.m_92834_(sender, itemW - 60), itemX + 8, y + 16, 0xFFAAAAAA, false);
                }
            }
            g.m_280618_(); // 禁用裁剪
        }

        // Called last, so anything the parent draws lies on top of the list.
        super.m_88315_(g, mx, my, pt);
    }
    // 底部“写邮件”按钮（仅白底）
    private void renderComposeButton(GuiGraphics g, int mx, int my) {
        PhoneApp.PhoneRect area = this.getPhoneDisplayArea();
        int itemX = area.x + 16;
        int itemW = area.width - 32;
        int x = itemX;
        // The button is a 20-pixel band from area.height - 36 to area.height - 16; m_6375_ tests
        // the same rectangle.
        int y = area.y + area.height - 36; // 底部按钮高度
        boolean h =  mx >= x && mx <= x + itemW && my >= y && my <= y + 20;
        // 顶部细分隔线
        g.m_280509_(x, y - 1, x + itemW, y, 0x22000000);
        // 底部按钮背景（纯白），使用同列宽
        g.m_280509_(x, y, x + itemW, y + 20, 0xFFFFFFFF);
        // 居中显示加号
        String plus = "+";
        int plusW = f_96547_.m_92895_(plus);
        int px = x + (itemW - plusW) / 2;
        g.m_280056_(f_96547_, plus, px, y + 6, 0xFF888888, false);
    }


    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // The back arrow is tested before every other region, so it takes priority wherever the
        // regions overlap.
        if (handleBackButtonClick(mx, my)) { Minecraft.m_91087_().m_91152_(new PhoneHomeScreen()); return true; }

        // 检测点击底部按钮（是否点在那块白底）
        PhoneApp.PhoneRect area = this.getPhoneDisplayArea();
        int itemX = area.x + 16;
        int itemW = area.width - 32;
        int cx = itemX;
        int cy = area.y + area.height - 36;
        if (mx >= cx && mx <= cx + itemW && my >= cy && my <= cy + 20) {
            // 打开 EmailComposeScreen
            Minecraft.m_91087_().m_91152_(new EmailComposeScreen());
            return true;
        }

        // 检测点击邮件条目
        int listY = area.y + 24, listH = area.height - 60;
        // The list hit test covers the full display width, not just the inset item column.
        if (mx >= area.x && mx <= area.x + area.width && my >= listY && my <= listY + listH) {
            int itemH = 28, scrollY = (int)(scrollOffs * Math.max(0, EmailClientCache.inbox.size() * itemH - listH));
            // Example: with scrollY 54, a click 10 pixels below listY gives (10 + 54) / 28 = 2,
            // which opens the third mail.
            int idx = ((int)my - listY + scrollY) / itemH;
            if (idx >= 0 && idx < EmailClientCache.inbox.size()) {
                Minecraft.m_91087_().m_91152_(new EmailReadScreen(EmailClientCache.inbox.get(idx)));
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int itemH = 28;
        int maxScroll = Math.max(0, EmailClientCache.inbox.size() * itemH - (this.getPhoneDisplayArea().height - 60));
        // Each delta unit moves the offset by itemH / maxScroll, which is exactly one 28-pixel
        // row; the result is clamped to 0..1, and an inbox that fits leaves scrollOffs unchanged.
        if (maxScroll > 0) scrollOffs = (float)Mth.m_14008_(scrollOffs - (delta / (maxScroll / (double)itemH)), 0.0, 1.0);
        // Always reports the scroll as handled, even when nothing scrolls.
        return true;
    }

    // 返回按钮渲染与点击实现
    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        PhoneApp.PhoneRect phoneArea = this.getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16; // 左边距
        int aY = phoneArea.y + 26;      // 箭头纵坐标
        String backText = "←";
        // 仅绘制箭头
        int bx = leftPad;
        // The arrow's top edge lands at area.y + 16, the same edge handleBackButtonClick uses for
        // its hit box.
        int by = aY - 10;
        graphics.m_280056_(this.f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }

    @Override
    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        PhoneApp.PhoneRect phoneArea = this.getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        // The hit box is the arrow's text width by 10 pixels, from area.y + 16 up to but not
        // including area.y + 26.
        int aY = phoneArea.y + 26;
        String backText = "←";
        int tw = this.f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        return (mouseX >= bx && mouseX < bx + tw && mouseY >= by && mouseY < by + th);
    }
}
