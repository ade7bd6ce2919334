/*
 * Draws the reading pane for one opened mail and answers hit tests for its clickable labels, all
 * in view coordinates. renderRead finds the mail by id in EmailClientCache.inbox, draws sender and
 * subject, wraps and scrolls the body, and, when a task is tied to the mail (received tasks are
 * searched before sent ones), narrows the text and lists the task's items in a column on the
 * right. The action labels depend on task state: a deliver label for a REQUESTED task, or reject
 * and complete labels for a deliver-reply mail whose sent task is DELIVERED. renderActionBase,
 * renderActionHover and renderPreviewTooltip draw over parts of that pane, and the is...Hit
 * methods repeat the same positions and sizes, so layout numbers must be changed in both places
 * together.
 */
package yum.gui.computer.email;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

import yum.app.email.EmailRecord;
import yum.app.email.TaskRecord;

/*
 * 邮件阅读相关
 */
public class EmailReadView {
    // 右上角删除按钮图标
    private static final ResourceLocation DELETE_EMAIL = new ResourceLocation("yum", "textures/gui/exe/email/deleteemail.png");

    /**
     * Reads the related task id from the first body argument. Returns -1 for a null mail, a null
     * or empty argument list, or any parse failure; for example, arguments ["42"] give 42 and
     * ["abc"] give -1.
     */
    private static long deliverReplyTaskId(EmailRecord mail) {
        if (mail == null || mail.bodyArgs == null || mail.bodyArgs.isEmpty()) return -1;
        try { return Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable t) { return -1; }
    }

    /**
     * Returns the sent task whose id matches that argument, whose status is DELIVERED and whose
     * recipient equals this mail's sender. An id of 0 or below, including the -1 failure value,
     * yields null at once. A non-null result is what turns on the reject and complete labels.
     */
    static TaskRecord findSentDeliveredTask(EmailRecord mail) {
        long rid = deliverReplyTaskId(mail);
        if (rid <= 0 || mail == null || mail.sender == null) return null;
        for (TaskRecord tr : TaskClientCache.sent) {
            if (tr != null && tr.id == rid && "DELIVERED".equals(tr.status) && tr.recipient != null && tr.recipient.equals(mail.sender)) return tr;
        }
        return null;
    }

    /**
     * Draws nothing if openEmailId is not in the inbox cache. The body rectangle is in view units.
     * bodyScale is the text scale, and emailBodyScroll is the first visible wrapped line; it is
     * clamped here, so callers may pass any value.
     */
    public static void renderRead(GuiGraphics graphics, Font font,
                                  long openEmailId,
                                  int vw, int vh,
                                  int bodyX, int bodyY, int bodyW, int bodyH,
                                  float bodyScale, int emailBodyScroll) {
        EmailRecord cur = null;
        for (EmailRecord r : EmailClientCache.inbox) {
            if (r.id == openEmailId) {
                cur = r;
                break;
            }
        }
        if (cur == null) return;
        //顶部信息（发件人 + 主题，小0.4号）——在正文上方
        int infoX = bodyX;
        int infoY = 2; // 距离顶部
        float infoScale = 0.4f;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(infoScale, infoScale, 1f);
        // Positions are divided by the scale so that they land at the wanted view spot once
        // scaled; for example, infoX 10 gives (10 + 2) / 0.4 = 30, which is drawn at 12.
        int ix = (int) ((infoX + 2) / infoScale);
        int iy = (int) ((infoY) / infoScale);
        // A translation key takes priority over the plain subject. A null subject becomes an empty
        // string, so ellipsize never sees null.
        String subjTop = (cur.subjectKey != null && !cur.subjectKey.isEmpty()) ? Component.m_237115_(cur.subjectKey).getString() : (cur.subject == null ? "" : cur.subject);
        // The width limit is divided by the scale because text is measured in scaled units; for
        // example, bodyW 100 allows 250 font units.
        String top = EmailInboxView.ellipsize(subjTop, (int) (bodyW / infoScale), font);
        // 第一行：发件人（0.4倍率）
        String who = EmailInboxView.ellipsize(EmailInboxView.resolveName(cur.sender), (int) (bodyW / infoScale), font);
        graphics.m_280056_(font, who, ix, iy, 0xFF000000, false);
        // 第二行：主题（0.4倍率）
        graphics.m_280056_(font, top, ix, iy + 9 + Math.round(1f / infoScale), 0xFF000000, false);
        // Closes the scaled block so that the body below starts from the unscaled transform.
        graphics.m_280168_().m_85849_();
        //正文：完整换行 + 垂直滚动（不含任务预览）
        String bodyText;
        if (cur.bodyKey != null && !cur.bodyKey.isEmpty()) {
            List<String> args = cur.bodyArgs == null ? Collections.emptyList() : cur.bodyArgs;
            // The body arguments fill the translation's placeholders. A null list is treated as
            // empty instead of failing.
            bodyText = Component.m_237110_(cur.bodyKey, args.toArray()).getString();
        } else {
            bodyText = cur.body == null ? "" : cur.body;
        }
        // 若为任务邮件：根据收件箱或已发箱（发件人视角）中匹配任务决定是否显示任务块
        TaskRecord taskForMail = null;
        // The inbox is searched first, so if the same mail id links a received and a sent task,
        // the received one is used.
        for (TaskRecord tr : TaskClientCache.inbox) {
            if (tr.emailId == openEmailId) {
                taskForMail = tr;
                break;
            }
        }
        if (taskForMail == null) {
            for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.emailId == openEmailId) {
                    taskForMail = tr;
                    break;
                }
            }
        }
        int textW = bodyW;
        int previewW = 0;
        int pad = LayoutUtil.padding(vw);
        int previewX = 0;
        // Only a linked task reserves the right column. If previewWidth gave 50 and padding gave 4
        // with vw 200 and bodyW 180, textW would be 180 - 50 - 4 - 5 = 121 and previewX would be
        // 146.
        if (taskForMail != null) {
            previewW = LayoutUtil.previewWidth(vw);
            textW = bodyW - previewW - pad - 5;
            previewX = vw - previewW - pad;
        }
        MutableComponent bodyComp = EmailTextUtil.buildStyled(bodyText);
        // The body wraps at the narrowed width in scaled units; for example, 121 / 0.5 = 242.
        List<FormattedCharSequence> lines = font.m_92923_(bodyComp, (int) (textW / bodyScale));
        // The visible line count is (bodyH - 4) / (9 * bodyScale), truncated; bodyH 60 at scale
        // 0.5 gives 56 / 4.5, so 12 lines. Math.max keeps a very small height from going negative.
        int maxLines = Math.max(0, (int) ((bodyH - 4) / (9 * bodyScale)));
        // Clamps the scroll so the last page stays full. With 30 lines, 12 visible and a scroll of
        // 20, start becomes 18. A negative scroll, or fewer lines than fit, gives 0.
        int start = Math.max(0, Math.min(emailBodyScroll, Math.max(0, lines.size() - maxLines)));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(bodyScale, bodyScale, 1f);
        int drawX = (int) ((bodyX + 2) / bodyScale);
        int drawYBase = (int) ((bodyY + 2) / bodyScale);
        // Stops at whichever comes first: a full page or the end of the wrapped lines.
        for (int i = 0; i < maxLines && (start + i) < lines.size(); i++) {
            FormattedCharSequence fc = lines.get(start + i);
            graphics.m_280649_(font, fc, drawX, drawYBase + i * 9, 0xFF000000, false);
        }
        graphics.m_280168_().m_85849_();
        // 仅当为任务邮件时，绘制右侧物品预览区（不影响正文滚动）
        if (taskForMail != null) {
            int previewY = bodyY + pad;
            // Item rows start at y 20 and advance 9 per drawn item. renderPreviewTooltip uses the
            // same start, step and cutoff, so its hover rows match these rows.
            int py = 20;
            if (taskForMail.items != null) {
                for (TaskRecord.TaskItem ti : taskForMail.items) {
                    // Each entry has its own try, so an id that ResourceLocation rejects skips
                    // only that entry. An unknown item gives null and takes no row.
                    try {
                        ResourceLocation id = new ResourceLocation(ti.itemId);
                        Item item = ForgeRegistries.ITEMS.getValue(id);
                        if (item != null) {
                            // A count below 1 still builds a stack of 1, but the badge shows the
                            // raw count.
                            ItemStack stack = new ItemStack(item, Math.max(1, ti.count));
                            if (ti.nbtJson != null && !ti.nbtJson.isEmpty()) {
                                try {
                                    // A malformed NBT string is ignored, and the item is shown
                                    // without a tag.
                                    stack.m_41751_(TagParser.m_129359_(ti.nbtJson));
                                } catch (Exception ignore) {
                                }
                            }
                            // 缩放渲染物品（0.5倍）
                            float ps = 0.5f;
                            int iconX = previewX + 15, iconY = py;
                            graphics.m_280168_().m_85836_();
                            graphics.m_280168_().m_85841_(ps, ps, 1f);
                            graphics.m_280480_(stack, (int) (iconX / ps), (int) (iconY / ps));
                            graphics.m_280168_().m_85849_();
                            // 数量角标（0.4倍率），位于物品图标右侧
                            float cnt = 0.4f;
                            // Works out to iconX + 8, which is the right edge of the 16-pixel icon
                            // drawn at half size.
                            int countX = iconX + (int) (16 * ps) + 10 - 10;
                            int countY = iconY + 2;
                            graphics.m_280168_().m_85836_();
                            graphics.m_280168_().m_85841_(cnt, cnt, 1f);
                            graphics.m_280056_(font, "x" + ti.count, (int) (countX / cnt), (int) (countY / cnt), 0xFF000000, false);
                            graphics.m_280168_().m_85849_();
                            py += 9;
                            // The row step comes before this check, so the last row drawn may end
                            // just past vh - 24.
                            if (py > vh - 24) break;
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
        // 任务动作区：若是“交付任务邮箱回复”（subjectKey == deliverReply），且在“已发送”的关联任务处于 DELIVERED，则显示 完成/拒绝 按钮；否则仅在 REQUESTED 显示“交付”
        boolean isDeliverReplyEmail = (cur.subjectKey != null)
                && cur.subjectKey.equals("yum.gui.email.subject.deliverReply");
        TaskRecord sentDelivered = findSentDeliveredTask(cur);
        boolean showButtons = isDeliverReplyEmail && (sentDelivered != null);
        // The reply labels take priority. The deliver label needs a linked task in REQUESTED state
        // and no reply labels.
        if (taskForMail != null && !showButtons && "REQUESTED".equals(taskForMail.status)) {
            //“交付”文字按钮（0.4倍率），置于右侧预览区上方
            float sInfo = 0.4f;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(sInfo, sInfo, 1f);
            // This is view x previewX + 18 and view y max(0, padding + 7), scaled by 0.4.
            // isDeliverHit and renderActionHover use the same offsets.
            int dx = (int) (((previewX) + 6 + 7 + 5) / sInfo);
            int dy = (int) ((Math.max(0, LayoutUtil.padding(vw) + 6 - 2 + 3)) / sInfo);
            // The label is clipped to 7 characters, and the hit tests measure the same clipped
            // text, so the click width matches the drawn width.
            String label = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.deliver_task"), 7);
            graphics.m_280056_(font, label, dx, dy, 0xFF0044AA, false);
            graphics.m_280168_().m_85849_();
        } else if (showButtons) {
            // 绘制“完成/拒绝”按钮（0.4倍率），位于右上方；z 提升到 300
            float btnScale = 0.4f;
            graphics.m_280168_().m_85836_();
            // Moves the labels forward by 300 in depth so they draw above the other content in the
            // pane.
            graphics.m_280168_().m_252880_(0, 0, 300);
            graphics.m_280168_().m_85841_(btnScale, btnScale, 1f);
            // Complete sits at view x vw - 50 and reject 28 units to its left, both at the top
            // edge. isConfirmHit and isRejectHit use these positions.
            int confirmX = (int) ((vw - 50) / btnScale);
            int confirmY = (int) (0 / btnScale);
            int rejectX = (int) ((vw - 50 - 28) / btnScale);
            int rejectY = confirmY;
            String r = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.reject"), 7);
            String c = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.complete"), 7);
            graphics.m_280056_(font, r, rejectX, rejectY, 0xFF000000, false);
            graphics.m_280056_(font, c, confirmX, confirmY, 0xFF000000, false);
            graphics.m_280168_().m_85849_();
        }
        // 右上角删除图标（0.5倍率），位置为 vw - 右内边距 - 图标宽 - 2
        float tScale = 0.5f;
        // The 10 by 9 icon is drawn at half size, so it covers 5 by 4.5 view units and ends 2
        // units inside the right padding.
        int trashX = vw - (int) (10 * tScale) - pad - 2;
        int trashY = Math.max(0, pad - 2);
        // 使用 0.5 倍率绘制
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(tScale, tScale, 1f);
        // Draws the whole texture, from u and v 0 at size 10 by 9, with the texture size also
        // given as 10 by 9.
        graphics.m_280163_(DELETE_EMAIL, (int) (trashX / tScale), (int) (trashY / tScale), 0, 0, 10, 9, 10, 9);
        graphics.m_280168_().m_85849_();
    }

    /**
     * The hit box starts 2 units left of and above the label origin and is (text width + 4) * 0.4
     * wide, truncated; a text width of 20 gives 9. It does not check whether the labels are
     * currently shown.
     */
    public static boolean isRejectHit(double vx, double vy, int vw, Font font) {
        float s = 0.4f; String text = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.reject"), 7);
        int pad = 2; int x = vw - 50 - 28 - pad; int y = 0 - pad; int w = (int) ((font.m_92895_(text) + pad * 2) * s); int h = (int) ((9 + pad * 2) * s);
        return vx >= x && vx <= x + w && vy >= y && vy <= y + h;
    }

    /**
     * Same box as isRejectHit, but placed at the complete label's x of vw - 50.
     */
    public static boolean isConfirmHit(double vx, double vy, int vw, Font font) {
        float s = 0.4f; String text = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.complete"), 7);
        int pad = 2; int x = vw - 50 - pad; int y = 0 - pad; int w = (int) ((font.m_92895_(text) + pad * 2) * s); int h = (int) ((9 + pad * 2) * s);
        return vx >= x && vx <= x + w && vy >= y && vy <= y + h;
    }

    /**
     * Searches only received tasks, unlike renderRead, which also falls back to sent tasks. A mail
     * linked only to a sent task therefore gets no tooltip.
     */
    public static void renderPreviewTooltip(GuiGraphics g, Font font, int vw, int vh, long openEmailId, int mouseVX, int mouseVY) {
        TaskRecord trCur = null;
        for (TaskRecord tr : TaskClientCache.inbox) {
            if (tr.emailId == openEmailId) {
                trCur = tr;
                break;
            }
        }
        if (trCur == null || trCur.items == null || trCur.items.isEmpty()) return;
        int previewW = LayoutUtil.previewWidth(vw);
        int previewX = vw - previewW - LayoutUtil.padding(vw);
        int py = 20;
        for (TaskRecord.TaskItem ti : trCur.items) {
            // Entries that renderRead skips take no row here either.
            Item rowItem;
            try { rowItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ti.itemId)); } catch (Throwable t) { rowItem = null; }
            if (rowItem == null) continue;
            // The 8 by 8 hot zone is the half-size 16-pixel icon, starting at the same spot
            // renderRead draws it.
            int ix = previewX + 15, iy = py; int iw = 8, ih = 8;
            if (mouseVX >= ix && mouseVX <= ix + iw && mouseVY >= iy && mouseVY <= iy + ih) {
                try {
                    ResourceLocation id = new ResourceLocation(ti.itemId);
                    Item item = ForgeRegistries.ITEMS.getValue(id);
                    if (item != null) {
                        ItemStack stack = new ItemStack(item, Math.max(1, ti.count));
                        if (ti.nbtJson != null && !ti.nbtJson.isEmpty()) {
                            try { stack.m_41751_(TagParser.m_129359_(ti.nbtJson)); } catch (Exception ignore) {}
                        }
                        // Places the tooltip 3 units right of and 6 units below the pointer, at
                        // 0.35 scale.
                        float ts = 0.35f; int tipX = mouseVX + 12 - 12 + 3, tipY = mouseVY + 12 - 6;
                        g.m_280168_().m_85836_(); g.m_280168_().m_85841_(ts, ts, 1f); g.m_280153_(font, stack, (int) (tipX / ts), (int) (tipY / ts)); g.m_280168_().m_85849_();
                    }
                } catch (Throwable ignore) {}
                // Only the first hovered row gets a tooltip, and the loop ends there.
                break;
            }
            py += 9;
            if (py > vh - 24) break;
        }
    }

    /**
     * Repeats renderRead's trash position, giving a box of 5 by 4.5 view units.
     */
    public static boolean isTrashHit(double vx, double vy, int vw) {
        float tScale = 0.5f; int trashX = vw - (int) (10 * tScale) - LayoutUtil.padding(vw) - 2; int trashY = Math.max(0, LayoutUtil.padding(vw) - 2);
        float w = 10 * tScale; float h = 9 * tScale;
        return vx >= trashX && vx <= trashX + w && vy >= trashY && vy <= trashY + h;
    }

    /**
     * Unlike the reject and complete tests, this box has no padding and is exactly the scaled
     * label width by 3 units high. It does not check the task state.
     */
    public static boolean isDeliverHit(double vx, double vy, int vw, Font font) {
        float sInfo = 0.4f; int previewW = LayoutUtil.previewWidth(vw); int previewX = vw - previewW - LayoutUtil.padding(vw);
        int bx = previewX + 6 + 7 + 5; int by = Math.max(0, LayoutUtil.padding(vw) + 6 - 2 + 3);
        String label = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.deliver_task"), 7);
        int w = (int) (font.m_92895_(label) * sInfo); int h = (int) (9 * sInfo);
        return vx >= bx && vx <= bx + w && vy >= by && vy <= by + h;
    }

    /**
     * Draws hover feedback over the pane: it tints the trash icon under the pointer and redraws
     * the deliver label in yellow. It uses the same state rules as renderRead to decide when the
     * deliver label exists.
     */
    public static void renderActionHover(GuiGraphics g, Font font, long openEmailId, int vw, int vh, int mouseVX, int mouseVY) {
        // 基于打开邮件的状态决定哪些按钮需要 hover/交互
        EmailRecord cur = null;
        for (EmailRecord r : EmailClientCache.inbox) { if (r.id == openEmailId) { cur = r; break; } }
        if (cur == null) return;
        // 删除图标 hover 反馈（0.5 倍率）
        float tScaleHover = 0.5f; int trashXHover = vw - (int) (10 * tScaleHover) - LayoutUtil.padding(vw) - 2; int trashYHover = Math.max(0, LayoutUtil.padding(vw) - 2);
        float wHover = 10 * tScaleHover; float hHover = 9 * tScaleHover;
        boolean overTrash = mouseVX >= trashXHover && mouseVX <= trashXHover + wHover && mouseVY >= trashYHover && mouseVY <= trashYHover + hHover;
        if (overTrash) {
            // Reads the left button directly from the GLFW window, so the pressed look follows the
            // live button state on every frame.
            boolean pressed = GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
            g.m_280168_().m_85836_(); g.m_280168_().m_85841_(tScaleHover, tScaleHover, 1f);
            // The tint (1, 1, 0) keeps red and green and drops blue while hovering. The tint (0.6,
            // 0.6, 0.6) darkens the icon while the button is held.
            RenderSystem.setShaderColor(pressed ? 0.6f : 1f, pressed ? 0.6f : 1f, pressed ? 0.6f : 0f, 1f);
            g.m_280163_(DELETE_EMAIL, (int) (trashXHover / tScaleHover), (int) (trashYHover / tScaleHover), 0, 0, 10, 9, 10, 9);
            // Resets the shader colour, otherwise every later draw would keep the tint.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f); g.m_280168_().m_85849_();
        }
        // 任务动作区 hover 高亮
        TaskRecord taskForMail = null;
        for (TaskRecord tr : TaskClientCache.inbox) { if (tr.emailId == openEmailId) { taskForMail = tr; break; } }
        if (taskForMail == null) { for (TaskRecord tr : TaskClientCache.sent) { if (tr.emailId == openEmailId) { taskForMail = tr; break; } } }
        boolean isDeliverReplyEmail = (cur.subjectKey != null) && cur.subjectKey.equals("yum.gui.email.subject.deliverReply");
        TaskRecord sentDelivered = findSentDeliveredTask(cur);
        boolean showButtons = isDeliverReplyEmail && (sentDelivered != null);
        if (taskForMail != null && !showButtons && "REQUESTED".equals(taskForMail.status)) {
            float sInfo = 0.4f; int previewW = LayoutUtil.previewWidth(vw); int previewX = vw - previewW - LayoutUtil.padding(vw);
            int bx = previewX + 6 + 7 + 5; int by = Math.max(0, LayoutUtil.padding(vw) + 6 - 2 + 3);
            String label = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.deliver_task"), 7);
            int w = (int) (font.m_92895_(label) * sInfo); int h = (int) (9 * sInfo);
            boolean hover = mouseVX >= bx && mouseVX <= bx + w && mouseVY >= by && mouseVY <= by + h;
            // Uses the same coordinates as renderRead, so the yellow label covers the drawn one
            // exactly.
            if (hover) { g.m_280168_().m_85836_(); g.m_280168_().m_85841_(sInfo, sInfo, 1f); int dx = (int) (((previewX) + 6 + 7 + 5) / sInfo); int dy = (int) ((Math.max(0, LayoutUtil.padding(vw) + 6 - 2 + 3)) / sInfo); g.m_280056_(font, label, dx, dy, 0xFFFFFF00, false); g.m_280168_().m_85849_(); }
        }
    }

    /**
     * Draws only the reject and complete labels, under the same condition as renderRead. Their
     * depth of 350 places them above renderRead's copies at 300.
     */
    public static void renderActionBase(GuiGraphics g, Font font, long openEmailId, int vw, int vh) {
        // 找到当前邮件
        EmailRecord cur = null;
        for (EmailRecord r : EmailClientCache.inbox) {
            if (r.id == openEmailId) { cur = r; break; }
        }
        if (cur == null) return;

        // 关联任务（收件箱或已发送）
        TaskRecord taskForMail = null;
        for (TaskRecord tr : TaskClientCache.inbox) {
            if (tr.emailId == openEmailId) { taskForMail = tr; break; }
        }
        if (taskForMail == null) {
            for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.emailId == openEmailId) { taskForMail = tr; break; }
            }
        }

        // 仅“交付邮件回复”且存在已发送的 DELIVERED 任务时，显示完成/拒绝
        boolean isDeliverReplyEmail = (cur.subjectKey != null)
                && cur.subjectKey.equals("yum.gui.email.subject.deliverReply");
        TaskRecord sentDelivered = findSentDeliveredTask(cur);
        boolean showButtons = isDeliverReplyEmail && (sentDelivered != null);
        // Returns before any transform is opened, so no closing call is needed.
        if (!showButtons) return;

        // 绘制按钮文字，z 提升到 350
        float btnScale = 0.4f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 350);
        g.m_280168_().m_85841_(btnScale, btnScale, 1f);
        int confirmX = (int) ((vw - 50) / btnScale);
        int confirmY = (int) (0 / btnScale);
        int rejectX = (int) ((vw - 50 - 28) / btnScale);
        int rejectY = confirmY;
        String r = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.reject"), 7);
        String c = EmailInboxView.clipChars(I18n.m_118938_("yum.gui.email.complete"), 7);
        // 黑色文字
        g.m_280056_(font, r, rejectX, rejectY, 0xFF000000, false);
        g.m_280056_(font, c, confirmX, confirmY, 0xFF000000, false);
        g.m_280168_().m_85849_();
    }
}
