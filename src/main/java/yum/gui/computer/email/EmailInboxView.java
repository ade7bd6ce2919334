/*
 * Draws the inbox from EmailClientCache.inbox as fixed-height rows, newest first. Each row gets a
 * scaled button texture as background, with a hover or press tint, and then three ellipsized text
 * lines: subject, sender with date, and body. getClickedEmailId repeats the same sort and row
 * arithmetic to map a vertical position back to an email id, so the two must change together. The
 * button texture's size is read once and cached, with a 12×12 fallback. The label helpers center
 * short, clipped text at 0.4 scale inside a button box.
 */
package yum.gui.computer.email;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import yum.app.email.EmailRecord;

// 渲染层-收件箱
public class EmailInboxView {
    /**
     * For example, a line height of 9 at scale 1.0 gives 27 + 2 = 29. At scale 0.5 it gives 13.5 +
     * 2, which rounds to 16.
     */
    public static int entryHeight(int lineHeight, float listScale) {
        return Math.round(lineHeight * listScale * 3 + GAP_VIEW);
    }
    // 本地按钮贴图参数
    private static final ResourceLocation NEW_EMAIL_BUTTON = new ResourceLocation("yum", "textures/gui/exe/email/newemailbutton.png");
    /**
     * A value of 0 means the texture size has not been read yet.
     */
    private static int BTN_W = 0;
    private static int BTN_H_SRC = 0;
    private static final int GAP_VIEW = 2;

    /**
     * Reads the texture only while either size is still 0. Errors are ignored, and the 12×12
     * fallback ends further attempts because the sizes are then non-zero.
     */
    private static void ensureButtonDims() {
        if (BTN_W == 0 || BTN_H_SRC == 0) {
            try {
                Minecraft mc = Minecraft.m_91087_();
                Resource res = mc.m_91098_().m_213713_(NEW_EMAIL_BUTTON).orElse(null);
                if (res != null) {
                    try (InputStream in = res.m_215507_()) {
                        NativeImage img = NativeImage.m_85058_(in);
                        BTN_W = img.m_84982_();
                        BTN_H_SRC = img.m_85084_();
                        // The image is loaded only to learn its size, so it is closed right away.
                        img.close();
                    }
                }
            } catch (Exception ignore) {}
            if (BTN_W == 0 || BTN_H_SRC == 0) { BTN_W = 12; BTN_H_SRC = 12; } // 回退
        }
    }

    /**
     * Passing Integer.MIN_VALUE for the mouse position makes the hover test below always false, so
     * no tint is drawn.
     */
    public static void renderList(GuiGraphics graphics, Font font, int listX, int listY, int listW, int listH, float listScale, int inboxScroll) {
        // 兼容旧调用：不绘制悬停/按下覆盖，仅渲染内容与按钮
        renderList(graphics, font, listX, listY, listW, listH, listScale, inboxScroll, Integer.MIN_VALUE, Integer.MIN_VALUE, false);
    }

    /**
     * 渲染收件箱列表
     * @param graphics DrawContext上下文
     * @param font 字体渲染器
     * @param listX 列表区域左边界
     * @param listY 列表区域上边界
     * @param listW 列表区域宽度
     * @param listH 列表区域高度
     * @param listScale 缩放系数
     * @param inboxScrollY 滚动偏移量，修改此变量即可滚动
     */
    public static void renderList(GuiGraphics graphics, Font font, int listX, int listY, int listW, int listH, float listScale, int inboxScrollY, int mouseX, int mouseY, boolean mouse_leftDown) {
        // 按时间倒序排列
        List<EmailRecord> sorted = new ArrayList<>(EmailClientCache.inbox);
        // Sorting a copy leaves the shared cache order untouched. Negating the timestamp gives
        // newest first, and equal timestamps keep their cache order because the sort is stable.
        sorted.sort(Comparator.comparingLong(e -> -e.timestamp));

        // 计算每个条目的高度（字体行高 9）
        int entryHView = entryHeight(9, listScale);
        // 列表总高度
        int totalH = sorted.size() * entryHView;

        // 先渲染 newemailbutton 作为每封邮件的“阅读区”背景
        ensureButtonDims();
        for (int i = 0; i < sorted.size(); i++) {
            // For example, with listY 50, row height 16, i = 2 and scroll 10, the row top is 50 +
            // 2 + 32 − 10 = 74.
            int entryYView = listY + GAP_VIEW + i * entryHView - inboxScrollY;
            // Only rows fully outside the list band are skipped. A row that overlaps an edge is
            // drawn whole.
            if (entryYView + entryHView < listY || entryYView > listY + listH) continue; // 不在可视区域
            int targetH = 15; // 调整阅读窗大小
            // The background is always scaled to 15 px high whatever listScale is. With the
            // 12-pixel fallback this gives s = 1.25 and a width of 15.
            float s = targetH / (float) BTN_H_SRC; // 竖直缩放
            int scaledW = Math.max(1, (int) (BTN_W * s)); // 阅读区的窗口宽度
            // The push and pop pair keeps this translate and scale limited to the texture draw.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(listX, entryYView - GAP_VIEW, 0);
            graphics.m_280168_().m_85841_(s, s, 1);
            graphics.m_280163_(NEW_EMAIL_BUTTON, 0, 0, 0, 0, BTN_W, BTN_H_SRC, BTN_W, BTN_H_SRC);
            graphics.m_280168_().m_85849_();

            // 悬停白色/按下黑色半透明遮罩（像素坐标）
            int drawWpx = scaledW; // 按缩放后的宽度
            int pxX = listX;       // 像素坐标：从 listX 开始画
            int pxY = entryYView - GAP_VIEW; // 覆盖高度与条目一致，包含上方 gap
            int pxH = entryHView;
            // The hit box is the scaled background width by one row height, starting GAP_VIEW
            // above the row. Its right edge counts as inside, but its bottom edge does not.
            boolean hovered = (mouseX >= pxX && mouseX <= pxX + drawWpx && mouseY >= pxY && mouseY < pxY + pxH);
            if (mouseY < listY || mouseY > listY + listH) hovered = false; // 超出列表不覆盖
            if (hovered) {
                boolean pressed = mouse_leftDown;
                // A press gives black at alpha 0x60, and a hover only gives white at alpha 0x40,
                // both in ARGB.
                int alpha = pressed ? 0x60 : 0x40; // 96 或 64
                int color = pressed ? (alpha << 24) : ((alpha << 24) | 0x00FFFFFF);
                graphics.m_280509_(pxX, pxY, pxX + drawWpx, pxY + pxH, color);
            }
        }

        // 然后在阅读区上方渲染文字
        graphics.m_280168_().m_85836_();
        // All text below is drawn inside this scale, so screen coordinates are divided by
        // listScale before use.
        graphics.m_280168_().m_85841_(listScale, listScale, 1);
        // 添加缩进（例如根据阅读区比例或固定像素）。这里使用相对于 listW 的比例
        int indentPx = Math.max(12, (int) (listW * 0.08));
        int startVX = listX + indentPx;
        startVX += 7; // 额外右移 7 像素
        // 列宽比例，超出部分截断
        int subjectWView = (int) (listW * 0.45);
        int senderWView = (int) (listW * 0.25);
        int bodyWView = (int) (listW * 0.3);

        float subjScale = 0.5f;
        float bodyScale = 0.5f;

        // All three lines share one left edge, converted into listScale space.
        int subjectX = (int) (startVX / listScale);
        int senderX = subjectX;
        int bodyX = subjectX;

        for (int i = 0; i < sorted.size(); i++) {
            int entryYView = listY + GAP_VIEW + i * entryHView - inboxScrollY;
            if (entryYView + entryHView < listY || entryYView > listY + listH) continue;
            EmailRecord rec = sorted.get(i);
            // This is the row top in listScale space, raised by 3.
            int startY = (int) (entryYView / listScale) - 3;

            // 优先使用国际化键
            String mainSubject = "";
            if (rec.subjectKey != null && !rec.subjectKey.isEmpty()) {
                // A non-empty translation key wins over the raw subject. The body below follows
                // the same rule, with bodyArgs as format arguments.
                mainSubject = Component.m_237115_(rec.subjectKey).getString();
            } else {
                mainSubject = rec.subject == null ? "" : rec.subject;
            }

            String senderName = rec.senderName == null ? "" : rec.senderName;
            // The date is formatted as month-day in the default time zone, and the sender is shown
            // before the date when a sender name is present.
            String dateStr = new SimpleDateFormat("MM-dd").format(new Date(rec.timestamp));

            String mainBody = "";
            if (rec.bodyKey != null && !rec.bodyKey.isEmpty()) {
                List<String> args = rec.bodyArgs == null ? Collections.emptyList() : rec.bodyArgs;
                mainBody = Component.m_237110_(rec.bodyKey, args.toArray()).getString();
            } else {
                mainBody = rec.body == null ? "" : rec.body;
            }

            // 自动换行会费时间和性能,这里为了加速处理一行显示不完就只显示一行
            //主题
            mainSubject = ellipsize(mainSubject, (int) (subjectWView / (listScale * subjScale)), font);
            //发件人
            String senderDisplay = senderName.isEmpty() ? dateStr : (senderName + "  " + dateStr);
            // The sender line has no extra scale, so only listScale is divided out.
            senderDisplay = ellipsize(senderDisplay, (int) (senderWView / listScale), font);
            //正文
            mainBody = ellipsize(mainBody, (int) (bodyWView / (listScale * bodyScale)), font);
            // 颜色
            int subjColor = 0xFF000000;
            // Unread mail shows the sender in blue and read mail in gray.
            int senderColor = rec.read ? 0xFF666666 : 0xFF0044AA;
            int bodyColor = 0xFF333333;
            //绘制主题
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(subjScale, subjScale, 1);
            // Dividing by subjScale cancels the nested scale so the subject lands at subjectX and
            // startY + 2 in listScale space.
            graphics.m_280056_(font, mainSubject, (int) (subjectX / subjScale), (int) (startY / subjScale) + 2, subjColor, false);
            graphics.m_280168_().m_85849_();
            //发件人
            graphics.m_280056_(font, senderDisplay, senderX, startY + 9, senderColor, false);
            //绘制正文内容
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(bodyScale, bodyScale, 1);
            // The body sits two line heights (18) below startY, at half scale.
            graphics.m_280056_(font, mainBody, (int) (bodyX / bodyScale), (int) ((startY + 9 * 2) / bodyScale), bodyColor, false);
            graphics.m_280168_().m_85849_();
        }

        // This pops the listScale push made before the text loop.
        graphics.m_280168_().m_85849_();
    }

    /**
     * 处理收件箱点击
     * @param vx 鼠标x坐标
     * @param vy 鼠标y坐标
     * @param listX 列表区域左边界
     * @param listY 列表区域上边界
     * @param listW 列表区域宽度
     * @param listH 列表区域高度
     * @param listScale 缩放系数
     * @param inboxScrollY 当前滚动偏移量
     * @param font 字体渲染器
     * @return 被点击邮件的ID，如果未点中则返回-1
     */
    public static long getClickedEmailId(double vx, double vy, int listX, int listY, int listW, int listH, float listScale, int inboxScrollY, Font font) {
        if (EmailClientCache.inbox.isEmpty()) return -1L;
        if (vy < listY || vy > listY + listH) return -1L;

        int entryHView = entryHeight(9, listScale);
        // The row is chosen from the vertical position alone. For example, vy 80, listY 50, scroll
        // 10 and row height 16 give (80 − 52 + 10) / 16 = 2.375, which becomes 2. Because the cast
        // truncates toward zero, points in the top 2 px gap still map to row 0.
        int index = (int) ((vy - (listY + GAP_VIEW) + inboxScrollY) / entryHView);

        List<EmailRecord> sorted = new ArrayList<>(EmailClientCache.inbox);
        // This must match renderList's order so the index points at the row that was drawn.
        sorted.sort(Comparator.comparingLong(e -> -e.timestamp));

        if (index >= 0 && index < sorted.size()) {
            return sorted.get(index).id;
        }

        return -1L;
    }

    /**
     * 解析发件人UUID为姓名（当前始终返回空字符串）
     * @param id UUID
     * @return 姓名
     */
    public static String resolveName(UUID id) {
        // Always returns an empty string, whatever the id.
        return "";
    }

    /**
     * 省略过长的文本
     * @param text 文本内容
     * @param maxWidth 最大宽度
     * @param font 字体渲染器
     * @return 省略后的文本
     */
    public static String ellipsize(String text, int maxWidth, Font font) {
        // Returns the text unchanged if it fits. Otherwise it returns an empty string if "..."
        // alone does not fit, or else drops one character at a time until the prefix plus "..."
        // fits; the prefix can shrink to nothing, leaving just "...". Each step measures the whole
        // prefix again.
        if (font.m_92895_(text) <= maxWidth) return text;
        String ell = "...";
        int ellW = font.m_92895_(ell);
        if (ellW > maxWidth) return "";
        int end = text.length();
        while (end > 0 && font.m_92895_(text.substring(0, end)) + ellW > maxWidth) {
            end--;
        }
        return text.substring(0, Math.max(0, end)) + ell;
    }

    /**
     * 渲染发送按钮文字。
     */
    public static void renderSendButtonLabel(GuiGraphics graphics, Font font, int btnX, int btnY, int btnW, int btnH, boolean hovered) {
        final Component btnText = Component.m_237115_("yum.gui.email.compose.page_label");
        // The label is clipped to 4 code points, and "..." is added when it is longer.
        final String label = clipChars(btnText.getString(), 4);
        final float scale = 0.4f;

        int boxW = (btnW > 0) ? btnW : 12;
        int boxH = (btnH > 0) ? btnH : 12;
        float textWpx = font.m_92895_(label) * scale;
        float textHpx = 9 * scale;

        // Centering is worked out in screen pixels and then divided by the scale. For example,
        // btnX 100, box width 20 and a 30-unit label (12 px) give (100 + 4) / 0.4 = 260.
        int tx = (int) ((btnX + (boxW - textWpx) / 2.0f) / scale);
        int ty = (int) ((btnY + (boxH - textHpx) / 2.0f) / scale);
        // Math.round(2.5f) is 3 scaled units, so the text always rises by about 1.2 px and also
        // moves left by the same amount when hovered.
        int yShift = Math.round(1.0f / scale);
        int xShift = hovered ? Math.round(1.0f / scale) : 0;

        int textColorARGB = 0xFF124F7A; // 统一深蓝色

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        graphics.m_280056_(font, label, tx - xShift, ty - yShift, textColorARGB, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * The home label is drawn exactly like the back label.
     */
    public static void renderHomeLabel(GuiGraphics graphics, Font font, int btnX, int btnY, int btnW, int btnH, boolean hovered) {
        renderBackButtonLabel(graphics, font, btnX, btnY, btnW, btnH, hovered);
    }

    public static void renderBackButtonLabel(GuiGraphics graphics, Font font, int btnX, int btnY, int btnW, int btnH, boolean hovered) {
        final Component btnText = Component.m_237115_("yum.gui.email.home");
        // Unlike the send label, this label keeps up to 5 code points and gets no fixed upward
        // shift.
        final String label = clipChars(btnText.getString(), 5);
        final float scale = 0.4f;

        int boxW = (btnW > 0) ? btnW : 12;
        int boxH = (btnH > 0) ? btnH : 12;
        float textWpx = font.m_92895_(label) * scale;
        float textHpx = 9 * scale;

        int tx = (int) ((btnX + (boxW - textWpx) / 2.0f) / scale);
        int ty = (int) ((btnY + (boxH - textHpx) / 2.0f) / scale);
        int shift = hovered ? Math.round(1.0f / scale) : 0;

        int textColorARGB = 0xFF124F7A;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        graphics.m_280056_(font, label, tx - shift, ty, textColorARGB, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * 将字符串按 Unicode 码点截取前 maxChars 个，后续追加 "...".
     */
    public static String clipChars(String s, int maxChars) {
        // A null input yields the literal text "Null".
        if (s == null) return "Null";
        int length = s.codePointCount(0, s.length());
        if (length <= maxChars) return s;
        // Counting by code points keeps surrogate pairs whole. For example, "abcdef" with a limit
        // of 4 gives "abcd...".
        int endIndex = s.offsetByCodePoints(0, Math.max(0, maxChars));
        return s.substring(0, endIndex) + "...";
    }
}
