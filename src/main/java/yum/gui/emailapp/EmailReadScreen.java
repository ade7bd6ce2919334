/*
 * Shows one email on the phone display. Setup wraps the body once and links a task record from the
 * cached inbox or sent lists. Each frame then draws the subject (as a scrolling marquee when too
 * wide), the date, a divider, the body lines, and any task attachments and action buttons inside a
 * clipped, scrollable viewport, followed by a scroll bar, tooltips, a delete icon and an optional
 * item-selection overlay. The click, wheel and drag handlers each re-derive the content height and
 * button visibility that render uses, so their layout arithmetic must stay in step. Reject or
 * overlay-confirmed completion sets actionLocked, which hides that button pair.
 */
package yum.gui.emailapp;

import com.mojang.blaze3d.systems.RenderSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import yum.app.email.EmailRecord;
import yum.app.email.TaskRecord;
import yum.gui.PhoneApp;
import yum.gui.computer.email.EmailController;
import yum.gui.computer.email.EmailItemSelectOverlay;
import yum.gui.computer.email.EmailTextUtil;
import yum.gui.computer.email.NetClient;
import yum.gui.computer.email.TaskClientCache;

/**
 * Builds on PhoneApp, which supplies the display area, status bar and back-button hooks; the
 * back-button hooks are overridden at the end to draw and hit-test a bare arrow.
 */
public class EmailReadScreen extends PhoneApp {
    /**
     * Drawn over the display area at render time, declared to the draw call as a 128x232 texture.
     */
    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/email/phonebackground.png");
    /**
     * 16x16 icon drawn near the bottom-right corner; clicking it deletes this mail.
     */
    private static final ResourceLocation DELETE_BTN = new ResourceLocation("yum", "textures/gui/exe/email/deleteemail.png");
    private final EmailRecord mail;
    /**
     * Task linked to this mail by emailId. It is null when neither cache holds a match, and it is
     * assigned only during setup.
     */
    private TaskRecord task;
    /**
     * Wrapped body, built once in setup. Every height calculation below adds 10 px per entry.
     */
    private List<FormattedCharSequence> lines;
    /**
     * Scroll position as a fraction from 0 to 1 of the current maxScroll. The wheel and drag
     * handlers clamp it, and render multiplies it by maxScroll to get pixels.
     */
    private float scrollOffs;
    /**
     * While open, this overlay receives every click and wheel event. Its confirmed flag and
     * selected slots decide whether confirmTask is sent.
     */
    private EmailItemSelectOverlay.State confirmOverlayState = new EmailItemSelectOverlay.State();
    /**
     * Set after a reject or a confirmed completion so the reject/complete pair stops showing. It
     * is only ever set to true in this class.
     */
    private boolean actionLocked = false;
    /**
     * Tooltips are collected during the clipped, translated content pass and drawn afterwards in
     * screen space; both are cleared at the start of each frame.
     */
    private List<net.minecraft.util.FormattedCharSequence> tooltipToRender = null;
    private net.minecraft.world.item.ItemStack itemTooltipToRender = null;

    /**
     * The title comes from a translation key. A read mark is sent by id only when the record says
     * it is unread.
     */
    public EmailReadScreen(EmailRecord mail) {
        super(Component.m_237115_("yum.gui.email.read"));
        this.mail = mail;
        if (!mail.read) {
            NetClient.markRead(mail.id);
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A non-empty translation key wins over the literal body. The wrap width is never below
        // 50 px, so a narrow display still gets a usable width: an area 80 wide gives 40, which is
        // raised to 50.
        String raw = mail.bodyKey != null && !mail.bodyKey.isEmpty() ? I18n.m_118938_(mail.bodyKey, mail.bodyArgs != null ? mail.bodyArgs.toArray() : new Object[0]) : mail.body;
        int splitWidth = Math.max(50, getPhoneDisplayArea().width - 40);
        lines = this.f_96547_.m_92923_(EmailTextUtil.buildStyled(raw), splitWidth);
        // Cleared first so that a repeated setup call re-derives the link from the current cache
        // contents instead of keeping an earlier match.
        this.task = null;
        // The inbox is searched before the sent list and the first match wins, so a mail matched
        // in both lists links to the inbox record.
        for (TaskRecord tr : TaskClientCache.inbox) {
            if (tr.emailId == mail.id) {
                task = tr;
                break;
            }
        }
        // The sent list is consulted only when no inbox task points at this mail.
        if (task == null) {
            for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.emailId == mail.id) {
                    task = tr;
                    break;
                }
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Reset every frame so a tooltip appears only while the pointer is over its target during
        // this frame.
        this.tooltipToRender = null;
        this.itemTooltipToRender = null;
        renderAppBackground(g);
        RenderSystem.setShaderTexture(0, BG);
        PhoneRect area = getPhoneDisplayArea();
        g.m_280163_(BG, area.x, area.y, 0, 0, area.width, area.height, 128, 232);
        renderStatusBar(g); // Add status bar
        renderBackButton(g, mx, my); // Add back button

        // Content starts 20 px in and 30 px below the top of the display. viewH leaves a further
        // 20 px below the viewport, so the vertical margins total 50.
        int contentX = area.x + 20;
        int startY = area.y + 30;
        int viewH = area.height - 50;
        
        // A delivery reply is recognised either by its subject translation key or by its literal
        // subject string.
        boolean isDeliverReplyEmail = (mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) ||
                "交付回复".equals(mail.subject);
        // With a linked task, the delegator side holds only when the sent cache has that same task
        // id in DELIVERED state. Without a linked task, the first body argument of a
        // deliverReply-keyed mail is read as a task id. A positive id must match a DELIVERED sent
        // task whose recipient is this mail's sender; otherwise any DELIVERED sent task to the
        // sender counts.
        boolean isDelegatorSide = false;
        if (task != null) {
            for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.id == task.id && "DELIVERED".equals(tr.status)) {
                    isDelegatorSide = true;
                    break;
                }
            }
        } else {
            long parsedId = -1L;
            if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                try {
                    // A missing or non-numeric first argument leaves -1, which selects the
                    // sender-only fallback below.
                    parsedId = Long.parseLong(mail.bodyArgs.get(0));
                } catch (Throwable ignored) {
                    parsedId = -1L;
                }
            }
            if (parsedId > 0) {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr != null && tr.id == parsedId && "DELIVERED".equals(tr.status) && tr.recipient != null && tr.recipient.equals(mail.sender)) {
                        isDelegatorSide = true;
                        break;
                    }
                }
            } else {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                        isDelegatorSide = true;
                    }
                }
            }
        }
        
        // The reject/complete pair needs all three conditions, so locking after an action hides it
        // even while the cache still says DELIVERED.
        boolean showButtons = isDeliverReplyEmail && isDelegatorSide && !actionLocked;
        boolean isRequested = task != null && "REQUESTED".equals(task.status);
        
        // Mirrors the space the task section takes when drawn below: a 10 px spacer, a 12 px
        // label, 20 px per item, and 28 px for a button row (4 px gap plus a 24 px advance). For
        // example, a REQUESTED task with 3 items gives 10+12+60+28 = 110.
        int taskH = 0;
        if (task != null || showButtons) {
            taskH += 10; // spacer before task
            if (task != null) {
                taskH += 12; // "Attachments" label
                if (task.items != null) taskH += task.items.size() * 20;
            }
            if (isRequested || showButtons) {
                taskH += 28; // space for button
            }
        }
        
        // The 38 px is the 16 px subject row plus the 12 px date row plus the 10 px divider row.
        // For example, 20 body lines with no task give 238; with a viewH of 182, maxScroll is 56,
        // and scrollOffs 0.5 gives scrollY 28.
        int totalH = 38 + (lines.size() * 10) + taskH;
        int maxScroll = Math.max(0, totalH - viewH);
        int scrollY = (int) (this.scrollOffs * maxScroll);

        // The viewport is clipped and the pose is shifted up by scrollY, so all y values until the
        // matching pop are unscrolled content coordinates.
        g.m_280588_(area.x, startY, area.x + area.width, startY + viewH);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, -scrollY, 0);

        int curY = startY;
        String subj = mail.subjectKey != null ? I18n.m_118938_(mail.subjectKey) : mail.subject;
        if (subj == null) subj = "";
        // The subject is drawn at 1.1x scale, so its allowed width is expressed in unscaled font
        // units. For example, an area 128 wide gives (128-40)/1.1 = 80, which is compared with the
        // raw text width.
        int maxW = (int)((area.width - 40) / 1.1f);
        int textW = this.f_96547_.m_92895_(subj);
        
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(contentX, curY, 0);
        g.m_280168_().m_85841_(1.1f, 1.1f, 1f);
        
        if (textW > maxW) {
             // The offset comes from wall-clock milliseconds times 0.02, so the text moves 20 px
             // per second and repeats every textW+40 px. For example, textW 120 at time 10000
             // gives 200 mod 160 = 40.
             long time = net.minecraft.Util.m_137550_();
             double speed = 0.02;
             int gap = 40;
             int fullLoop = (int)((textW + gap) / speed);
             if (fullLoop <= 0) fullLoop = 1000;
             
             // Simple scroll
             int offset = (int)((time * speed) % (textW + gap));
             
             // Clip the marquee to the subject line
             g.m_280588_(contentX, curY, contentX + (int)(maxW * 1.1f), curY + 12);
             
             // Draw twice so the text wraps around seamlessly
             g.m_280056_(this.f_96547_, subj, -offset, 0, 0xFF000000, false);
             // The second copy sits exactly one period (textW+gap) behind the first, so it fills
             // the gap as the first copy leaves.
             g.m_280056_(this.f_96547_, subj, -offset + textW + gap, 0, 0xFF000000, false);
             
             g.m_280618_(); // Disable scissor
             
             // Tooltip with the full subject
             if (mx >= contentX && mx <= contentX + maxW*1.1f && my + scrollY >= curY && my + scrollY <= curY + 12) {
                 tooltipToRender = this.f_96547_.m_92923_(Component.m_237113_(subj), 150);
             }
        } else {
             g.m_280056_(this.f_96547_, subj, 0, 0, 0xFF000000, false);
        }
        g.m_280168_().m_85849_();
        // Advances 16 px past the scaled subject row, which is the first part of the 38 px header
        // used in the height calculations.
        curY += 16;
        
        // The timestamp is read as epoch milliseconds and formatted in the JVM's default time
        // zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mail.timestamp));
        g.m_280056_(this.f_96547_, date, contentX, curY, 0xFF666666, false);
        curY += 12;
        
        // A one-pixel divider sits 3 px into the 10 px row and stops 20 px short of the right
        // edge.
        g.m_280509_(contentX, curY + 3, area.x + area.width - 20, curY + 4, 0xFFCCCCCC);
        curY += 10;
        
        for (FormattedCharSequence line : lines) {
            // Only lines near the viewport are drawn, with 20 px of slack below it, but every line
            // still advances curY so later rows keep their positions.
            if (curY - scrollY + 12 > startY && curY - scrollY < startY + viewH + 20) {
                 g.m_280649_(this.f_96547_, line, contentX, curY, 0xFF333333, false);
            }
            curY += 10;
        }
        
        // infer related task for Delegator side
        long relatedTaskId = -1L;
        if (task != null) {
            relatedTaskId = task.id;
        } else {
            long parsedId = -1L;
            if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                try { parsedId = Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable ignored) {}
            }
            if (parsedId > 0) {
                relatedTaskId = parsedId;
            } else {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                        relatedTaskId = tr.id;
                        break;
                    }
                }
            }
        }

        // The same condition as the taskH calculation, so the drawn height and the scroll range
        // agree.
        if (task != null || showButtons) {
            curY += 10;
            
            if (task != null) {
                g.m_280056_(this.f_96547_, "附件/任务:", contentX, curY, 0xFF555555, false);
                curY += 12;
                
                if (task.items != null) {
                    for (TaskRecord.TaskItem item : task.items) {
                        // Items outside the viewport are skipped but still advance 20 px, which
                        // keeps the layout identical to taskH.
                        boolean itemVisible = (curY - scrollY + 18 > startY && curY - scrollY < startY + viewH);
                        if (itemVisible) {
                            // An item id missing from the item registry draws nothing but still
                            // uses its 20 px row.
                            net.minecraft.resources.ResourceLocation itemRl = new net.minecraft.resources.ResourceLocation(item.itemId);
                            if (net.minecraftforge.registries.ForgeRegistries.ITEMS.containsKey(itemRl)) {
                                net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(itemRl), item.count);
                                g.m_280480_(stack, contentX, curY);
                                g.m_280370_(this.f_96547_, stack, contentX, curY);
                                
                                String name = stack.m_41786_().getString();
                                String qtyStr = " x" + item.count;
                                int maxTextW = area.width - 48;
                                int qtyW = this.f_96547_.m_92895_(qtyStr);
                                String renderName = name;
                                // The name is cut so that the name plus " xN" fits in width-48,
                                // leaving 6 px for the two dots. For example, maxTextW 80 and a 12
                                // px quantity give a 62 px name prefix followed by "..".
                                if (this.f_96547_.m_92895_(name) + qtyW > maxTextW) {
                                    renderName = this.f_96547_.m_92834_(name, Math.max(0, maxTextW - qtyW - 6)) + "..";
                                }
                                g.m_280056_(this.f_96547_, renderName + qtyStr, contentX + 18, curY + 5, 0xFF000000, false);
                                
                                // Unlike the subject check, this hover test compares the raw
                                // pointer with the item's on-screen top, curY - scrollY.
                                if (mx >= contentX && mx <= contentX + 16 && my >= (curY - scrollY) && my <= (curY - scrollY) + 16) {
                                    itemTooltipToRender = stack;
                                }
                            }
                        }
                        curY += 20;
                    }
                }
            }
            
            // A REQUESTED task gets a single button, capped at 80 px wide. Clicking it opens the
            // compose screen rather than acting here.
            if (task != null && "REQUESTED".equals(task.status)) {
                curY += 4;
                int btnW = Math.min(80, area.width - 40);
                int btnH = 18;
                // Hover is tested in content coordinates by adding scrollY to the pointer.
                boolean hovered = mx >= contentX && mx < contentX + btnW && my + scrollY >= curY && my + scrollY < curY + btnH;
                
                if (curY - scrollY + btnH > startY && curY - scrollY < startY + viewH) {
                    int color = hovered ? 0xFF66FF66 : 0xFF44CC44;
                    g.m_280509_(contentX, curY, contentX + btnW, curY + btnH, color);
                    g.m_280137_(this.f_96547_, "交付/确认", contentX + btnW / 2, curY + 5, 0xFFFFFFFF);
                }
                // The 24 px advance plus the 4 px gap above gives the 28 px reserved in taskH.
                curY += 24;
            } else if (showButtons) {
                curY += 4;
                // Two equal buttons fill width-50, which covers the 20 px margins on each side and
                // the 10 px gap between them. For example, width 128 gives two 39 px buttons, with
                // the second starting 49 px after contentX.
                int btnW = (area.width - 50) / 2;
                int btnH = 18;
                int rejectX = contentX;
                int confirmX = contentX + btnW + 10;
                boolean hoverReject = mx >= rejectX && mx < rejectX + btnW && my + scrollY >= curY && my + scrollY < curY + btnH;
                boolean hoverConfirm = mx >= confirmX && mx < confirmX + btnW && my + scrollY >= curY && my + scrollY < curY + btnH;
                
                if (curY - scrollY + btnH > startY && curY - scrollY < startY + viewH) {
                    g.m_280509_(rejectX, curY, rejectX + btnW, curY + btnH, hoverReject ? 0xFFFF6666 : 0xFFCC4444);
                    g.m_280137_(this.f_96547_, "拒绝", rejectX + btnW / 2, curY + 5, 0xFFFFFFFF);
                    g.m_280509_(confirmX, curY, confirmX + btnW, curY + btnH, hoverConfirm ? 0xFF66FF66 : 0xFF44CC44);
                    g.m_280137_(this.f_96547_, "完成", confirmX + btnW / 2, curY + 5, 0xFFFFFFFF);
                }
                curY += 24;
            }
        }
        
        // Popping the scroll translation and clip means the scroll bar, tooltips and delete icon
        // below use screen coordinates.
        g.m_280168_().m_85849_();
        g.m_280618_();

        if (maxScroll > 0) {
             int sbX = area.x + area.width - 21;
             int sbY = startY;
             int sbH = viewH;
             // The thumb height is proportional to the visible fraction, never below 20 px, and
             // its position spreads scrollOffs over the remaining track. For example, viewH 182
             // and totalH 238 give a 139 px thumb and a 43 px track, so offset 0.5 puts the thumb
             // 21 px down.
             int thumbH = Math.max(20, (int)((viewH / (float)totalH) * sbH));
             int thumbY = sbY + (int)(this.scrollOffs * (sbH - thumbH));
             g.m_280509_(sbX, sbY, sbX + 3, sbY + sbH, 0x20000000);
             g.m_280509_(sbX, thumbY, sbX + 3, thumbY + thumbH, 0x80000000);
        }

        if (tooltipToRender != null) {
            g.m_280168_().m_85836_();
            // Lifted to z 600 so the tooltip draws over item icons and other content.
            g.m_280168_().m_252880_(0.0f, 0.0f, 600.0F);
            g.m_280245_(this.f_96547_, this.tooltipToRender, mx, my);
            g.m_280168_().m_85849_();
        }
        if (itemTooltipToRender != null) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0.0f, 0.0f, 600.0F);
            g.m_280153_(this.f_96547_, itemTooltipToRender, mx, my);
            g.m_280168_().m_85849_();
        }

        // Draw Delete Button at bottom right
        int delX = area.x + area.width - 33;
        int delY = area.y + area.height - 33;
        boolean hoverDel = mx >= delX && mx <= delX + 16 && my >= delY && my <= delY + 16;
        
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(delX, delY, 0);
        if (hoverDel) {
            g.m_280168_().m_85841_(1.1f, 1.1f, 1f);
            g.m_280168_().m_252880_(-0.8f, -0.8f, 0.0f); // Zoom centering: (16*1.1 - 16)/2 = 0.8
        }
        g.m_280163_(DELETE_BTN, 0, 0, 0, 0, 16, 16, 16, 16);
        g.m_280168_().m_85849_();
        
        // Child widgets are drawn after the content so they appear above it.
        super.m_88315_(g, mx, my, pt); // Render children on top

        // The overlay is drawn last so it covers everything, including the child widgets.
        if (confirmOverlayState.open) {
            EmailItemSelectOverlay.renderMobile(g, this.f_96547_, area.x, area.y, area.width, area.height, confirmOverlayState, mx, my);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX, my = (int) mouseY;
        // While the overlay is open, every click is consumed whether or not the overlay used it.
        if (confirmOverlayState.open) {
            PhoneRect area = getPhoneDisplayArea();
            if (EmailItemSelectOverlay.mouseClickMobile(mx, my, area.x, area.y, area.width, area.height, confirmOverlayState)) {
                // A confirmation shows up as the overlay having just closed with confirmed set.
                // The task id then comes from the linked task, else from the parsed first body
                // argument, else from the first DELIVERED sent task to the sender.
                if (!confirmOverlayState.open && confirmOverlayState.confirmed) {
                    long taskId = -1;
                    if (task != null) {
                        taskId = task.id;
                    } else {
                        long parsedId = -1L;
                        if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                            try { parsedId = Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable ignored) {}
                        }
                        if (parsedId > 0) {
                            taskId = parsedId;
                        } else {
                            for (TaskRecord tr : TaskClientCache.sent) {
                                if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                                    taskId = tr.id;
                                    break;
                                }
                            }
                        }
                    }
                    // If no positive id is found, nothing is sent and the buttons stay unlocked.
                    if (taskId > 0) {
                        List<Integer> slots = EmailItemSelectOverlay.getSelectedSlots(confirmOverlayState);
                        EmailController.get().confirmTask(taskId, slots);
                        Minecraft.m_91087_().m_91106_().m_120367_(
                                SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.0F)
                        );
                        actionLocked = true;
                    }
                }
                return true;
            }
            return true;
        }
        // The back arrow is checked before anything else outside the overlay and switches to a new
        // EmailPhoneApp.
        if (handleBackButtonClick(mouseX, mouseY)) {
            Minecraft.m_91087_().m_91152_(new EmailPhoneApp());
            return true;
        }
        
        PhoneRect area = getPhoneDisplayArea();
        int viewH = area.height - 50;
        // Rebuilds render's totalH from the same pieces. If the two drift apart, the bar grab zone
        // and the button hit boxes stop matching what is drawn.
        int contentH = 38 + (lines.size() * 10); 
        
        boolean isDeliverReplyEmail = (mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) ||
                "交付回复".equals(mail.subject);
        boolean isDelegatorSide = false;
        if (task != null) {
            for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.id == task.id && "DELIVERED".equals(tr.status)) {
                    isDelegatorSide = true;
                    break;
                }
            }
        } else {
            long parsedId = -1L;
            if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                try { parsedId = Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable ignored) {}
            }
            if (parsedId > 0) {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr != null && tr.id == parsedId && "DELIVERED".equals(tr.status) && tr.recipient != null && tr.recipient.equals(mail.sender)) {
                        isDelegatorSide = true;
                        break;
                    }
                }
            } else {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                        isDelegatorSide = true;
                        break;
                    }
                }
            }
        }
        boolean showButtons = isDeliverReplyEmail && isDelegatorSide && !actionLocked;
        boolean isRequested = task != null && "REQUESTED".equals(task.status);
        int taskH = 0;
        if (task != null || showButtons) {
            taskH += 10;
            if (task != null) {
                taskH += 12;
                if (task.items != null) taskH += task.items.size() * 20;
            }
            if (isRequested || showButtons) taskH += 28;
        }
        contentH += taskH;
        
        int maxScroll = Math.max(0, contentH - viewH);
        if (maxScroll > 0) {
             int sbX = area.x + area.width - 21;
             int sbY = area.y + 30;
             int sbH = viewH;
             // The grab zone runs from 2 px left to 6 px right of the 3 px track's left edge,
             // making it easier to hit. It exists only when the content can scroll.
             if (mx >= sbX - 2 && mx <= sbX + 6 && my >= sbY && my <= sbY + sbH) {
                  this.isScrolling = true;
                  return true;
             }
        }

        // Child widgets get the click before the delete icon and the task buttons.
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        // Check Delete Button
        int delX = area.x + area.width - 33;
        int delY = area.y + area.height - 33;
        // A hit deletes by mail id, switches to a new EmailPhoneApp and plays a sound.
        if (mx >= delX && mx <= delX + 16 && my >= delY && my <= delY + 16) {
             EmailController.get().deleteEmail(mail.id, true);
             Minecraft.m_91087_().m_91152_(new EmailPhoneApp());
             Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
             return true;
        }

        // Resolved the same way as in the overlay-confirm path above.
        long relatedTaskId = -1L;
        if (task != null) {
            relatedTaskId = task.id;
        } else {
            long parsedId = -1L;
            if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                try { parsedId = Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable ignored) {}
            }
            if (parsedId > 0) {
                relatedTaskId = parsedId;
            } else for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                    relatedTaskId = tr.id;
                    break;
                }
            }
        }

        if (isRequested || showButtons) {
            int startY = area.y + 30;
            int scrollY = (int) (this.scrollOffs * maxScroll);
            // Recomputes the top of the button row in content coordinates exactly as render lays
            // it out. For example, 20 lines and a task with 2 items give 38+200+10+12+40+4 = 304,
            // which is then offset by startY and moved up by scrollY.
            int btnRelativeY = 38 + (lines.size() * 10);
            if (task != null || showButtons) {
                btnRelativeY += 10;
                if (task != null) {
                    btnRelativeY += 12;
                    if (task.items != null) btnRelativeY += task.items.size() * 20;
                }
                btnRelativeY += 4;
            }
            int btnScreenY = startY + btnRelativeY - scrollY;
            int contentX = area.x + 20;
            
            // A click counts only when the row overlaps the viewport, which is the same test
            // render uses to draw it.
            if (btnScreenY + 18 > startY && btnScreenY < startY + viewH) {
                if (isRequested) {
                    int btnW = Math.min(80, area.width - 40);
                    if (mx >= contentX && mx <= contentX + btnW && my >= btnScreenY && my <= btnScreenY + 18) {
                        // The compose screen receives both the mail and its linked task.
                        Minecraft.m_91087_().m_91152_(new EmailComposeScreen(mail, task));
                        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                        return true;
                    }
                } else if (showButtons) {
                    int btnW = (area.width - 50) / 2;
                    int rejectX = contentX;
                    int confirmX = contentX + btnW + 10;
                    
                    if (mx >= rejectX && mx <= rejectX + btnW && my >= btnScreenY && my <= btnScreenY + 18) {
                        // The reject is sent with an empty reason. The first cached sent record
                        // with that id is then marked REJECTED, so the delegator check fails
                        // afterwards too. The buttons are locked even when no id could be
                        // resolved.
                        if (relatedTaskId > 0) {
                            EmailController.get().rejectTask(relatedTaskId, "");
                            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                            for (TaskRecord tr : TaskClientCache.sent) {
                                if (tr.id == relatedTaskId) {
                                    tr.status = "REJECTED";
                                    break;
                                }
                            }
                        }
                        actionLocked = true;
                        return true;
                    }
                    if (mx >= confirmX && mx <= confirmX + btnW && my >= btnScreenY && my <= btnScreenY + 18) {
                        // Complete does not act directly; it opens the item-selection overlay, and
                        // the confirm is sent from the overlay branch at the top of this method.
                        confirmOverlayState.open = true;
                        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                        return true;
                    }
                }
            }
        }
        // Reports the click as unhandled when nothing was hit.
        return false;
    }
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // While the overlay is open, the wheel scrolls the overlay instead of the mail.
        if (confirmOverlayState.open) return EmailItemSelectOverlay.mouseScrollMobile(delta, confirmOverlayState);
        
        boolean isDeliverReplyEmail = (mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) ||
                "交付回复".equals(mail.subject);
        boolean isDelegatorSide = false;
        if (task != null) {
            for (TaskRecord tr : TaskClientCache.sent) {
                if (tr.id == task.id && "DELIVERED".equals(tr.status)) {
                    isDelegatorSide = true;
                    break;
                }
            }
        } else {
            long parsedId = -1L;
            if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                try { parsedId = Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable ignored) {}
            }
            if (parsedId > 0) {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr != null && tr.id == parsedId && "DELIVERED".equals(tr.status) && tr.recipient != null && tr.recipient.equals(mail.sender)) {
                        isDelegatorSide = true;
                        break;
                    }
                }
            } else {
                for (TaskRecord tr : TaskClientCache.sent) {
                    if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                        isDelegatorSide = true;
                        break;
                    }
                }
            }
        }
        
        boolean showButtons = isDeliverReplyEmail && isDelegatorSide && !actionLocked;
        boolean isRequested = task != null && "REQUESTED".equals(task.status);
        
        int taskH = 0;
        if (task != null || showButtons) {
            // 22 is the spacer (10) plus the label (12) from render; without a task only the spacer is drawn.
            taskH += task != null ? 22 : 10;
            if (task != null && task.items != null) taskH += task.items.size() * 20;
            if (isRequested || showButtons) taskH += 28;
        }
        int contentH = 38 + (lines.size() * 10) + taskH;
        
        int viewH = getPhoneDisplayArea().height - 50;
        int maxScroll = Math.max(0, contentH - viewH);
        if (maxScroll > 0) {
            // Each wheel notch moves 10 px of content, expressed as a fraction of maxScroll and
            // clamped to 0..1, and a positive delta moves up. For example, maxScroll 56 and delta
            // 1 lower scrollOffs by about 0.18.
            this.scrollOffs = (float) Mth.m_14008_(this.scrollOffs - (delta * 10 / maxScroll), 0, 1.0);
            return true;
        }
        // When the content fits, the wheel event passes to the parent.
        return super.m_6050_(mx, my, delta);
    }

    /**
     * Set by a click in the scroll bar zone and cleared on any mouse release.
     */
    private boolean isScrolling = false;
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (isScrolling) {
             PhoneRect area = getPhoneDisplayArea();
             int viewH = area.height - 50;
             
             boolean isDeliverReplyEmail = (mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) ||
                     "交付回复".equals(mail.subject);
             boolean isDelegatorSide = false;
             if (task != null) {
                 for (TaskRecord tr : TaskClientCache.sent) {
                     if (tr.id == task.id && "DELIVERED".equals(tr.status)) {
                         isDelegatorSide = true;
                         break;
                     }
                 }
             } else {
                 long parsedId = -1L;
                 if (mail.bodyArgs != null && !mail.bodyArgs.isEmpty() && mail.subjectKey != null && mail.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                     try { parsedId = Long.parseLong(mail.bodyArgs.get(0)); } catch (Throwable ignored) {}
                 }
                 if (parsedId > 0) {
                     for (TaskRecord tr : TaskClientCache.sent) {
                         if (tr != null && tr.id == parsedId && "DELIVERED".equals(tr.status) && tr.recipient != null && tr.recipient.equals(mail.sender)) {
                             isDelegatorSide = true;
                             break;
                         }
                     }
                 } else {
                     for (TaskRecord tr : TaskClientCache.sent) {
                         if (tr.recipient != null && tr.recipient.equals(mail.sender) && "DELIVERED".equals(tr.status)) {
                             isDelegatorSide = true;
                             break;
                         }
                     }
                 }
             }
             
             boolean showButtons = isDeliverReplyEmail && isDelegatorSide && !actionLocked;
             boolean isRequested = task != null && "REQUESTED".equals(task.status);
             
             int taskH = 0;
             if (task != null || showButtons) {
                 taskH += task != null ? 22 : 10;
                 if (task != null && task.items != null) taskH += task.items.size() * 20;
                 if (isRequested || showButtons) taskH += 28;
             }
             
             int contentH = 38 + (lines.size() * 10) + taskH;
             
             int maxScroll = Math.max(0, contentH - viewH);
             if (maxScroll > 0) {
                 int sbH = viewH;
                 // Uses the same thumb size as render, so dragging the pointer by dy pixels moves
                 // the thumb by the same amount. For example, a 43 px track and a dy of 4.3 move
                 // the offset by 0.1. The track check avoids dividing by zero when the thumb fills
                 // the bar.
                 int thumbH = Math.max(20, (int)((viewH / (float)contentH) * sbH));
                 int trackH = sbH - thumbH;
                 if (trackH > 0) {
                      this.scrollOffs = (float) Mth.m_14008_(this.scrollOffs + dy / trackH, 0, 1.0);
                 }
             }
             // During a bar drag, every drag event is consumed, even after the content stops being
             // scrollable.
             return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Any button release ends a bar drag before the parent sees the event.
        isScrolling = false;
        return super.m_6348_(mx, my, button);
    }
    
    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        
        String backText = "←";
        int bx = leftPad;
        int by = aY - 10;
        
        graphics.m_280056_(this.f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }
    
    @Override
    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        
        String backText = "←";
        int tw = f_96547_.m_92895_(backText);
        int th = 10; // Approx text height
        int bx = leftPad;
        int by = aY - th;
        
        return mouseX >= bx && mouseX < bx + tw && mouseY >= by && mouseY < by + th;
    }
}
