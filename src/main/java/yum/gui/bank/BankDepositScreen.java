/*
 * A phone-app bank screen for depositing currency items. The render method draws the player name
 * and balance, Deposit/Withdraw/Transfer labels, one row per currency item found in the inventory,
 * each with an icon and a digits-only amount field, and Ok/Cancel buttons. The click, drag, char
 * and key handlers recompute the same layout constants (pad 8, shiftY 42, cell 18, gap 4) to
 * hit-test, so changing geometry in one place means changing it in all. Editing state (selected,
 * amountText, cursor, selection, displayPos) belongs only to the selected row, and each edit is
 * copied into rowAmounts, which Ok reads to send a deposit.
 */
package yum.gui.bank;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

import yum.app.bank.BankCurrencyManager;
import yum.common.Money;
import yum.gui.PhoneApp;

public class BankDepositScreen extends PhoneApp {
    /**
     * Background image, blitted with a declared texture size of 128x232 pixels and stretched over
     * the phone display area.
     */
    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/bank/bankbg.png");
    /**
     * Currency whose row owns the edit state; null until an icon or amount field is clicked, and
     * Ok does nothing while it is null.
     */
    private BankCurrencyManager.CurrencyDef selected;
    /**
     * Live text of the selected row only, kept to digits and at most 64 characters by the edit
     * helpers, and mirrored into rowAmounts after each edit.
     */
    private String amountText = "";
    /**
     * Set only by clicking an amount field (not the icon); the char and key handlers ignore input
     * unless it is true.
     */
    private boolean amountFocus = false;
    private int cursor = 0;
    /**
     * -1 means no selection; hasSelection also treats equal anchor and end as empty.
     */
    private int selStart = -1; // selection anchor (char index)
    private int selEnd = -1;   // selection end (char index)
    /**
     * Horizontal scroll offset of the selected field, kept within 0..amountText.length() by
     * ensureVisible and render.
     */
    private int displayPos = 0; // left-most char index for drawing

    /**
     * The title uses the same translation key as the Deposit label drawn on the screen.
     */
    public BankDepositScreen() { super(Component.m_237115_("gui.yum.bank.deposit")); }

    @Override
    protected void m_7856_() {
        // Asks for a sync when the screen opens, so the balance and currency list that render
        // reads from BankClientState can be refreshed.
        NetClient.requestSync();
    }

    /**
     * Typed amount per currency key, kept while the user switches rows; missing or empty entries
     * render as "0" and count as 0 on Ok.
     */
    private Map<String, String> rowAmounts = new HashMap<>();
    private boolean transferOpen = false;
    /**
     * Shared with PlayerSelectOverlay, which clears its open flag to close the overlay.
     */
    private PlayerSelectOverlay.State transferState = new PlayerSelectOverlay.State();
    /**
     * Transfer label bounds recorded by render for the click handler; 0 means render has not
     * stored them yet, and the click code then computes them itself.
     */
    private int transferX = 0, transferY = 0, transferW = 0;

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        renderAppBackground(g);
        // bg
        RenderSystem.setShaderTexture(0, BG);
        PhoneRect area = getPhoneDisplayArea();
        // Draws the whole 128x232 texture scaled to the display area's width and height.
        g.m_280163_(BG, area.x, area.y, 0.0F, 0.0F, area.width, area.height, 128, 232);
        // status
        renderStatusBar(g);

        // header
        renderBackButton(g, mouseX, mouseY);
        // Top-left: player name and balance, Deposit/Withdraw below
        Player mp = Minecraft.m_91087_().f_91074_;
        // With no client player the name row is empty, but the balance and currency scan still
        // run.
        String name = mp == null ? "" : mp.m_36316_().getName();
        long balRaw = BankClientState.get().balance;
        // The balance is a raw long from the client state, formatted by Money for display.
        String balStr = Money.formatYuan2(balRaw);
        int nx = area.x + 16, ny = area.y + 24;
        g.m_280056_(this.f_96547_, name, nx, ny, 0xFF006400, false);
        // Layout: row1 name (ny), row2 balance (ny+9), row3 Deposit/Withdraw (ny+18)
        int rowStep = 9;
        // row2: balance
        int bx = nx, by = ny + rowStep;
        // cap balance to left column width before Withdraw
        int maxW = (nx + 69) - bx - 5;
        String renderBal = balStr;
        // maxW is always 64 because bx equals nx, so a balance wider than 64 px is cut to 58 px
        // and followed by "..".
        if (this.f_96547_.m_92895_(balStr) > maxW) {
            renderBal = this.f_96547_.m_92834_(balStr, Math.max(0, maxW - 6)) + "..";
        }
        g.m_280056_(this.f_96547_, renderBal, bx, by, 0xFF006400, false);
        // row3: Deposit (left, embedded), Withdraw (right)
        String depStr = I18n.m_118938_("gui.yum.bank.deposit");
        int dx = nx, dy = by + rowStep;
        g.m_280056_(this.f_96547_, depStr, dx, dy, 0xFF006400, false);
        String wdStr = I18n.m_118938_("gui.yum.bank.withdraw");
        // Withdraw sits 69 px right of Deposit but 8 px higher, close to the balance row; its
        // width is capped at the space left before a 16 px right margin.
        int wx = dx + 69, wy = dy - 8;
        int maxWdWidth = (area.x + area.width - 16) - wx;
        String renderWd = wdStr;
        if (this.f_96547_.m_92895_(wdStr) > maxWdWidth) {
            renderWd = this.f_96547_.m_92834_(wdStr, Math.max(0, maxWdWidth - 6)) + "..";
        }
        g.m_280056_(this.f_96547_, renderWd, wx, wy, 0xFF8B0000, false);

        // ===== Transfer button (center, below Deposit/Withdraw) =====
        String tfStr = I18n.m_118938_("gui.yum.bank.transfer");
        int tw = this.f_96547_.m_92895_(tfStr);
        int tx = area.x + area.width / 2 - tw / 2;
        int ty = dy + 28;
        g.m_280056_(this.f_96547_, tfStr, tx, ty, 0xFFA4A4A4, false);
        // Stored so the click handler tests the same box that was drawn.
        this.transferX = tx; this.transferY = ty; this.transferW = tw;

        // ===== Inline currency icon grid =====
        List<BankCurrencyManager.CurrencyMatch> items
                = BankCurrencyManager.scanInventory(mp, BankClientState.get().currencies);
        // draw small grid panel
        int pad = 8;
        // With area.x and area.y at 0, the grid starts at (16, 90).
        int shiftY = 42; // push grid lower so controls fit above
        int startX = area.x + 8 + pad;
        int startY = area.y + 40 + pad + shiftY;
        int gridW = area.width - 16 - pad * 2 - 96;
        int gridH = area.height - 88 - pad * 2;
        // Translucent white panel behind the rows; it is 96 px narrower than the padded area.
        g.m_280509_(startX, startY, startX + gridW, startY + gridH, 0x80FFFFFF);
        int cell = 18, gap = 4;
        int x = startX + 1, y = startY;
        // Rows stack downward every 22 px (18 px cell plus 4 px gap); entries without a definition
        // are skipped here without advancing y.
        for (int i = 0; i < items.size(); i++) {
            var m = items.get(i);
            var def = (m == null ? null : m.def);
            if (def == null) { continue; }
            // A one-item stack serves only as the icon and tooltip source.
            ItemStack stack = def.buildStack(1);
            // draw icon cell
            g.m_280509_(x - 1, y - 1, x + 17, y, 0xFFA0A0A0);
            g.m_280509_(x - 1, y - 1, x, y + 17, 0xFFA0A0A0);
            g.m_280509_(x + 17, y - 1, x + 18, y + 17, 0xFFD0D0D0);
            g.m_280509_(x - 1, y + 17, x + 18, y + 18, 0xFFD0D0D0);
            g.m_280509_(x, y, x + 17, y + 17, 0xFFF0F0F0);
            g.m_280480_(stack, x, y);
            // The hover test is inclusive on both ends, so it covers 19 px square.
            boolean hov = (mouseX >= x && mouseX <= x + cell && mouseY >= y && mouseY <= y + cell);
            if (hov) { g.m_280153_(this.f_96547_, stack, mouseX, mouseY); }

            // draw amount input to the right of this icon
            int rightEdge = (area.x + area.width - 16);
            // The field runs from the icon's right edge to 16 px short of the display's right
            // side, starting 1 px above the icon.
            int ix = x + 18, iw = rightEdge - ix, ih = 18, iy = y - 1;
            g.m_280509_(ix, iy, ix + iw, iy + 1, 0xFFA0A0A0);
            g.m_280509_(ix, iy, ix + 1, iy + ih, 0xFFA0A0A0);
            g.m_280509_(ix + iw - 1, iy, ix + iw, iy + ih, 0xFFD0D0D0);
            g.m_280509_(ix, iy + ih - 1, ix + iw, iy + ih, 0xFFD0D0D0);
            g.m_280509_(ix + 1, iy + 1, ix + iw - 1, iy + ih - 1, 0xFFF0F0F0);

            // per-row amount text
            String k = def.key();
            boolean sel = (selected != null && k.equals(selected.key()));
            // The selected row shows the live amountText, even when empty, while other rows show
            // their stored value or a "0" placeholder.
            String txt = sel ? (amountText.isEmpty() ? "" : amountText)
                    : ((rowAmounts.get(k) == null || rowAmounts.get(k).isEmpty()) ? "0" : rowAmounts.get(k));
            int textY = iy + (ih - 8) / 2;
            int maxTextW = iw - 8;
            String renderTxt = "";
            if (sel) {
                // clamp displayPos to length
                if (displayPos > amountText.length()) displayPos = amountText.length();
                // Only the selected row scrolls: drawing starts at displayPos and is cut to the
                // field's inner width.
                renderTxt = this.f_96547_.m_92834_(amountText.substring(displayPos), maxTextW);
            } else {
                renderTxt = this.f_96547_.m_92834_(txt, maxTextW);
            }
            // selection highlight only for selected row
            if (sel && hasSelection()) {
                // Selection indices are shifted into the visible window, e.g. anchor 5, end 2,
                // displayPos 3 gives relStart -1 and relEnd 2, so characters 0..2 of the visible
                // text are highlighted.
                int relStart = Math.min(selStart, selEnd) - displayPos;
                int relEnd = Math.max(selStart, selEnd) - displayPos;
                if (relStart < renderTxt.length() && relEnd > 0) {
                    int sPos = Math.max(0, relStart);
                    int ePos = Math.min(renderTxt.length(), relEnd);
                    int sx = ix + 4 + textWidth(renderTxt.substring(0, sPos));
                    int ex = ix + 4 + textWidth(renderTxt.substring(0, ePos));
                    g.m_280509_(sx, textY - 1, ex, textY + 9, 0xFF000070);
                }
            }
            g.m_280056_(this.f_96547_, renderTxt, ix + 4, textY, 0xFF000000, false);
            // The caret blinks, shown during even 500 ms intervals of the system clock.
            if (sel && amountFocus && (System.currentTimeMillis() / 500L) % 2 == 0) {
                int relCursor = cursor - displayPos;
                // The caret is hidden when the cursor lies outside the visible slice.
                if (relCursor >= 0 && relCursor <= renderTxt.length()) {
                    int cx = ix + 4 + textWidth(renderTxt.substring(0, relCursor));
                    g.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFF000000);
                }
            }

            y += (cell + gap);
        }

        // Ok/Cancel
        String ok = I18n.m_118938_("gui.yum.ok");
        String cancel = I18n.m_118938_("gui.yum.cancel");
        int btnW = 40, btnH = 16;
        int centerX = area.x + area.width / 2;
        int btnGap = 10;
        // Two 40 px buttons centred with a 10 px gap: Ok spans centerX-45 to centerX-5 and Cancel
        // spans centerX+5 to centerX+45.
        int ox = centerX - btnW - btnGap / 2, cx = centerX + btnGap / 2;
        int btnY = area.y + area.height - 55;
        boolean hovOk = mouseX >= ox && mouseX < ox + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        int okBg = hovOk ? 0xFF008000 : 0xFF006000;
        g.m_280509_(ox, btnY, ox + btnW, btnY + btnH, okBg);
        g.m_280509_(ox, btnY, ox + btnW, btnY + 1, 0xFF00A000);
        g.m_280509_(ox, btnY, ox + 1, btnY + btnH, 0xFF00A000);
        g.m_280509_(ox, btnY + btnH - 1, ox + btnW, btnY + btnH, 0xFF004000);
        g.m_280509_(ox + btnW - 1, btnY, ox + btnW, btnY + btnH, 0xFF004000);
        int okTw = this.f_96547_.m_92895_(ok);
        g.m_280056_(this.f_96547_, ok, ox + (btnW - okTw) / 2, btnY + (btnH - 8) / 2, 0xFFFFFFFF, false);

        boolean hovCancel = mouseX >= cx && mouseX < cx + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        int cancelBg = hovCancel ? 0xFF800000 : 0xFF600000;
        g.m_280509_(cx, btnY, cx + btnW, btnY + btnH, cancelBg);
        g.m_280509_(cx, btnY, cx + btnW, btnY + 1, 0xFFA00000);
        g.m_280509_(cx, btnY, cx + 1, btnY + btnH, 0xFFA00000);
        g.m_280509_(cx, btnY + btnH - 1, cx + btnW, btnY + btnH, 0xFF400000);
        g.m_280509_(cx + btnW - 1, btnY, cx + btnW, btnY + btnH, 0xFF400000);
        int cancelTw = this.f_96547_.m_92895_(cancel);
        g.m_280056_(this.f_96547_, cancel, cx + (btnW - cancelTw) / 2, btnY + (btnH - 8) / 2, 0xFFFFFFFF, false);

        // The superclass render runs after this screen's drawing, and the transfer overlay is
        // drawn after that so it covers everything.
        super.m_88315_(g, mouseX, mouseY, partialTicks);

        // overlay for transfer player select
        if (transferOpen) {
            // Depth testing is disabled while the overlay draws so item icons rendered with depth
            // cannot show through it.
            RenderSystem.disableDepthTest();
            PlayerSelectOverlay.render(g, area, mouseX, mouseY, transferState);
            RenderSystem.enableDepthTest();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (handleBackButtonClick(mouseX, mouseY)) {
                this.f_96541_.m_91152_(new BankPhoneApp());
                return true;
            }
            // transfer overlay first
            if (transferOpen) {
                // While the overlay is open it takes every left click, and this screen closes its
                // own flag once the overlay clears transferState.open.
                PlayerSelectOverlay.mouseClicked(mouseX, mouseY, transferState);
                if (!transferState.open) {
                    transferOpen = false;
                }
                return true;
            }
            PhoneRect area = getPhoneDisplayArea();

            // small helper to play a UI sound
            java.util.function.Function<SoundEvent, Boolean> clickSound = (sound) -> {
                if (this.f_96541_ != null && this.f_96541_.m_91106_() != null)
                    this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(sound, 1.0F));
                return true;
            };

            // geometry must match render()
            int nx = area.x + 16, ny = area.y + 24;
            int rowStep = 9;
            // depY is the balance row, and dy is the Deposit row, matching render's dy.
            int depY = ny + rowStep, dy = depY + rowStep; // Deposit row below name and balance
            int w1 = this.f_96547_.m_92895_(I18n.m_118938_("gui.yum.bank.deposit"));
            int w2 = this.f_96547_.m_92895_(I18n.m_118938_("gui.yum.bank.withdraw"));
            int dx = nx;
            // Deposit click embedded
            if (mouseX >= dx && mouseX < dx + w1 && mouseY >= dy && mouseY < dy + rowStep) {
                // This screen already is the deposit view, so clicking Deposit only plays a sound.
                clickSound.apply(SoundEvents.f_12490_.m_203334_());
                return true;
            }
            // Withdraw click
            int wx = dx + 69, wy = dy - 8;
            if (mouseX >= wx && mouseX < wx + w2 && mouseY >= wy && mouseY < wy + rowStep) {
                clickSound.apply(SoundEvents.f_12019_);
                this.f_96541_.m_91152_(new BankWithdrawScreen());
                return true;
            }

            // transfer button click
            int w3 = this.f_96547_.m_92895_(I18n.m_118938_("gui.yum.bank.transfer"));
            // The stored bounds are preferred; the computed fallback matches render's formula.
            int tx = transferX > 0 ? transferX : (area.x + area.width / 2 - w3 / 2);
            int ty = transferY > 0 ? transferY : (dy + 28);
            int ww = transferW > 0 ? transferW : w3;
            if (mouseX >= tx && mouseX < tx + ww && mouseY >= ty && mouseY < ty + rowStep) {
                clickSound.apply(SoundEvents.f_11871_);
                // Opening the overlay also clears its amount-field focus, so typing does not go to
                // it until the overlay sets it.
                transferOpen = true; transferState.open = true; transferState.focusAmt = false;
                return true;
            }

            // icon grid and amount fields click (select row)
            int pad = 8;
            int shiftY = 42;
            int startX = area.x + 8 + pad;
            int startY = area.y + 40 + pad + shiftY;
            int cell = 18, gap = 4;
            // Icons are tested from startX while render draws them from startX + 1, so the hit box
            // is 1 px left of the drawn cell.
            int x = startX, y = startY;
            var mp = Minecraft.m_91087_().f_91074_;
            var items = BankCurrencyManager.scanInventory(mp, BankClientState.get().currencies);
            for (int i = 0; i < items.size(); i++) {
                var mm = items.get(i);
                var d2 = (mm == null ? null : mm.def);
                // Unlike render, entries without a definition still advance y here.
                if (d2 == null) { y += (cell + gap); continue; }
                // icon click selects row
                if (mouseX >= x && mouseX <= x + cell && mouseY >= y && mouseY <= y + cell) {
                    // An icon click selects the row and puts the cursor at the end of its stored
                    // text, but does not set amountFocus.
                    selected = d2;
                    String cur = rowAmounts.get(d2.key());
                    amountText = (cur == null ? "" : cur);
                    displayPos = 0;
                    cursor = amountText.length();
                    selStart = cursor; selEnd = cursor;
                    ensureVisible(inputContentWidth());
                    return true;
                }
                // amount input click selects row and focuses
                int ix = startX + 1 + cell, iy = y - 1;
                int iw = (area.x + area.width - 16) - ix;
                if (mouseX >= ix && mouseX <= ix + iw && mouseY >= iy && mouseY <= iy + cell) {
                    selected = d2;
                    amountFocus = true;
                    String k = d2.key();
                    String cur = rowAmounts.get(k);
                    amountText = (cur == null ? "" : cur);
                    // reset view and place cursor roughly where clicked
                    displayPos = 0;
                    // compute approximate cursor index by measuring substrings
                    int clickX = (int) mouseX - (ix) - 4;
                    // displayPos was just reset to 0, so the click offset is measured from the
                    // first character.
                    int idx = indexAtX(clickX);
                    cursor = Math.max(0, Math.min(idx, amountText.length()));
                    selStart = cursor; selEnd = cursor;
                    ensureVisible( inputContentWidth());
                    return true;
                }
                y += (cell + gap);
            }

            // Ok/Cancel detection
            int btnW = 40, btnH = 16;
            int centerX = area.x + area.width / 2;
            int btnGap = 10;
            int ox = centerX - btnW - btnGap / 2, cx = centerX + btnGap / 2;
            int btnY = area.y + area.height - 55;
            // Ok deposits only the selected row's stored amount; text that Integer.parseInt
            // rejects, such as digits above 2147483647, leaves amt at 0.
            if (mouseX >= ox && mouseX < ox + btnW && mouseY >= btnY && mouseY < btnY + btnH && selected != null) {
                String k = selected.key();
                String at = rowAmounts.get(k);
                int amt = 0;
                try {
                    amt = Integer.parseInt((at != null && !at.isEmpty()) ? at : "0");
                } catch (Exception ignored) {
                }
                // A zero amount sends nothing, and the click then falls through to the Cancel test
                // and the superclass.
                if (amt > 0) {
                    // After the deposit request is sent the screen returns to the bank home screen
                    // without waiting for a reply.
                    NetClient.depositByKey(k, amt);
                    this.f_96541_.m_91152_(new BankPhoneApp());
                    return true;
                }
            }
            if (mouseX >= cx && mouseX < cx + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                this.f_96541_.m_91152_(new BankPhoneApp());
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }


    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        var phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        String backText = "←";
        int tw = this.f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        graphics.m_280056_(this.f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }
    @Override
    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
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

    // ===== Drag selection in the focused amount field =====
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        PhoneRect area = getPhoneDisplayArea();
        int pad = 8, shiftY = 42; int startX = area.x + 8 + pad, startY = area.y + 40 + pad + shiftY;
        int cell = 18, gap = 4;
        if (amountFocus && selected != null) {
            var player = Minecraft.m_91087_().f_91074_;
            var items = BankCurrencyManager.scanInventory(player, BankClientState.get().currencies);
            int y = startY;
            for (int i=0;i<items.size();i++) {
                var m = items.get(i); var def = (m==null? null : m.def);
                if (def != null && def.key().equals(selected.key())) {
                    int ix = startX + 1 + cell, iy = y - 1;
                    // Dragging only updates while the pointer stays within the field's height.
                    // selStart stays as the anchor set by the click.
                    if (mouseY >= iy && mouseY <= iy + cell) {
                        int idx = indexAtX((int) mouseX - ix - 4);
                        selEnd = Math.max(0, Math.min(idx, amountText.length()));
                        cursor = selEnd;
                        return true;
                    }
                    // Once the selected row is found and the pointer is outside its height, the
                    // loop stops and the event goes to the superclass.
                    break;
                }
                y += (cell + gap);
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (amountFocus && Character.isDigit(codePoint)) {
            String d = String.valueOf(codePoint);
            if (hasSelection()) { replaceSelection(d); }
            else { insertAtCursor(d); }
            if (this.f_96541_ != null && this.f_96541_.m_91106_() != null)
                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12215_.m_203334_(), 1.0F));
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (amountFocus) {
            boolean ctrl = Screen.m_96637_();
            // Ctrl+A
            if (ctrl && keyCode == GLFW.GLFW_KEY_A) { selStart = 0; selEnd = amountText.length(); cursor = selEnd; return true; }
            // Ctrl+C
            if (ctrl && keyCode == GLFW.GLFW_KEY_C) { Minecraft.m_91087_().f_91068_.m_90911_(selectedText()); return true; }
            // Ctrl+V
            if (ctrl && keyCode == GLFW.GLFW_KEY_V) {
                String clip = Minecraft.m_91087_().f_91068_.m_90876_();
                if (clip == null) clip = "";
                // Pasted text is stripped to digits before insertion, e.g. "1,250 coins" becomes
                // "1250".
                clip = clip.replaceAll("[^0-9]", "");
                if (hasSelection()) replaceSelection(clip); else insertAtCursor(clip);
                return true;
            }
            // Backspace
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) { if (hasSelection()) replaceSelection("") ; else if (cursor>0 && !amountText.isEmpty()) { amountText = amountText.substring(0, cursor-1) + amountText.substring(cursor); cursor--; if (selected!=null) rowAmounts.put(selected.key(), amountText); ensureVisible(inputContentWidth()); } return true; }
            // Left/Right arrows with selection when shift
            if (keyCode == GLFW.GLFW_KEY_LEFT) { if (cursor>0) { cursor--; if (!Screen.m_96638_()) { selStart = cursor; selEnd = cursor; } else { selEnd = cursor; } ensureVisible(inputContentWidth()); } return true; }
            if (keyCode == GLFW.GLFW_KEY_RIGHT) { if (cursor<amountText.length()) { cursor++; if (!Screen.m_96638_()) { selStart = cursor; selEnd = cursor; } else { selEnd = cursor; } ensureVisible(inputContentWidth()); } return true; }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * An anchor equal to the end means a caret only.
     */
    private boolean hasSelection() { return selStart >= 0 && selEnd >= 0 && selStart != selEnd; }
    /**
     * Returns the whole text when nothing is selected, which makes Ctrl+C copy the full amount.
     */
    private String selectedText() { if (!hasSelection()) return amountText; int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd); return amountText.substring(a, b); }
    /**
     * Selection bounds are ordered first, so a backward selection works the same way, e.g. "12345"
     * with selection 3..1 and input "9" gives "1945" with the cursor at 2.
     */
    private void replaceSelection(String s) { int a = Math.min(selStart, selEnd), b = Math.max(selStart, selEnd); String newText = amountText.substring(0, a) + filterDigits(s) + amountText.substring(b); amountText = limitLen(newText); cursor = a + filterDigits(s).length(); selStart = cursor; selEnd = cursor; if (selected!=null) rowAmounts.put(selected.key(), amountText); ensureVisible(inputContentWidth()); }
    /**
     * After the 64-character limit, the cursor is clamped to the new length so it cannot pass the
     * end.
     */
    private void insertAtCursor(String s) { String newText = amountText.substring(0, cursor) + filterDigits(s) + amountText.substring(cursor); amountText = limitLen(newText); cursor = Math.min(amountText.length(), cursor + filterDigits(s).length()); selStart = cursor; selEnd = cursor; if (selected!=null) rowAmounts.put(selected.key(), amountText); ensureVisible(inputContentWidth()); }
    private String filterDigits(String s) { return (s == null ? "" : s.replaceAll("[^0-9]", "")); }
    /**
     * Keeps at most the first 64 characters.
     */
    private String limitLen(String s) { return s.length() > 64 ? s.substring(0, 64) : s; }

    private int textWidth(String s) { return this.f_96547_.m_92895_(s == null ? "" : s); }

    /**
     * Returns the first index from displayPos whose character midpoint is at or right of relX,
     * e.g. with 6 px digits and relX 8 it returns displayPos+1; a negative relX gives displayPos
     * and a point past the text gives its length.
     */
    private int indexAtX(int relX) {
        int i = displayPos; int acc = 0;
        for (; i < amountText.length(); i++) {
            int w = this.f_96547_.m_92895_(String.valueOf(amountText.charAt(i)));
            if (acc + w/2 >= relX) break; acc += w;
        }
        return i;
    }

    /**
     * Scrolls so the cursor fits: a cursor left of the window becomes the new left edge, and if
     * the text from displayPos to the cursor is too wide, the method walks back from the cursor
     * adding character widths until the next one would overflow.
     */
    private void ensureVisible(int width) {
        if (cursor < displayPos) { displayPos = cursor; }
        else {
            String s = amountText.substring(displayPos, cursor);
            if (this.f_96547_.m_92895_(s) > width) {
                // move displayPos right so that cursor is within width
                int w = 0; int i = cursor;
                for (; i > 0; i--) { int cw = this.f_96547_.m_92895_(String.valueOf(amountText.charAt(i-1))); if (w + cw > width) break; w += cw; }
                displayPos = i;
            }
        }
        // The final clamp keeps displayPos a valid substring start for render and indexAtX.
        displayPos = Math.max(0, Math.min(displayPos, amountText.length()));
    }

    /**
     * Recomputes render's maxTextW for the amount field, e.g. a 128 px wide area gives ix at
     * area.x+35, a 77 px field and 69 px of text room.
     */
    private int inputContentWidth() {
        PhoneRect area = getPhoneDisplayArea();
        int pad = 8, shiftY = 42; int startX = area.x + 8 + pad; int x = startX + 1;
        int rightEdge = (area.x + area.width - 16);
        int ix = x + 18, iw = rightEdge - ix; return iw - 8;
    }
}
