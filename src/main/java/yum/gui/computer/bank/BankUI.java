/*
 * Draws a fixed 300 by 200 bank window with deposit, withdraw and transfer tabs, turns mouse and
 * key input into edits of amount strings, and sends the requests through NetClient. render centres
 * the window on the screen and stores the result in x, y, width and height, and mouseClicked
 * hit-tests against those stored values, so it relies on an earlier render. Row positions and
 * limits are computed in the render helpers and again in mouseClicked, and the two must change
 * together. Typed amounts for the currency tabs live in maps keyed by currency key, which the
 * submit buttons read and clear.
 */
package yum.gui.computer.bank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import yum.app.bank.BankCurrencyManager;
import yum.common.Money;
import yum.gui.bank.BankClientState;
import yum.gui.bank.NetClient;

public class BankUI {
    private static final ResourceLocation BANK_ICON = new ResourceLocation("yum", "textures/gui/exe/bank/bankicon.png");
    private static final ResourceLocation OFF = new ResourceLocation("yum", "textures/gui/exe/email/off.png");
    private int width, height, x, y;

    private int tab = 0; // 0: Deposit, 1: Withdraw, 2: Transfer

    // Deposit
    private Map<String, String> depositAmounts = new HashMap<>();
    /**
     * Key of the deposit row that has focus. It stays null until a row is clicked, and while it is
     * null charTyped and keyPressed ignore input on this tab.
     */
    private String selectedDepositKey = null;
    /**
     * Live text of the focused deposit row. Every edit also writes it into depositAmounts, so
     * switching rows keeps what was typed.
     */
    private String depositInput = "";
    /**
     * Stays equal to depositInput.length(), because characters are only appended to or removed
     * from the end.
     */
    private int depositCursor = 0;

    // Withdraw
    private Map<String, String> withdrawAmounts = new HashMap<>();
    /**
     * These three fields play the same roles as the deposit fields, for the withdraw tab.
     */
    private String selectedWithdrawKey = null;
    private String withdrawInput = "";
    private int withdrawCursor = 0;

    // Transfer
    private String transferTarget = "";
    private String transferAmount = "";
    private int transferTargetCursor = 0;
    private int transferAmountCursor = 0;
    /**
     * Chooses which transfer box receives typed characters. mouseClicked sets it from the click's
     * y coordinate alone.
     */
    private boolean transferFocusTarget = true;

    /**
     * Only requests a sync. render reads BankClientState on every frame, so the balance and
     * currency rows show whatever that state holds when each frame is drawn.
     */
    public void init() {
        NetClient.requestSync();
    }

    /**
     * Layout is recomputed on every frame. For example, a 854 by 480 screen gives x = (854 - 300)
     * / 2 = 277 and y = (480 - 200) / 2 = 140.
     */
    public void render(GuiGraphics g, Font font, int screenW, int screenH, int mouseX, int mouseY) {
        int w = 300;
        int h = 200;
        this.width = w;
        this.height = h;
        this.x = (screenW - w) / 2;
        this.y = (screenH - h) / 2;

        int headerH = 15;
        g.m_280509_(x, y, x + width, y + headerH, 0xFFE0E0E0);
        g.m_280509_(x, y + headerH, x + width, y + height, 0xFFFFFFFF);
        int border = 0xFF888888;
        g.m_280509_(x - 1, y - 1, x + width + 1, y, border);
        g.m_280509_(x - 1, y, x, y + height + 1, border);
        g.m_280509_(x + width, y, x + width + 1, y + height + 1, border);
        g.m_280509_(x, y + height, x + width, y + height + 1, border);

        g.m_280614_(font, Component.m_237115_("yum.gui.desktop.bank_label"), x + 5, y + 4, 0xFF333333, false);
        int closeX = x + width - 12;
        int closeY = y + 4;
        // This inclusive 9 by 9 area matches the close test in mouseClicked.
        boolean hoverClose = mouseX >= closeX && mouseX <= closeX + 8 && mouseY >= closeY && mouseY <= closeY + 8;
        if (hoverClose) {
            g.m_280509_(closeX - 1, closeY - 1, closeX + 8, closeY + 8, 0xFFFFAAAA);
        }
        g.m_280163_(OFF, closeX, closeY, 0, 0, 7, 7, 7, 7);

        // Tabs
        int tabH = 18;
        // 300 / 3 = 100, so the three tabs start at x, x + 100 and x + 200 and exactly fill the
        // width.
        int tabW = width / 3;
        int tabY = y + headerH;
        drawTab(g, font, 0, "gui.yum.bank.deposit", x, tabY, tabW, tabH, tab == 0, mouseX, mouseY);
        drawTab(g, font, 1, "gui.yum.bank.withdraw", x + tabW, tabY, tabW, tabH, tab == 1, mouseX, mouseY);
        drawTab(g, font, 2, "gui.yum.bank.transfer", x + tabW * 2, tabY, tabW, tabH, tab == 2, mouseX, mouseY);

        // Resolves to y + 15 + 18 + 10 = y + 43 for the balance line. Rows then start 15 lower, at
        // y + 58, which mouseClicked recomputes as tabY + tabH + 10 + 15.
        int contentY = tabY + tabH + 10;
        int contentH = height - headerH - tabH - 10;

        // Balance
        long balRaw = BankClientState.get().balance;
        String balStr = Component.m_237115_("gui.yum.bank.balance").getString() + ": " + Money.formatYuan2(balRaw);
        g.m_280056_(font, balStr, x + 10, contentY, 0xFF333333, false);
        contentY += 15;

        if (tab == 0) {
            renderDeposit(g, font, contentY, mouseX, mouseY);
        } else if (tab == 1) {
            renderWithdraw(g, font, contentY, mouseX, mouseY);
        } else if (tab == 2) {
            renderTransfer(g, font, contentY, mouseX, mouseY);
        }
    }

    private void drawTab(GuiGraphics g, Font font, int idx, String key, int tx, int ty, int tw, int th, boolean active, int mx, int my) {
        // Hover uses half-open ranges, so a tab's right edge belongs to the next tab.
        boolean hover = mx >= tx && mx < tx + tw && my >= ty && my < ty + th;
        int bgTop = active ? 0xFFFFFFFF : (hover ? 0xFFE8E8E8 : 0xFFD0D0D0);
        int bgBot = active ? 0xFFFFFFFF : (hover ? 0xFFD8D8D8 : 0xFFC0C0C0);
        int border = 0xFF606060;

        int mid = th / 2;
        g.m_280509_(tx, ty, tx + tw, ty + mid, bgTop);
        g.m_280509_(tx, ty + mid, tx + tw, ty + th, bgBot);
        g.m_280509_(tx, ty, tx + tw, ty + 1, border);
        g.m_280509_(tx, ty, tx + 1, ty + th, border);
        g.m_280509_(tx + tw - 1, ty, tx + tw, ty + th, border);

        // Inactive tabs get a bottom border and a translucent top strip. The active tab gets
        // neither and is marked with a gold band instead.
        if (!active) {
            g.m_280509_(tx, ty + th - 1, tx + tw, ty + th, border);
            g.m_280509_(tx, ty, tx + tw, ty + 2, 0x20000000);
        } else {
            g.m_280509_(tx + 1, ty + 1, tx + tw - 1, ty + 3, 0xFFFFD700);
        }

        String text = I18n.m_118938_(key);
        int txtW = font.m_92895_(text);
        int textColor = active ? 0xFF000000 : 0xFF444444;
        // Centres the label, treating text as 8 pixels tall. With th = 18 the vertical offset is
        // 5.
        g.m_280056_(font, text, tx + (tw - txtW) / 2, ty + (th - 8) / 2, textColor, false);
    }

    private void renderDeposit(GuiGraphics g, Font font, int startY, int mx, int my) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The inventory is rescanned on every frame, so rows follow the player's current items.
        // mouseClicked scans again to find the row under the click.
        List<BankCurrencyManager.CurrencyMatch> items = BankCurrencyManager.scanInventory(player, BankClientState.get().currencies);

        int itemH = 20;
        int curY = startY;
        for (BankCurrencyManager.CurrencyMatch m : items) {
            // The cutoff is y + 170. Rows at y + 58, 80, 102, 124 and 146 fit, and the next row at
            // y + 168 stops the loop, so at most five rows are shown.
            if (curY + itemH > y + height - 30) break;
            BankCurrencyManager.CurrencyDef def = m == null ? null : m.def;
            // A null match is skipped without advancing curY, so it takes no row. mouseClicked
            // skips the same way, which keeps click rows aligned with drawn rows.
            if (def == null) continue;
            ItemStack stack = def.buildStack(1);
            g.m_280480_(stack, x + 10, curY);
            int boxX = x + 35;
            int boxW = width - 50;
            int boxH = 16;
            String k = def.key();
            boolean selected = Objects.equals(selectedDepositKey, k);
            // Only the focused row shows the live input and cursor. The others show their stored
            // text, and the cursor value 0 goes unused because focus is false.
            drawInputBox(g, font, boxX, curY, boxW, boxH, selected ? depositInput : depositAmounts.getOrDefault(k, ""), selected, selected ? depositCursor : 0, "0");
            curY += 22;
        }

        drawButton(g, font, "gui.yum.bank.deposit", x + width / 2 - 40, y + height - 25, 80, 20, mx, my);
    }

    private void renderWithdraw(GuiGraphics g, Font font, int startY, int mx, int my) {
        // The withdraw tab lists every currency from BankClientState, whether or not the player
        // carries it, and uses the same row cutoff as deposit.
        List<BankCurrencyManager.CurrencyDef> items = BankClientState.get().currencies;
        int itemH = 20;
        int curY = startY;
        for (BankCurrencyManager.CurrencyDef def : items) {
            if (curY + itemH > y + height - 30) break;
            if (def == null) continue;
            ItemStack stack = def.buildStack(1);
            g.m_280480_(stack, x + 10, curY);
            int boxX = x + 35;
            int boxW = width - 50;
            int boxH = 16;
            String k = def.key();
            boolean selected = Objects.equals(selectedWithdrawKey, k);
            drawInputBox(g, font, boxX, curY, boxW, boxH, selected ? withdrawInput : withdrawAmounts.getOrDefault(k, ""), selected, selected ? withdrawCursor : 0, "0");
            curY += 22;
        }

        drawButton(g, font, "gui.yum.bank.withdraw", x + width / 2 - 40, y + height - 25, 80, 20, mx, my);
    }

    private void renderTransfer(GuiGraphics g, Font font, int startY, int mx, int my) {
        g.m_280056_(font, I18n.m_118938_("gui.yum.bank.transfer_target"), x + 10, startY + 5, 0xFF333333, false);
        // The box spans startY + 20 to startY + 40, the same band that mouseClicked uses to focus
        // the target field.
        drawInputBox(g, font, x + 10, startY + 20, width - 20, 20, transferTarget, transferFocusTarget, transferTargetCursor, "Player Name");

        g.m_280056_(font, I18n.m_118938_("gui.yum.bank.transfer_amount"), x + 10, startY + 50, 0xFF333333, false);
        drawInputBox(g, font, x + 10, startY + 65, width - 20, 20, transferAmount, !transferFocusTarget, transferAmountCursor, "0");

        drawButton(g, font, "gui.yum.bank.transfer", x + width / 2 - 40, y + height - 25, 80, 20, mx, my);
    }

    private void drawInputBox(GuiGraphics g, Font font, int bx, int by, int bw, int bh, String text, boolean focus, int cursor, String placeholder) {
        g.m_280509_(bx, by, bx + bw, by + bh, 0xFFF0F0F0);
        g.m_280509_(bx, by, bx + bw, by + 1, 0xFFAAAAAA); // Top
        g.m_280509_(bx, by, bx + 1, by + bh, 0xFFAAAAAA); // Left
        g.m_280509_(bx + bw - 1, by, bx + bw, by + bh, 0xFFDDDDDD); // Right
        g.m_280509_(bx, by + bh - 1, bx + bw, by + bh, 0xFFDDDDDD); // Bottom

        // The grey placeholder appears only when the box is empty and unfocused. A focused empty
        // box shows nothing but the blinking cursor.
        String display = (text.isEmpty() && !focus) ? placeholder : text;
        int color = (text.isEmpty() && !focus) ? 0xFF999999 : 0xFF000000;

        // Simple text render
        String renderTxt = font.m_92834_(display, bw - 8);
        g.m_280056_(font, renderTxt, bx + 4, by + (bh - 8) / 2, color, false);

        // Integer division makes the cursor visible for 500 ms and hidden for the next 500 ms.
        if (focus && (System.currentTimeMillis() / 500) % 2 == 0) {
            // The cursor is measured on the trimmed text, so a cursor past its end is clamped to
            // the end of what is visible.
            int cw = font.m_92895_(renderTxt.substring(0, Math.min(renderTxt.length(), cursor)));
            g.m_280509_(bx + 4 + cw, by + 2, bx + 5 + cw, by + bh - 2, 0xFF000000);
        }
    }

    private void drawButton(GuiGraphics g, Font font, String key, int bx, int by, int bw, int bh, int mx, int my) {
        // Edges are inclusive, the same as isButton, so the drawn hover state and the click test
        // agree.
        boolean hover = mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
        int outerBorder = 0xFF404040;
        int innerHighlight = 0x80FFFFFF;
        int innerShadow = 0x80000000;
        int bgTop = hover ? 0xFFF0F0F0 : 0xFFE0E0E0;
        int bgBot = hover ? 0xFFD0D0D0 : 0xFFC0C0C0;

        int mid = bh / 2;
        g.m_280509_(bx, by, bx + bw, by + mid, bgTop);
        g.m_280509_(bx, by + mid, bx + bw, by + bh, bgBot);

        g.m_280509_(bx, by, bx + bw, by + 1, outerBorder);
        g.m_280509_(bx, by + bh - 1, bx + bw, by + bh, outerBorder);
        g.m_280509_(bx, by, bx + 1, by + bh, outerBorder);
        g.m_280509_(bx + bw - 1, by, bx + bw, by + bh, outerBorder);

        g.m_280509_(bx + 1, by + 1, bx + bw - 1, by + 2, innerHighlight);
        g.m_280509_(bx + 1, by + 1, bx + 2, by + bh - 1, innerHighlight);

        g.m_280509_(bx + 1, by + bh - 2, bx + bw - 1, by + bh - 1, innerShadow);
        g.m_280509_(bx + bw - 2, by + 1, bx + bw - 1, by + bh - 1, innerShadow);

        String txt = I18n.m_118938_(key);
        int w = font.m_92895_(txt);
        int textColor = 0xFF000000;
        g.m_280056_(font, txt, bx + (bw - w) / 2, by + (bh - 8) / 2, textColor, false);
    }

    private void playClickSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    /**
     * Returns false for a click on the close box and for a click outside the window. Every other
     * click is consumed and returns true.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        int closeX = x + width - 12;
        int closeY = y + 4;
        if (mx >= closeX && mx <= closeX + 8 && my >= closeY && my <= closeY + 8) {
            playClickSound();
            return false; // signal close
        }

        if (my < y || my > y + height || mx < x || mx > x + width) return false;

        // Tabs
        int tabW = width / 3;
        int tabY = y + 15;
        int tabH = 18;
        // Any click in the tab band switches tab and plays the click sound, even though the tab is
        // chosen from mx alone.
        if (my >= tabY && my <= tabY + tabH) {
            if (mx >= x && mx < x + tabW) tab = 0;
            else if (mx >= x + tabW && mx < x + tabW * 2) tab = 1;
            else if (mx >= x + tabW * 2 && mx < x + width) tab = 2;
            playClickSound();
            return true;
        }

        // Content
        if (tab == 0) {
            int contentY = tabY + tabH + 10 + 15;
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            List<BankCurrencyManager.CurrencyMatch> items = BankCurrencyManager.scanInventory(player, BankClientState.get().currencies);

            for (BankCurrencyManager.CurrencyMatch m : items) {
                // Uses the same cutoff and row step as renderDeposit, so only drawn rows can be
                // selected. Only y is tested, so a click anywhere across a row's width selects it.
                if (contentY + 20 > y + height - 30) break;
                BankCurrencyManager.CurrencyDef def = m == null ? null : m.def;
                if (def == null) continue;
                String k = def.key();
                if (my >= contentY && my <= contentY + 16) {
                    selectedDepositKey = k;
                    // Restores the text saved for this row and puts the cursor at its end.
                    depositInput = depositAmounts.getOrDefault(k, "");
                    depositCursor = depositInput.length();
                    playClickSound();
                    return true;
                }
                contentY += 22;
            }

            if (isButton(mx, my, x + width / 2 - 40, y + height - 25, 80, 20)) {
                playClickSound();
                boolean sent = false;
                // Walks every matched currency, including rows cut off from view, and sends one
                // packet for each positive amount. For example, "12" is sent and cleared, "0" is
                // skipped, and "99999999999" overflows int, so parseInt throws and the text is
                // kept without being sent.
                for (BankCurrencyManager.CurrencyMatch m : items) {
                    BankCurrencyManager.CurrencyDef def = m == null ? null : m.def;
                    if (def == null) continue;
                    String k = def.key();
                    String txt = depositAmounts.getOrDefault(k, "");
                    // Normally this matches the stored map value anyway, because charTyped and
                    // keyPressed write both.
                    if (Objects.equals(k, selectedDepositKey) && !depositInput.isEmpty()) txt = depositInput;
                    if (txt != null && !txt.isEmpty()) {
                        try {
                            int amt = Integer.parseInt(txt);
                            if (amt > 0) {
                                NetClient.depositByKey(k, amt);
                                depositAmounts.put(k, "");
                                sent = true;
                            }
                        } catch (Exception ignored) {}
                    }
                }
                // The selected key stays set. Only the live input is cleared, and only when at
                // least one packet was sent.
                if (sent) depositInput = "";
                return true;
            }
        } else if (tab == 1) {
            int contentY = tabY + tabH + 10 + 15;
            List<BankCurrencyManager.CurrencyDef> items = BankClientState.get().currencies;
            for (BankCurrencyManager.CurrencyDef def : items) {
                if (contentY + 20 > y + height - 30) break;
                if (def == null) continue;
                String k = def.key();
                if (my >= contentY && my <= contentY + 16) {
                    selectedWithdrawKey = k;
                    withdrawInput = withdrawAmounts.getOrDefault(k, "");
                    withdrawCursor = withdrawInput.length();
                    playClickSound();
                    return true;
                }
                contentY += 22;
            }

            if (isButton(mx, my, x + width / 2 - 40, y + height - 25, 80, 20)) {
                playClickSound();
                boolean sent = false;
                // Follows the same parse, skip and clear rules as the deposit submit.
                for (BankCurrencyManager.CurrencyDef def : items) {
                    if (def == null) continue;
                    String k = def.key();
                    String txt = withdrawAmounts.getOrDefault(k, "");
                    if (Objects.equals(k, selectedWithdrawKey) && !withdrawInput.isEmpty()) txt = withdrawInput;
                    if (txt != null && !txt.isEmpty()) {
                        try {
                            int amt = Integer.parseInt(txt);
                            if (amt > 0) {
                                NetClient.withdrawByKey(k, amt);
                                withdrawAmounts.put(k, "");
                                sent = true;
                            }
                        } catch (Exception ignored) {}
                    }
                }
                if (sent) withdrawInput = "";
                return true;
            }
        } else if (tab == 2) {
            int startY = tabY + tabH + 10 + 15;
            // A click between the two boxes leaves focus unchanged.
            if (my >= startY + 20 && my <= startY + 40) transferFocusTarget = true;
            if (my >= startY + 65 && my <= startY + 85) transferFocusTarget = false;

            if (isButton(mx, my, x + width / 2 - 40, y + height - 25, 80, 20)) {
                playClickSound();
                try {
                    // A parse failure lands in the catch below. Nothing is sent, and both fields
                    // keep their text.
                    long amt = Money.parseToFen(transferAmount);
                    if (amt > 0 && !transferTarget.isEmpty()) {
                        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
                        if (conn != null) {
                            // If no PlayerInfo is found for the typed name, nothing is sent and
                            // both fields stay as typed for correction.
                            PlayerInfo info = conn.m_104938_(transferTarget);
                            if (info != null) {
                                NetClient.transfer(info.m_105312_().getId(), amt);
                                transferAmount = "";
                                transferTarget = "";
                            }
                        }
                    }
                } catch (Exception ignored) {}
                return true;
            }
        }

        // Any other click inside the window is consumed even when it hits nothing.
        return true;
    }

    private boolean isButton(double mx, double my, int bx, int by, int bw, int bh) {
        return mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
    }

    /**
     * Returns true only when the character was added to the focused field. With no row selected on
     * a currency tab, every character is refused.
     */
    public boolean charTyped(char code, int modifiers) {
        if (tab == 0 && selectedDepositKey != null) {
            if (Character.isDigit(code)) {
                depositInput = depositInput + code;
                depositAmounts.put(selectedDepositKey, depositInput);
                depositCursor++;
                return true;
            }
        } else if (tab == 1 && selectedWithdrawKey != null) {
            if (Character.isDigit(code)) {
                withdrawInput = withdrawInput + code;
                withdrawAmounts.put(selectedWithdrawKey, withdrawInput);
                withdrawCursor++;
                return true;
            }
        } else if (tab == 2) {
            if (transferFocusTarget) {
                // The target field accepts any character, with no filter.
                transferTarget = transferTarget + code;
                transferTargetCursor++;
                return true;
            } else {
                // The amount field accepts digits, '.', ',' and the listed letters and characters.
                // Any other character is refused, and the method returns false.
                if (Character.isDigit(code) || code == '.' || code == ',' || code == '元' || code == '块' || code == '毛' || code == '角' || code == '分' || code == 'y' || code == 'Y' || code == 'm' || code == 'M' || code == 'f' || code == 'F') {
                    transferAmount = transferAmount + code;
                    transferAmountCursor++;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only code 256 returns false. Every other key, handled or not, is reported as consumed.
     */
    public boolean keyPressed(int code, int modifiers) {
        if (code == 256) return false; // ESC
        // Removes the last character of the focused field and steps its cursor back by one. When
        // that field is empty, the call falls through to return true with no change.
        if (code == 259) {
            if (tab == 0 && selectedDepositKey != null && !depositInput.isEmpty()) {
                depositInput = depositInput.substring(0, depositInput.length() - 1);
                depositAmounts.put(selectedDepositKey, depositInput);
                depositCursor--;
                return true;
            } else if (tab == 1 && selectedWithdrawKey != null && !withdrawInput.isEmpty()) {
                withdrawInput = withdrawInput.substring(0, withdrawInput.length() - 1);
                withdrawAmounts.put(selectedWithdrawKey, withdrawInput);
                withdrawCursor--;
                return true;
            } else if (tab == 2) {
                if (transferFocusTarget && !transferTarget.isEmpty()) {
                    transferTarget = transferTarget.substring(0, transferTarget.length() - 1);
                    transferTargetCursor--;
                    return true;
                } else if (!transferFocusTarget && !transferAmount.isEmpty()) {
                    transferAmount = transferAmount.substring(0, transferAmount.length() - 1);
                    transferAmountCursor--;
                    return true;
                }
            }
        }
        return true;
    }
}
