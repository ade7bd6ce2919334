/*
 * Forwards the email screen's drawing and input to the inbox, compose and read views, giving
 * callers one entry point per mode. renderMain covers the inbox list with its buttons, renderSend
 * and the send* handlers cover composing, and renderRead with isTrashHit covers an open message.
 * It keeps no state of its own, and the compose state object is passed through on every call.
 */
package yum.gui.computer.email;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class EmailUI {

    // === Inbox / Home（列表行与“发送邮件”按钮） ===
    public static void renderMain(GuiGraphics g, Font font, int vw, int vh,
                                  int listX, int listY, int listW, int listH, float listScale, int inboxScroll,
                                  int btnSendX, int btnSendY, int btnW, int btnH, boolean hoveredSend) {
        EmailInboxView.renderList(g, font, listX, listY, listW, listH, listScale, inboxScroll);
        EmailInboxView.renderSendButtonLabel(g, font, btnSendX, btnSendY, btnW, btnH, hoveredSend);
        // “主页”按钮（位于发送按钮上方）
        int btnBackX = btnSendX;
        // The home label sits directly above the send button with a 1-pixel gap, and a
        // non-positive btnH is treated as 0. Example: btnSendY 100 and btnH 12 give 87.
        int btnBackY = btnSendY - (btnH > 0 ? btnH : 0) - 1;
        EmailInboxView.renderHomeLabel(g, font, btnBackX, btnBackY, btnW, btnH, false);
    }

    public static void renderSend(GuiGraphics g, Font font, int vw, int vh, EmailComposeView.State st) {
        EmailComposeView.render(g, font, vw, vh, st);
    }

    /**
     * Each send* handler passes back the compose view's boolean for the event unchanged.
     */
    public static boolean sendOnMouseClick(double vx, double vy, int vw, int vh, EmailComposeView.State st, Font font) {
        return EmailComposeView.onMouseClick(vx, vy, vw, vh, st, font);
    }
    public static boolean sendOnKeyPressed(int keyCode, int modifiers, int vw, int vh, EmailComposeView.State st, Font font) {
        return EmailComposeView.onKeyPressed(keyCode, modifiers, vw, vh, st, font);
    }

    public static boolean sendOnCharTyped(char codePoint, EmailComposeView.State st) {
        return EmailComposeView.onCharTyped(codePoint, st);
    }

    public static boolean sendOnMouseDragged(double vx, double vy, int vw, int vh, EmailComposeView.State st, Font font) {
        return EmailComposeView.onMouseDragged(vx, vy, vw, vh, st, font);
    }
    public static boolean sendOnMouseScrolled(double delta, EmailComposeView.State st) {
        return EmailComposeView.onMouseScrolled(delta, st);
    }

    public static void renderRead(GuiGraphics g,
                                  Font font,
                                  long openEmailId,
                                  int vw, int vh,
                                  int bodyX, int bodyY, int bodyW, int bodyH,
                                  float bodyScale, int emailBodyScroll) {
        EmailReadView.renderRead(g, font, openEmailId, vw, vh, bodyX, bodyY, bodyW, bodyH, bodyScale, emailBodyScroll);
    }
    /**
     * The hit test uses only vx, vy and the view width, and is delegated to the read view.
     */
    public static boolean isTrashHit(double vx, double vy, int vw) {
        return EmailReadView.isTrashHit(vx, vy, vw);
    }

    public static void renderBackButtonLabel(GuiGraphics g, Font font, int btnX, int btnY, int btnW, int btnH, boolean hovered) {
        EmailInboxView.renderBackButtonLabel(g, font, btnX, btnY, btnW, btnH, hovered);
    }
}
