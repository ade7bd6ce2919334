/*
 * Runs an in-desktop mail client window that switches between an inbox list, a compose form, a
 * message reader and a task delivery form, all selected by the single view field. Each frame,
 * renderInDesktop picks the background texture for the current view, gets a window from
 * DesktopLayout, draws the view inside it and then draws the close box. The mouse, key, char,
 * scroll and drag handlers map the same window into view coordinates and hit-test the same button
 * rectangles. Compose and reply text state lives in fields here and is copied into a fresh
 * EmailComposeView.State or EmailTaskView.DeliverState for each call, then copied back. Outgoing
 * actions go through EmailController, and lookups read the shared EmailClientCache and
 * TaskClientCache lists, with task status strings updated locally after a confirm or reject.
 */
package yum.gui.computer.email;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvents;

import org.lwjgl.glfw.GLFW;

import yum.app.email.EmailRecord;
import yum.app.email.TaskRecord;
import yum.gui.computer.desktop.DesktopLayout;

/**
 * EMAIL.EXE windowed app with inbox, compose, read and deliver views. Mouse coordinates are mapped from screen to texture to view space.
 */
public final class EmailComputerApp {

    // Textures
    public static final ResourceLocation ICON =
            new ResourceLocation("yum", "textures/gui/exe/email/emailicon.png");

    /**
     * Background for view 1; its size sets the window size and the bounds of the inbox list.
     */
    private static final ResourceLocation EMAIL_MAIN =
            new ResourceLocation("yum", "textures/gui/exe/email/emailmain.png");
    /**
     * Background for view 2, the compose form.
     */
    private static final ResourceLocation EMAIL_SEND =
            new ResourceLocation("yum", "textures/gui/exe/email/emailsend.png");
    /**
     * Background for views 3 and 4; renderInDesktop picks it for any view other than 1 and 2.
     */
    private static final ResourceLocation EMAIL_PAGE =
            new ResourceLocation("yum", "textures/gui/exe/email/emailpage.png");

    /**
     * Close box, drawn 3 by 3 texture units at the window's top-right corner, outside the view
     * scaling.
     */
    private static final ResourceLocation EMAIL_OFF =
            new ResourceLocation("yum", "textures/gui/exe/email/off.png");

    // Main GUI button texture
    private static final ResourceLocation EMAIL_MAIN_BUTTON =
            new ResourceLocation("yum", "textures/gui/exe/email/emailmainbutton.png");

    // Button hover texture
    private static final ResourceLocation EMAIL_MAIN_BUTTON_OPEN =
            new ResourceLocation("yum", "textures/gui/exe/email/emailmainbuttonopen.png");

    // Delete icon; only probed once for presence
    private static final ResourceLocation DELETE_EMAIL =
            new ResourceLocation("yum", "textures/gui/exe/email/deleteemail.png");

    // Texture sizes
    private static int EMAIL_MAIN_W, EMAIL_MAIN_H;
    /**
     * Each size pair stays zero until ensureSizesLoaded reads it; the three view pairs fall back
     * to 256 when the read fails.
     */
    private static int EMAIL_SEND_W, EMAIL_SEND_H;
    private static int EMAIL_PAGE_W, EMAIL_PAGE_H;
    /**
     * The button pair has no fallback, so a failed read leaves it at zero, which turns off every
     * button hit test and hover because they all require a positive width and height.
     */
    private static int EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H;
    private static boolean CHECKED_DELETE_ICON = false;

    // Views: 0=off 1=inbox 2=compose 3=read 4=deliver
    private int view = 0;
    /**
     * Offset into the inbox list, in the same units as EmailInboxView.entryHeight, kept between 0
     * and the maximum computed in mouseScrolled; close does not reset it.
     */
    private int inboxScroll = 0;

    /**
     * Id of the email shown in views 3 and 4, or -1 when none; the code only acts on ids above
     * zero, and close keeps it.
     */
    private long openEmailId = -1L;

    // Compose fields
    private String subject = "";
    /**
     * Draft fields mirror EmailComposeView.State one to one: composeState copies them in and
     * syncComposeStateFrom copies them out, so a field added to the state must be added to both
     * methods. close does not clear them, so a draft survives closing the app.
     */
    private String recipient = "";
    private String body = "";
    /**
     * Compose focus index; entering compose from the inbox sets it to 1, and a successful send
     * sets it to 0.
     */
    private int focus = 0;
    private int subjectCaret = 0;
    private int subjectSelStart = -1;
    private int subjectScrollX = 0;
    private int recipientCaret = 0;
    private int recipientSelStart = -1;
    private int recipientScrollX = 0;
    private int bodyScroll = 0;
    private int bodyCaret = 0;
    private int bodySelStart = -1;

    /**
     * Task attachment chosen in compose; the list is handed to the compose state by reference and
     * replaced with a new list after each send.
     */
    private boolean taskEnabled = false;
    private List<TaskRecord.TaskItem> taskItems = new ArrayList<>();
    /**
     * While true in compose, clicks, keys, scrolls and drags go to the item overlay instead of the
     * form.
     */
    private boolean taskOverlayOpen = false;
    private EmailItemSelectOverlay.State taskOverlayState = new EmailItemSelectOverlay.State();
    // Read-page delivery reply input
    private String deliverReplyText = "";
    /**
     * Caret, selection start and scroll of the reply box; they are copied into a new DeliverState
     * for every deliver-view event and render, and copied back out afterwards.
     */
    private int deliverCaret = 0;
    private int deliverSelStart = -1;
    private int deliverScroll = 0;
    /**
     * Set after deliverTask is sent and cleared only by onTaskSync; while set, the deliver icon in
     * view 3 and the deliver button in view 4 both ignore clicks, so one task cannot be delivered
     * twice before the sync arrives.
     */
    private boolean deliverPending = false;

    // Receiver confirmation overlay
    private EmailItemSelectOverlay.State confirmOverlayState = new EmailItemSelectOverlay.State();

    // Tooltip cache
    private Component pendingTooltip;
    /**
     * pendingTooltip is cleared at the start of each renderInDesktop and set by renderCompose
     * while the pointer is over the subject or recipient text; these are the raw screen mouse
     * coordinates it is drawn at.
     */
    private int pendingTooltipX;
    private int pendingTooltipY;

    /**
     * Set by a click on the close box; the app does not close itself, and the flag waits for
     * consumeCloseRequested.
     */
    private boolean closeRequested = false;

    /**
     * Always starts at the inbox, even when a draft or an open email remains from before, and then
     * notifies the controller.
     */
    public void open() {
        view = 1;
        EmailController.get().onOpenEmailApp();
    }

    /**
     * Resets the view, tooltip, close request and both item overlays, but keeps draft text, reply
     * text, the open email id and the inbox scroll.
     */
    public void close() {
        view = 0;
        pendingTooltip = null;
        closeRequested = false;
        confirmOverlayState = new EmailItemSelectOverlay.State();
        taskOverlayOpen = false;
        taskOverlayState = new EmailItemSelectOverlay.State();
    }

    public boolean isOpen() {
        return view != 0;
    }

    /**
     * Unblocks delivery once task state has been synced; see deliverPending.
     */
    public void onTaskSync() {
        deliverPending = false;
    }

    /** Returns whether closing was requested and clears the request. */
    public boolean consumeCloseRequested() {
        boolean r = closeRequested;
        closeRequested = false;
        return r;
    }

    /**
     * Draws one frame. The tooltip is cleared first so that only a hover seen in this frame shows.
     * Sizes are loaded before the view-0 check, so they are ready before the first click.
     */
    public void renderInDesktop(GuiGraphics graphics, Font font, DesktopLayout layout,
                                int screenW, int screenH,
                                int mouseX, int mouseY) {
        pendingTooltip = null;
        ensureSizesLoaded();
        if (view == 0) return;

        // Views 3 and 4 share the page background. The layout.texW/texH fallback applies only if a
        // size is still not positive.
        ResourceLocation viewRes = view == 1 ? EMAIL_MAIN : (view == 2 ? EMAIL_SEND : EMAIL_PAGE);
        int vw = view == 1 ? EMAIL_MAIN_W : (view == 2 ? EMAIL_SEND_W : EMAIL_PAGE_W);
        int vh = view == 1 ? EMAIL_MAIN_H : (view == 2 ? EMAIL_SEND_H : EMAIL_PAGE_H);
        if (vw <= 0 || vh <= 0) {
            vw = layout.texW;
            vh = layout.texH;
        }

        // mouseClicked and mouseDragged pass the same size and VIEW_SCALE, so clicks are
        // hit-tested against the window drawn here.
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);

        // Draw window background
        graphics.m_280168_().m_85836_();
        // Drawing from here to the end of the view dispatch uses view coordinates: a view point
        // (vx, vy) corresponds to texture point (ex + vx*es, ey + vy*es), the inverse of the
        // mapping the input handlers apply.
        graphics.m_280168_().m_252880_(wnd.ex, wnd.ey, 0.0f);
        graphics.m_280168_().m_85841_(wnd.es, wnd.es, 1.0f);
        graphics.m_280163_(viewRes, 0, 0, 0.0f, 0.0f, vw, vh, vw, vh);

        if (view == 1) {
            renderInbox(graphics, font, layout, wnd, mouseX, mouseY, screenW, screenH);
        } else if (view == 2) {
            renderCompose(graphics, font, layout, wnd, mouseX, mouseY);
        } else if (view == 3) {
            renderRead(graphics, font, layout, wnd, mouseX, mouseY);
        } else if (view == 4) {
            renderDeliver(graphics, font, layout, wnd, mouseX, mouseY);
        }
        // The close box is drawn after the view transform ends, so it sits in unscaled texture
        // space like its hit test.
        graphics.m_280168_().m_85849_();

        renderClose(graphics, layout, wnd, mouseX, mouseY);
    }

    /**
     * Draws the tooltip chosen by renderInDesktop in this frame, if any; calling this before
     * renderInDesktop would show the previous frame's choice.
     */
    public void renderTooltip(GuiGraphics graphics, Font font) {
        if (pendingTooltip != null) {
            graphics.m_280557_(font, pendingTooltip, pendingTooltipX, pendingTooltipY);
        }
    }

    /**
     * Returns false only when the app is closed; every other click is consumed, even one that hits
     * nothing. The close box is tested in texture space first, then the point is mapped into view
     * space and dispatched by view.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button, DesktopLayout layout) {
        if (view == 0) return false;
        ensureSizesLoaded();
        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);

        int vw = view == 1 ? EMAIL_MAIN_W : (view == 2 ? EMAIL_SEND_W : EMAIL_PAGE_W);
        int vh = view == 1 ? EMAIL_MAIN_H : (view == 2 ? EMAIL_SEND_H : EMAIL_PAGE_H);
        if (vw <= 0 || vh <= 0) {
            vw = layout.texW;
            vh = layout.texH;
        }
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);

        // Close box is a 3x3 square at the window's top-right corner; for example, ex 40 and ew
        // 200 give x from 237 to 240.
        int bx = wnd.ex + wnd.ew - 3;
        int by = wnd.ey;
        if (sx >= bx && sx <= bx + 3 && sy >= by && sy <= by + 3) {
            closeRequested = true;
            return true;
        }

        // View space matches the unscaled background texture: with ex 40 and es 0.8, a click at
        // texture x 80 gives vx = 50.
        double vx = (sx - wnd.ex) / wnd.es;
        double vy = (sy - wnd.ey) / wnd.es;

        if (view == 1) {
            // The Send button sits at view (0, 28) and is as large as the button texture.
            int btnSendX = 0;
            int btnSendY = 28;
            if (EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0
                    && vx >= btnSendX && vx <= btnSendX + EMAIL_MAIN_BTN_W
                    && vy >= btnSendY && vy <= btnSendY + EMAIL_MAIN_BTN_H) {
                view = 2;
                focus = 1;
                playClick(1.6f);
                return true;
            }

            // The list spans x from 16 to 16 + (vw - 34), which is 16 to 238 for a 256-wide view,
            // and has height vh - 4 from the top.
            int listX = 16;
            int listY = 0;
            int listW = Math.max(1, vw - 34);
            int listH = Math.max(1, vh - listY - 4);
            if (vx >= listX && vx <= listX + listW && vy >= listY && vy <= listY + listH) {
                float listScale = 0.4f;
                // Uses the same 0.4 scale and the current inboxScroll as renderList, so the row
                // under the pointer is the row drawn there; a non-positive id means no row was
                // hit.
                long id = EmailInboxView.getClickedEmailId(
                        vx, vy, listX, listY, listW, listH, listScale,
                        inboxScroll, Minecraft.m_91087_().f_91062_);
                if (id > 0) {
                    openEmailId = id;
                    // The email is marked read as it opens, before it is first drawn.
                    EmailController.get().markRead(openEmailId);
                    view = 3;
                    playUiClick();
                    return true;
                }
            }
            return true;
        }

        if (view == 2) {
            int btnSendX = 0;
            int btnSendY = 28;
            int btnBackX = btnSendX;
            // Back sits directly above Send with a one-unit gap: with a 10-tall button, Back spans
            // y 17 to 27 and Send spans 28 to 38. With no button size it falls back to y 27, but
            // the size check below disables it then.
            int btnBackY = btnSendY - (EMAIL_MAIN_BTN_H > 0 ? EMAIL_MAIN_BTN_H : 0) - 1;
            if (EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0
                    && vx >= btnBackX && vx <= btnBackX + EMAIL_MAIN_BTN_W
                    && vy >= btnBackY && vy <= btnBackY + EMAIL_MAIN_BTN_H) {
                view = 1;
                playBass(1.6f);
                return true;
            }

            // Fresh snapshot of the draft; every path below copies it back with
            // syncComposeStateFrom, so edits made by EmailComposeView survive.
            EmailComposeView.State st = composeState();
            // An open item overlay captures the click whether or not it hit anything.
            if (st.overlayOpen) {
                if (EmailComposeView.overlayMouseClick((int) vx, (int) vy, vw, vh, st)) {
                    syncComposeStateFrom(st);
                    return true;
                }
                syncComposeStateFrom(st);
                return true;
            }
            // Form fields get the click before the Send label does.
            if (EmailComposeView.onMouseClick(vx, vy, vw, vh, st, Minecraft.m_91087_().f_91062_)) {
                syncComposeStateFrom(st);
                return true;
            }

            // The Send label's hit box is its text scaled by 0.4 at view (102, 0), matching where
            // renderCompose draws it; a 20-wide text gives x 102 to 110.
            int sendTextX = 102;
            int sendTextY = 0;
            int sendW = Minecraft.m_91087_().f_91062_.m_92724_(Component.m_237115_("yum.gui.email.send").m_7532_());
            if (vx >= sendTextX && vx <= sendTextX + sendW * 0.4f
                    && vy >= sendTextY && vy <= sendTextY + Minecraft.m_91087_().f_91062_.f_92710_ * 0.4f) {
                // Emptiness is tested on the untrimmed text, while the trimmed text is what gets
                // sent. If any field is empty, the click is consumed with no sound and nothing
                // changes.
                if (subject != null && !subject.isEmpty()
                        && recipient != null && !recipient.isEmpty()
                        && body != null && !body.isEmpty()) {
                    EmailController.get().sendCompose(
                            recipient.trim(),
                            subject.trim(),
                            body.trim(),
                            taskEnabled,
                            taskItems
                    );
                    // Clears the draft and the task attachment after sending; carets, selections
                    // and field scrolls keep their values, and the view stays on compose.
                    subject = "";
                    recipient = "";
                    body = "";
                    focus = 0;
                    bodyScroll = 0;
                    taskEnabled = false;
                    taskItems = new ArrayList<>();
                    taskOverlayOpen = false;
                    taskOverlayState = new EmailItemSelectOverlay.State();
                    playStrip(1.8f);
                }
                return true;
            }
            return true;
        }

        if (view == 3) {
            // The read view shows the same Back and Send buttons as compose; Back returns to the
            // inbox, and Send opens compose with the current draft.
            int btnBackX = 0;
            int btnBackY = 28 - (EMAIL_MAIN_BTN_H > 0 ? EMAIL_MAIN_BTN_H : 0) - 1;
            if (EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0
                    && vx >= btnBackX && vx <= btnBackX + EMAIL_MAIN_BTN_W
                    && vy >= btnBackY && vy <= btnBackY + EMAIL_MAIN_BTN_H) {
                view = 1;
                playBass(1.0f);
                return true;
            }

            int btnSendX = 0;
            int btnSendY = 28;
            if (EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0
                    && vx >= btnSendX && vx <= btnSendX + EMAIL_MAIN_BTN_W
                    && vy >= btnSendY && vy <= btnSendY + EMAIL_MAIN_BTN_H) {
                view = 2;
                playClick(1.0f);
                return true;
            }

            // Receiver confirmation overlay mode
            if (confirmOverlayState.open) {
                // While the confirm overlay is open it takes every click; the task is confirmed
                // only on the click that closes it with confirmed set.
                if (EmailItemSelectOverlay.mouseClick((int) vx, (int) vy, vw, vh, confirmOverlayState)) {
                    if (!confirmOverlayState.open && confirmOverlayState.confirmed) {
                        // Task id comes from the email's first body argument
                        long taskId = -1L;
                        // Searches received mail first, then sent mail; a missing email or an
                        // unparsable first argument leaves taskId at -1, and nothing is sent.
                        EmailRecord cur = null;
                        for (EmailRecord r : EmailClientCache.inbox) {
                            if (r != null && r.id == openEmailId) {
                                cur = r;
                                break;
                            }
                        }
                        if (cur == null) {
                            for (EmailRecord r : EmailClientCache.sent) {
                                if (r != null && r.id == openEmailId) {
                                    cur = r;
                                    break;
                                }
                            }
                        }
                        if (cur != null && cur.bodyArgs != null && !cur.bodyArgs.isEmpty()) {
                            try {
                                taskId = Long.parseLong(cur.bodyArgs.get(0));
                            } catch (Throwable ignored) {
                                taskId = -1L;
                            }
                        }
                        // Like the keyboard path below, the local task status is set to CONFIRMED.
                        if (taskId > 0) {
                            // The slots chosen in the overlay are sent with the confirmation.
                            List<Integer> slots = EmailItemSelectOverlay.getSelectedSlots(confirmOverlayState);
                            EmailController.get().confirmTask(taskId, slots);
                            // Only the first cached sent task with this id is updated.
                            for (TaskRecord tr : TaskClientCache.sent) {
                                if (tr != null && tr.id == taskId) {
                                    tr.status = "CONFIRMED";
                                    break;
                                }
                            }
                            playOrb(1.0f);
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            }

            // Delete button (only in read state)
            if (EmailReadView.isTrashHit(vx, vy, vw) && openEmailId > 0L) {
                // inboxFlag tells the controller whether the id is in the received list; an email
                // found only among sent mail, or nowhere, is deleted with false. The view returns
                // to the inbox with no sound, and the open id is cleared.
                boolean inboxFlag = false;
                for (EmailRecord r : EmailClientCache.inbox) {
                    if (r != null && r.id == openEmailId) {
                        inboxFlag = true;
                        break;
                    }
                }
                EmailController.get().deleteEmail(openEmailId, inboxFlag);
                view = 1;
                openEmailId = -1L;
                return true;
            }

            // Find current mail
            EmailRecord cur = null;
            // Same two-list lookup as the confirm branch, received mail before sent mail.
            for (EmailRecord r : EmailClientCache.inbox) {
                if (r != null && r.id == openEmailId) {
                    cur = r;
                    break;
                }
            }
            if (cur == null) {
                for (EmailRecord r : EmailClientCache.sent) {
                    if (r != null && r.id == openEmailId) {
                        cur = r;
                        break;
                    }
                }
            }

            // Reject and confirm apply only to a delivery reply: the subject key must match, the
            // first body argument must parse to a positive task id, and a cached sent task with
            // that id must be DELIVERED to exactly this email's sender.
            boolean isReply = false;
            if (cur != null && cur.subjectKey != null && cur.subjectKey.equals("yum.gui.email.subject.deliverReply")) {
                long taskId = -1L;
                if (cur.bodyArgs != null && !cur.bodyArgs.isEmpty()) {
                    try {
                        taskId = Long.parseLong(cur.bodyArgs.get(0));
                    } catch (Throwable ignored) {
                        taskId = -1L;
                    }
                }
                if (taskId > 0L) {
                    for (TaskRecord tr : TaskClientCache.sent) {
                        if (tr != null && tr.id == taskId && "DELIVERED".equals(tr.status)
                                && tr.recipient != null && tr.recipient.equals(cur.sender)) {
                            isReply = true;
                            break;
                        }
                    }
                }
            }

            if (isReply) {
                // Reject sends an empty reason and marks the first cached sent task with that id
                // REJECTED; isReply has already shown that the id parses.
                if (EmailReadView.isRejectHit(vx, vy, vw, Minecraft.m_91087_().f_91062_)) {
                    long taskId = -1L;
                    if (cur != null && cur.bodyArgs != null && !cur.bodyArgs.isEmpty()) {
                        try {
                            taskId = Long.parseLong(cur.bodyArgs.get(0));
                        } catch (Throwable ignored) {
                            taskId = -1L;
                        }
                    }
                    if (taskId > 0L) {
                        EmailController.get().rejectTask(taskId, "");
                        for (TaskRecord tr : TaskClientCache.sent) {
                            if (tr != null && tr.id == taskId) {
                                tr.status = "REJECTED";
                                break;
                            }
                        }
                    }
                    playBass(1.6f);
                    return true;
                }
                // Confirm only opens the item overlay; the confirmation itself is sent when the
                // overlay closes confirmed, either by the overlay branch above or by keyPressed.
                if (EmailReadView.isConfirmHit(vx, vy, vw, Minecraft.m_91087_().f_91062_)) {
                    confirmOverlayState.open = true;
                    playClick(1.6f);
                    return true;
                }
            }

            // Delivery icon; opens the deliver view only when the task is REQUESTED
            if (!deliverPending && EmailReadView.isDeliverHit(vx, vy, vw, Minecraft.m_91087_().f_91062_)) {
                // The task is found by its email id in the received task list, not through body
                // arguments; a hit whose task is missing or not REQUESTED is consumed silently.
                long taskId = -1L;
                String status = null;
                for (TaskRecord tr : TaskClientCache.inbox) {
                    if (tr != null && tr.emailId == openEmailId) {
                        taskId = tr.id;
                        status = tr.status;
                        break;
                    }
                }
                if (taskId > 0L && "REQUESTED".equals(status)) {
                    view = 4;
                    playClick(1.6f);
                    return true;
                }
                return true;
            }

            return true;
        }

        if (view == 4) {
            float btnScale = 0.4f;
            // Labels are placed from the right edge: with vw 256, Deliver starts at x 206 and
            // Cancel at 178, both at y 0, each sized by its text at scale 0.4.
            int deliverX = vw - 50;
            int deliverY = 0;
            int cancelX = deliverX - 28;
            int cancelY = deliverY;
            int cancelW = (int) (Minecraft.m_91087_().f_91062_.m_92724_(Component.m_237115_("yum.gui.email.cancel").m_7532_()) * btnScale);
            int cancelH = (int) (Minecraft.m_91087_().f_91062_.f_92710_ * btnScale);
            int deliverW = (int) (Minecraft.m_91087_().f_91062_.m_92724_(Component.m_237115_("yum.gui.email.deliver").m_7532_()) * btnScale);
            int deliverH = (int) (Minecraft.m_91087_().f_91062_.f_92710_ * btnScale);

            if (vx >= cancelX && vx <= cancelX + cancelW && vy >= cancelY && vy <= cancelY + cancelH) {
                view = 3;
                playBass(1.6f);
                return true;
            }
            if (vx >= deliverX && vx <= deliverX + deliverW && vy >= deliverY && vy <= deliverY + deliverH) {
                // A second press while a delivery is pending is consumed without effect.
                if (deliverPending) return true;
                long taskId = -1L;
                for (TaskRecord tr : TaskClientCache.inbox) {
                    if (tr != null && tr.emailId == openEmailId) {
                        taskId = tr.id;
                        break;
                    }
                }
                // The reply text is sent as typed and is not cleared afterwards; the view returns
                // to the read page even when no task was found.
                if (taskId > 0L) {
                    EmailController.get().deliverTask(taskId, deliverReplyText);
                    deliverPending = true;
                    playOrb(1.8f);
                }
                view = 3;
                return true;
            }

            // Clicks elsewhere go to the reply editor through a fresh DeliverState, which is
            // copied back only when EmailTaskView handled the click.
            EmailTaskView.DeliverState ds = new EmailTaskView.DeliverState();
            ds.replyText = deliverReplyText;
            ds.caret = deliverCaret;
            ds.selStart = deliverSelStart;
            ds.scroll = deliverScroll;
            if (EmailTaskView.onMouseClick(vx, vy, vw, vh, ds, Minecraft.m_91087_().f_91062_)) {
                deliverReplyText = ds.replyText;
                deliverCaret = ds.caret;
                deliverSelStart = ds.selStart;
                deliverScroll = ds.scroll;
                return true;
            }
            return true;
        }

        return true;
    }

    /**
     * Returns false for keys no view handles, so the caller can process them; view 3 handles keys
     * only while the confirm overlay is open, and view 1 handles none.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (view == 2) {
            EmailComposeView.State st = composeState();

            if (st.overlayOpen) {
                if (EmailComposeView.overlayKeyPressed(keyCode, st)) {
                    syncComposeStateFrom(st);
                    return true;
                }
                // A key the overlay ignores still counts as handled, but only the overlay state
                // and task selection are copied back here, not the whole draft.
                taskOverlayOpen = st.overlayOpen;
                taskOverlayState = st.overlayState;
                taskItems = st.task.selected;
                return true;
            }

            // A size that is still not positive is passed as 256, since this path does not call
            // ensureSizesLoaded.
            if (EmailComposeView.onKeyPressed(keyCode, modifiers,
                    EMAIL_SEND_W <= 0 ? 256 : EMAIL_SEND_W,
                    EMAIL_SEND_H <= 0 ? 256 : EMAIL_SEND_H,
                    st, Minecraft.m_91087_().f_91062_)) {
                syncComposeStateFrom(st);
                return true;
            }
        }
        if (view == 3) {
            if (confirmOverlayState.open) {
                if (EmailItemSelectOverlay.keyPressed(keyCode, confirmOverlayState)) {
                    // Unlike the mouse path, this branch plays no sound; the local CONFIRMED
                    // update is the same.
                    if (!confirmOverlayState.open && confirmOverlayState.confirmed) {
                        long taskId = -1L;
                        EmailRecord cur = null;
                        for (EmailRecord r : EmailClientCache.inbox) {
                            if (r != null && r.id == openEmailId) {
                                cur = r;
                                break;
                            }
                        }
                        if (cur == null) {
                            for (EmailRecord r : EmailClientCache.sent) {
                                if (r != null && r.id == openEmailId) {
                                    cur = r;
                                    break;
                                }
                            }
                        }
                        if (cur != null) {
                            // The task here is the DELIVERED task in the sent task cache whose id
                            // is the email's first body argument and whose recipient is this
                            // email's sender.
                            TaskRecord tr = EmailReadView.findSentDeliveredTask(cur);
                            if (tr != null) taskId = tr.id;
                        }
                        if (taskId > 0) {
                            List<Integer> slots = EmailItemSelectOverlay.getSelectedSlots(confirmOverlayState);
                            EmailController.get().confirmTask(taskId, slots);
                            for (TaskRecord tr : TaskClientCache.sent) {
                                if (tr != null && tr.id == taskId) {
                                    tr.status = "CONFIRMED";
                                    break;
                                }
                            }
                        }
                        return true;
                    }
                    return true;
                }
            }
        }
        if (view == 4) {
            EmailTaskView.DeliverState ds = new EmailTaskView.DeliverState();
            ds.replyText = deliverReplyText;
            ds.caret = deliverCaret;
            ds.selStart = deliverSelStart;
            ds.scroll = deliverScroll;
            // As in compose, a size that is still not positive is passed as 256.
            if (EmailTaskView.onKeyPressed(keyCode, modifiers,
                    EMAIL_PAGE_W <= 0 ? 256 : EMAIL_PAGE_W,
                    EMAIL_PAGE_H <= 0 ? 256 : EMAIL_PAGE_H,
                    ds, Minecraft.m_91087_().f_91062_)) {
                deliverReplyText = ds.replyText;
                deliverCaret = ds.caret;
                deliverSelStart = ds.selStart;
                deliverScroll = ds.scroll;
                return true;
            }
        }
        return false;
    }

    /**
     * Only compose and deliver accept text; every other view returns false.
     */
    public boolean charTyped(char codePoint, int modifiers) {
        if (view == 2) {
            EmailComposeView.State st = composeState();
            if (EmailComposeView.onCharTyped(codePoint, st)) {
                syncComposeStateFrom(st);
                return true;
            }
        }
        if (view == 4) {
            // Control characters are swallowed here before they reach the reply editor.
            if (Character.isISOControl(codePoint)) {
                return true;
            }
            EmailTaskView.DeliverState ds = new EmailTaskView.DeliverState();
            ds.replyText = deliverReplyText;
            ds.caret = deliverCaret;
            ds.selStart = deliverSelStart;
            ds.scroll = deliverScroll;
            if (EmailTaskView.onCharTyped(codePoint, ds)) {
                deliverReplyText = ds.replyText;
                deliverCaret = ds.caret;
                deliverSelStart = ds.selStart;
                deliverScroll = ds.scroll;
                return true;
            }
        }
        return false;
    }

    /**
     * Compose scrolling goes to the item overlay when it is open, otherwise to the form. Inbox
     * scrolling moves one entry per event whatever the size of delta, and always consumes the
     * event.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, DesktopLayout layout) {
        if (view == 2) {
            if (taskOverlayOpen) {
                return EmailItemSelectOverlay.mouseScroll(delta, taskOverlayState);
            }
            EmailComposeView.State st = composeState();
            if (EmailComposeView.onMouseScrolled(delta, st)) {
                syncComposeStateFrom(st);
                return true;
            }
        }
        if (view == 1) {
            float listScale = 0.4f;
            int entryH = EmailInboxView.entryHeight(Minecraft.m_91087_().f_91062_.f_92710_, listScale);
            int totalH = EmailClientCache.inbox.size() * entryH;
            // The visible height mirrors the list height in mouseClicked. For example, 60 emails
            // with entry height 5 give totalH 300, listH 252 for a 256 texture, and maxScroll 48;
            // a positive delta scrolls toward the top.
            int listH = Math.max(1, (EMAIL_MAIN_H > 0 ? EMAIL_MAIN_H : 256) - 4);
            int maxScroll = Math.max(0, totalH - listH);
            inboxScroll -= (int)(Math.signum(delta) * entryH);
            // Clamped after every step, so a list shorter than the view stays at 0.
            if (inboxScroll < 0) inboxScroll = 0;
            if (inboxScroll > maxScroll) inboxScroll = maxScroll;
            return true;
        }
        return false;
    }

    /**
     * Drag editing applies only to compose with the left button. A drag outside the window returns
     * false, and while the item overlay is open, drags inside the window are consumed and ignored.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button, DesktopLayout layout) {
        if (view != 2 || button != 0) return false;
        ensureSizesLoaded();

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);

        // The window size comes straight from the compose texture, matching what renderInDesktop
        // uses in view 2.
        int vw = EMAIL_SEND_W <= 0 ? layout.texW : EMAIL_SEND_W;
        int vh = EMAIL_SEND_H <= 0 ? layout.texH : EMAIL_SEND_H;
        DesktopLayout.AppWindow wnd = layout.windowFor(vw, vh, VIEW_SCALE);
        if (sx < wnd.ex || sx > wnd.ex + wnd.ew || sy < wnd.ey || sy > wnd.ey + wnd.eh) {
            return false;
        }
        if (taskOverlayOpen) {
            return true;
        }
        double vx = (sx - wnd.ex) / wnd.es;
        double vy = (sy - wnd.ey) / wnd.es;
        EmailComposeView.State st = composeState();
        if (EmailComposeView.onMouseDragged(vx, vy, vw, vh, st, Minecraft.m_91087_().f_91062_)) {
            syncComposeStateFrom(st);
            return true;
        }
        return false;
    }

    // INBOX
    private void renderInbox(GuiGraphics graphics, Font font, DesktopLayout layout, DesktopLayout.AppWindow wnd,
                             int mouseX, int mouseY, int screenW, int screenH) {
        // Hover is computed only while the pointer is inside the window; the Back hover uses the
        // same layout rule as mouseClicked.
        int btnSendX = 0;
        int btnSendY = 28;
        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);
        boolean overView = sx >= wnd.ex && sx <= wnd.ex + wnd.ew && sy >= wnd.ey && sy <= wnd.ey + wnd.eh;
        boolean overSend = false;
        boolean overBack = false;
        if (overView && EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0) {
            double vx = (sx - wnd.ex) / wnd.es;
            double vy = (sy - wnd.ey) / wnd.es;
            overSend = vx >= btnSendX && vx <= btnSendX + EMAIL_MAIN_BTN_W
                    && vy >= btnSendY && vy <= btnSendY + EMAIL_MAIN_BTN_H;
            int btnBackX = btnSendX;
            int btnBackY = btnSendY - EMAIL_MAIN_BTN_H - 1;
            overBack = vx >= btnBackX && vx <= btnBackX + EMAIL_MAIN_BTN_W
                    && vy >= btnBackY && vy <= btnBackY + EMAIL_MAIN_BTN_H;
        }
        // Only the Send button texture is drawn in the inbox; Back is shown through
        // renderHomeLabel alone.
        ResourceLocation sendTex = overSend ? EMAIL_MAIN_BUTTON_OPEN : EMAIL_MAIN_BUTTON;
        graphics.m_280163_(sendTex, btnSendX, btnSendY, 0.0f, 0.0f,
                Math.max(0, EMAIL_MAIN_BTN_W), Math.max(0, EMAIL_MAIN_BTN_H),
                Math.max(1, EMAIL_MAIN_BTN_W), Math.max(1, EMAIL_MAIN_BTN_H));
        EmailInboxView.renderSendButtonLabel(graphics, font, btnSendX, btnSendY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, overSend);
        int btnBackX = btnSendX;
        int btnBackY = btnSendY - (EMAIL_MAIN_BTN_H > 0 ? EMAIL_MAIN_BTN_H : 0) - 1;
        EmailInboxView.renderHomeLabel(graphics, font, btnBackX, btnBackY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, overBack);

        int vw = wnd.viewW;
        int vh = wnd.viewH;
        int listX = 16;
        int listY = 0;
        int listW = Math.max(1, vw - 34);
        int listH = Math.max(1, vh - listY - 4);
        float listScale = 0.4f;

        // Out-of-range values used while the pointer is outside the window, so no list row counts
        // as hovered.
        int mvx = -9999;
        int mvy = -9999;
        if (overView) {
            mvx = (int)((sx - wnd.ex) / wnd.es);
            mvy = (int)((sy - wnd.ey) / wnd.es);
        }

        // Button state is polled from GLFW every frame and passed to renderList, independent of
        // this class's click events.
        boolean leftDown = GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        // Content-only scissor rect (screen-space)
        double absY = layout.lby + (wnd.ey + listY * wnd.es) * layout.s;
        // Converts the list top to screen pixels through layout.lby and layout.s. For example, lby
        // 10, ey 20, es 0.8 and s 2 give absY 50, so scY is 51; listH 252 gives absH (252 + 5) x
        // 0.8 x 2 = 411.2, rounded up to 412.
        double absH = (listH + 5) * wnd.es * layout.s;
        int scY = ((int)Math.floor(absY)) + 1;
        int scH = (int)Math.ceil(absH);

        // The rect spans the full screen width; list rows are clipped vertically between this call
        // and the one after renderList.
        graphics.m_280588_(0, scY, screenW, scY + scH);
        EmailInboxView.renderList(graphics, font, listX, listY, listW, listH, listScale, inboxScroll, mvx, mvy, leftDown);
        graphics.m_280618_();
    }

    // COMPOSE
    private void renderCompose(GuiGraphics graphics, Font font, DesktopLayout layout, DesktopLayout.AppWindow wnd,
                               int mouseX, int mouseY) {
        int btnSendX = 0;
        int btnSendY = 28;
        int btnBackX = btnSendX;
        int btnBackY = btnSendY - (EMAIL_MAIN_BTN_H > 0 ? EMAIL_MAIN_BTN_H : 0) - 1;

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);
        boolean overView = sx >= wnd.ex && sx <= wnd.ex + wnd.ew && sy >= wnd.ey && sy <= wnd.ey + wnd.eh;
        boolean overBack = false;
        boolean overSendBtn = false;
        if (overView && EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0) {
            double vx = (sx - wnd.ex) / wnd.es;
            double vy = (sy - wnd.ey) / wnd.es;
            overBack = vx >= btnBackX && vx <= btnBackX + EMAIL_MAIN_BTN_W
                    && vy >= btnBackY && vy <= btnBackY + EMAIL_MAIN_BTN_H;
            overSendBtn = vx >= btnSendX && vx <= btnSendX + EMAIL_MAIN_BTN_W
                    && vy >= btnSendY && vy <= btnSendY + EMAIL_MAIN_BTN_H;
        }

        // In compose, the Send button texture never changes on hover; only its label receives
        // overSendBtn.
        graphics.m_280163_(EMAIL_MAIN_BUTTON, btnSendX, btnSendY, 0.0f, 0.0f,
                Math.max(0, EMAIL_MAIN_BTN_W), Math.max(0, EMAIL_MAIN_BTN_H),
                Math.max(1, EMAIL_MAIN_BTN_W), Math.max(1, EMAIL_MAIN_BTN_H));
        ResourceLocation backTex = overBack ? EMAIL_MAIN_BUTTON_OPEN : EMAIL_MAIN_BUTTON;
        graphics.m_280163_(backTex, btnBackX, btnBackY, 0.0f, 0.0f,
                Math.max(0, EMAIL_MAIN_BTN_W), Math.max(0, EMAIL_MAIN_BTN_H),
                Math.max(1, EMAIL_MAIN_BTN_W), Math.max(1, EMAIL_MAIN_BTN_H));
        EmailInboxView.renderBackButtonLabel(graphics, font, btnBackX, btnBackY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, overBack);
        EmailInboxView.renderSendButtonLabel(graphics, font, btnSendX, btnSendY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, overSendBtn);

        int vw = wnd.viewW;
        int vh = wnd.viewH;

        // The state is rendered, given view-space mouse coordinates for the overlay and preview
        // tooltip, and then copied back so any change the render calls make is kept.
        EmailComposeView.State st = composeState();
        EmailComposeView.render(graphics, font, vw, vh, st);
        int mvx = (int)((layout.toTexX(mouseX) - wnd.ex) / wnd.es);
        int mvy = (int)((layout.toTexY(mouseY) - wnd.ey) / wnd.es);
        EmailComposeView.renderOverlay(graphics, font, vw, vh, st, mvx, mvy);
        EmailComposeView.renderPreviewTooltip(graphics, font, vw, vh, st, mvx, mvy);
        syncComposeStateFrom(st);

        Component sendText = Component.m_237115_("yum.gui.email.send");
        int sendW = font.m_92724_(sendText.m_7532_());
        float sendScale = 0.4f;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(sendScale, sendScale, 1.0f);
        // Drawing happens at scale 0.4, so the view position is divided by it: 102 / 0.4 = 255
        // maps back to view x 102, where mouseClicked tests the Send label.
        int sendDrawX = (int)(102 / sendScale);
        int sendDrawY = (int)(0 / sendScale);
        graphics.m_280614_(font, sendText, sendDrawX, sendDrawY, 0xFF000000, false);
        graphics.m_280168_().m_85849_();

        if (overView) {
            double vx = (sx - wnd.ex) / wnd.es;
            double vy = (sy - wnd.ey) / wnd.es;

            float sLine = 0.4f;
            int textH = Math.max(1, (int) Math.ceil(font.f_92710_ * sLine));
            int subjTextY0 = 0;
            int recvTextY0 = 0;
            // Hover boxes for the subject (x 19 to 84) and recipient (x 116 to 121) text, each one
            // scaled line tall at the top of the view; the subject wins if both match.
            boolean overSubj = vx >= 19 && vx <= 84 && vy >= subjTextY0 && vy <= subjTextY0 + textH;
            boolean overRecv = vx >= 116 && vx <= 121 && vy >= recvTextY0 && vy <= recvTextY0 + textH;
            if (overSubj && subject != null && !subject.isEmpty()) {
                pendingTooltip = Component.m_237113_(subject);
                pendingTooltipX = mouseX;
                pendingTooltipY = mouseY;
            } else if (overRecv && recipient != null && !recipient.isEmpty()) {
                pendingTooltip = Component.m_237113_(recipient);
                pendingTooltipX = mouseX;
                pendingTooltipY = mouseY;
            }

            int sendYBase = 0;
            // On hover, the Send label is drawn again over the first one in the hover colour.
            boolean overSendText = vx >= 102 && vx <= 102 + sendW * sendScale
                    && vy >= sendYBase && vy <= sendYBase + font.f_92710_ * sendScale;
            if (overSendText) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_85841_(sendScale, sendScale, 1.0f);
                graphics.m_280614_(font, sendText, sendDrawX, sendDrawY, 0xFFFFFF00, false);
                graphics.m_280168_().m_85849_();
            }
        }
    }

    // READ
    private void renderRead(GuiGraphics graphics, Font font, DesktopLayout layout, DesktopLayout.AppWindow wnd,
                            int mouseX, int mouseY) {
        int btnBackX = 0;
        int btnBackY = 28 - (EMAIL_MAIN_BTN_H > 0 ? EMAIL_MAIN_BTN_H : 0) - 1;

        double sx = layout.toTexX(mouseX);
        double sy = layout.toTexY(mouseY);
        boolean overView = sx >= wnd.ex && sx <= wnd.ex + wnd.ew && sy >= wnd.ey && sy <= wnd.ey + wnd.eh;
        boolean overBack = false;
        boolean overSendBtn = false;
        if (overView && EMAIL_MAIN_BTN_W > 0 && EMAIL_MAIN_BTN_H > 0) {
            double vx = (sx - wnd.ex) / wnd.es;
            double vy = (sy - wnd.ey) / wnd.es;
            overBack = vx >= btnBackX && vx <= btnBackX + EMAIL_MAIN_BTN_W
                    && vy >= btnBackY && vy <= btnBackY + EMAIL_MAIN_BTN_H;
            int btnSendX = 0;
            int btnSendY = 28;
            overSendBtn = vx >= btnSendX && vx <= btnSendX + EMAIL_MAIN_BTN_W
                    && vy >= btnSendY && vy <= btnSendY + EMAIL_MAIN_BTN_H;
        }

        ResourceLocation backTex = overBack ? EMAIL_MAIN_BUTTON_OPEN : EMAIL_MAIN_BUTTON;
        graphics.m_280163_(backTex, btnBackX, btnBackY, 0.0f, 0.0f,
                Math.max(0, EMAIL_MAIN_BTN_W), Math.max(0, EMAIL_MAIN_BTN_H),
                Math.max(1, EMAIL_MAIN_BTN_W), Math.max(1, EMAIL_MAIN_BTN_H));
        EmailInboxView.renderBackButtonLabel(graphics, font, btnBackX, btnBackY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, overBack);

        int btnSendX = 0;
        int btnSendY = 28;
        ResourceLocation sendTex = overSendBtn ? EMAIL_MAIN_BUTTON_OPEN : EMAIL_MAIN_BUTTON;
        graphics.m_280163_(sendTex, btnSendX, btnSendY, 0.0f, 0.0f,
                Math.max(0, EMAIL_MAIN_BTN_W), Math.max(0, EMAIL_MAIN_BTN_H),
                Math.max(1, EMAIL_MAIN_BTN_W), Math.max(1, EMAIL_MAIN_BTN_H));
        EmailInboxView.renderSendButtonLabel(graphics, font, btnSendX, btnSendY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, overSendBtn);

        int vw = wnd.viewW;
        int vh = wnd.viewH;
        // The body area matches the inbox list width, shifted to x 17 and y 10; scroll is passed
        // as 0.
        int bodyX = 17;
        int bodyY = 10;
        int bodyW = Math.max(1, vw - 34);
        int bodyH = Math.max(1, vh - bodyY - 4);
        EmailReadView.renderRead(graphics, font, openEmailId, vw, vh, bodyX, bodyY, bodyW, bodyH, 0.4f, 0);
        // Pointer position in view space for the hover checks; unlike the inbox, it is used even
        // when the pointer is outside the window.
        int mvx = (int)((layout.toTexX(mouseX) - wnd.ex) / wnd.es);
        int mvy = (int)((layout.toTexY(mouseY) - wnd.ey) / wnd.es);
        EmailReadView.renderPreviewTooltip(graphics, font, vw, vh, openEmailId, mvx, mvy);
        EmailReadView.renderActionHover(graphics, font, openEmailId, vw, vh, mvx, mvy);
        EmailReadView.renderActionBase(graphics, font, openEmailId, vw, vh);

        // Draw overlay on top
        EmailItemSelectOverlay.render(graphics, font, vw, vh, confirmOverlayState, mvx, mvy);
    }

    private void renderDeliver(GuiGraphics graphics, Font font, DesktopLayout layout, DesktopLayout.AppWindow wnd,
                               int mouseX, int mouseY) {
        int vw = wnd.viewW;
        int vh = wnd.viewH;
        // The task id comes from the received task tied to the open email, the same lookup the
        // Deliver button uses.
        EmailTaskView.DeliverState ds = new EmailTaskView.DeliverState();
        for (TaskRecord tr : TaskClientCache.inbox) {
            if (tr != null && tr.emailId == openEmailId) {
                ds.taskId = tr.id;
                break;
            }
        }
        ds.replyText = deliverReplyText;
        ds.caret = deliverCaret;
        ds.selStart = deliverSelStart;
        ds.scroll = deliverScroll;
        EmailTaskView.renderDeliver(graphics, font, vw, vh, ds);

        float btnScale = 0.4f;
        int deliverBaseX = vw - 50;
        // Labels are drawn at y 1 and hover-tested against that same y.
        int deliverBaseY = 1;
        int cancelBaseX = deliverBaseX - 28;
        int cancelBaseY = deliverBaseY;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(btnScale, btnScale, 1.0f);
        // Positions are divided by the 0.4 scale; for example, 206 / 0.4 = 515.
        int deliverXDraw = (int)(deliverBaseX / btnScale);
        int deliverYDraw = (int)(deliverBaseY / btnScale);
        int cancelXDraw = (int)(cancelBaseX / btnScale);
        int cancelYDraw = (int)(cancelBaseY / btnScale);

        int mvxScaled = (int)((layout.toTexX(mouseX) - wnd.ex) / wnd.es);
        int mvyScaled = (int)((layout.toTexY(mouseY) - wnd.ey) / wnd.es);
        int cancelWScaled = (int)(font.m_92724_(Component.m_237115_("yum.gui.email.cancel").m_7532_()) * btnScale);
        int cancelHScaled = (int)(font.f_92710_ * btnScale);
        int deliverWScaled = (int)(font.m_92724_(Component.m_237115_("yum.gui.email.deliver").m_7532_()) * btnScale);
        int deliverHScaled = (int)(font.f_92710_ * btnScale);
        boolean cancelHover = mvxScaled >= cancelBaseX && mvxScaled <= cancelBaseX + cancelWScaled
                && mvyScaled >= cancelBaseY && mvyScaled <= cancelBaseY + cancelHScaled;
        boolean deliverHover = mvxScaled >= deliverBaseX && mvxScaled <= deliverBaseX + deliverWScaled
                && mvyScaled >= deliverBaseY && mvyScaled <= deliverBaseY + deliverHScaled;
        graphics.m_280614_(font, Component.m_237115_("yum.gui.email.cancel"), cancelXDraw, cancelYDraw, cancelHover ? 0xFFFFFF00 : 0xFF000000, false);
        graphics.m_280614_(font, Component.m_237115_("yum.gui.email.deliver"), deliverXDraw, deliverYDraw, deliverHover ? 0xFFFFFF00 : 0xFF000000, false);
        graphics.m_280168_().m_85849_();

        // Top button labels
        int btnSendX = 0;
        int btnSendY = 28;
        // Only the labels are drawn here, without hover, and mouseClicked does not test these
        // buttons in view 4.
        EmailInboxView.renderSendButtonLabel(graphics, font, btnSendX, btnSendY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, false);

        int btnBackX = 0;
        int btnBackY = btnSendY - (EMAIL_MAIN_BTN_H > 0 ? EMAIL_MAIN_BTN_H : 0) - 1;
        EmailInboxView.renderBackButtonLabel(graphics, font, btnBackX, btnBackY, EMAIL_MAIN_BTN_W, EMAIL_MAIN_BTN_H, false);

        // Copies back any state the render may have changed, as renderCompose does.
        deliverReplyText = ds.replyText;
        deliverCaret = ds.caret;
        deliverSelStart = ds.selStart;
        deliverScroll = ds.scroll;
    }

    /**
     * The close box is drawn once normally, then drawn again with a tint while hovered: blue
     * removed on hover, and all channels at 0.6 while the left button is held.
     */
    private void renderClose(GuiGraphics graphics, DesktopLayout layout, DesktopLayout.AppWindow wnd, int mouseX, int mouseY) {
        int bx = wnd.ex + wnd.ew - 3;
        int by = wnd.ey;
        graphics.m_280163_(EMAIL_OFF, bx, by, 0.0f, 0.0f, 3, 3, 3, 3);

        double sxH = layout.toTexX(mouseX);
        double syH = layout.toTexY(mouseY);
        boolean overClose = sxH >= bx && sxH <= bx + 3 && syH >= by && syH <= by + 3;
        if (overClose) {
            boolean pressed = GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
            RenderSystem.setShaderColor(pressed ? 0.6f : 1f, pressed ? 0.6f : 1f, pressed ? 0.6f : 0f, 1f);
            graphics.m_280163_(EMAIL_OFF, bx, by, 0.0f, 0.0f, 3, 3, 3, 3);
            // The tint is reset at once so later drawing is not coloured.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }

    /**
     * Builds a new State from the fields on every call. The task list and overlay state are shared
     * by reference, so views can change them in place, while strings and ints must be copied back
     * by syncComposeStateFrom.
     */
    private EmailComposeView.State composeState() {
        EmailComposeView.State st = new EmailComposeView.State(subject, recipient, body, focus, bodyScroll, bodyCaret, bodySelStart);
        st.subjectCaret = subjectCaret;
        st.subjectSelStart = subjectSelStart;
        st.subjectScroll = subjectScrollX;
        st.recipientCaret = recipientCaret;
        st.recipientSelStart = recipientSelStart;
        st.recipientScroll = recipientScrollX;
        st.task.enabled = taskEnabled;
        st.task.selected = taskItems;
        st.overlayOpen = taskOverlayOpen;
        st.overlayState = taskOverlayState;
        return st;
    }

    /**
     * Inverse of composeState; skipping it after a view call discards that call's changes to text,
     * carets, scrolls and focus.
     */
    private void syncComposeStateFrom(EmailComposeView.State st) {
        subject = st.subject;
        recipient = st.recipient;
        body = st.body;
        focus = st.focus;
        bodyScroll = st.scroll;
        bodyCaret = st.caret;
        bodySelStart = st.selStart;
        subjectCaret = st.subjectCaret;
        subjectSelStart = st.subjectSelStart;
        subjectScrollX = st.subjectScroll;
        recipientCaret = st.recipientCaret;
        recipientSelStart = st.recipientSelStart;
        recipientScrollX = st.recipientScroll;
        taskEnabled = st.task.enabled;
        taskItems = st.task.selected;
        taskOverlayOpen = st.overlayOpen;
        taskOverlayState = st.overlayState;
    }

    /**
     * Reads each size while it is still zero. Failed view reads are set to 256 at the end, so they
     * are tried only once, but a failed button read stays zero and is retried on every call.
     */
    private static void ensureSizesLoaded() {
        if (EMAIL_MAIN_W == 0 || EMAIL_MAIN_H == 0) {
            int[] wh = readSize(EMAIL_MAIN);
            EMAIL_MAIN_W = wh[0];
            EMAIL_MAIN_H = wh[1];
        }
        if (EMAIL_SEND_W == 0 || EMAIL_SEND_H == 0) {
            int[] wh = readSize(EMAIL_SEND);
            EMAIL_SEND_W = wh[0];
            EMAIL_SEND_H = wh[1];
        }
        if (EMAIL_PAGE_W == 0 || EMAIL_PAGE_H == 0) {
            int[] wh = readSize(EMAIL_PAGE);
            EMAIL_PAGE_W = wh[0];
            EMAIL_PAGE_H = wh[1];
        }
        if (EMAIL_MAIN_BTN_W == 0 || EMAIL_MAIN_BTN_H == 0) {
            int[] wh = readSize(EMAIL_MAIN_BUTTON);
            EMAIL_MAIN_BTN_W = wh[0];
            EMAIL_MAIN_BTN_H = wh[1];
        }
        if (!CHECKED_DELETE_ICON) {
            CHECKED_DELETE_ICON = true;
            try {
                Resource r = Minecraft.m_91087_().m_91098_().m_213713_(DELETE_EMAIL).orElse(null);
                if (r != null) {
                    r.m_215507_().close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
        if (EMAIL_MAIN_W <= 0 || EMAIL_MAIN_H <= 0) {
            EMAIL_MAIN_W = 256;
            EMAIL_MAIN_H = 256;
        }
        if (EMAIL_SEND_W <= 0 || EMAIL_SEND_H <= 0) {
            EMAIL_SEND_W = 256;
            EMAIL_SEND_H = 256;
        }
        if (EMAIL_PAGE_W <= 0 || EMAIL_PAGE_H <= 0) {
            EMAIL_PAGE_W = 256;
            EMAIL_PAGE_H = 256;
        }
    }

    /**
     * Returns {width, height} of the texture, or {0, 0} when the resource is missing or cannot be
     * read; try-with-resources closes both the stream and the image.
     */
    private static int[] readSize(ResourceLocation rl) {
        try {
            Resource res = Minecraft.m_91087_().m_91098_().m_213713_(rl).orElse(null);
            if (res != null) {
                try (var in = res.m_215507_(); NativeImage img = NativeImage.m_85058_(in)) {
                    return new int[]{img.m_84982_(), img.m_85084_()};
                }
            }
        } catch (Exception e) {
            return new int[]{0, 0};
        }
        return new int[]{0, 0};
    }

    /**
     * Each sound helper plays one UI sound at the given pitch and does nothing when the sound
     * manager is null; playUiClick always uses pitch 1.0.
     */
    private static void playClick(float pitch) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) {
            sm.m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12632_, pitch));
        }
    }

    private static void playUiClick() {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) {
            sm.m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
        }
    }

    private static void playBass(float pitch) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) {
            sm.m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12209_, pitch));
        }
    }

    private static void playStrip(float pitch) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) {
            sm.m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11688_, pitch));
        }
    }

    private static void playOrb(float pitch) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        if (sm != null) {
            sm.m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, pitch));
        }
    }

    /**
     * Passed to DesktopLayout.windowFor by every window computation here, so drawn and hit-tested
     * windows have the same size.
     */
    private static final float VIEW_SCALE = 0.8f;
    private static final int COLOR_TEXT_WHITE = 0xFFFFFFFF;
}
