/*
 * Draws a modal overlay inside the phone's bank screen and handles its input. In the overlay the
 * player filters the online player list, picks a recipient, types an amount and sends a transfer.
 * Every method is static and reads or writes a caller-owned State, so the caller must keep one
 * State alive between render and the input handlers. render, mouseClicked and mouseDragged each
 * recompute the same layout from the phone rectangle. render also stores the search box edges in
 * State for ensureCursorVisible. Input handlers return true when they consume an event, and
 * setting State.open to false is how confirm, cancel and Escape ask the caller to close the
 * overlay.
 */
package yum.gui.bank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

import yum.common.Money;
import yum.gui.PhoneApp;

/**
 * Holds no instance state; the layout constants are repeated in render and the mouse handlers and
 * must stay in step across all three.
 */
public class PlayerSelectOverlay {

    /**
     * Mutable per-overlay state with two independent text fields, the amount and the search, each
     * with its own cursor, selection and focus flag; at most one focus flag is set by the click
     * handlers.
     */
    public static class State {
        public boolean open = true;
        /**
         * UUID of the chosen recipient, null until a row is clicked; a transfer is refused while
         * it is null.
         */
        public UUID selected;
        public String amountText = "";
        public int cursor = 0;
        /**
         * Selection bounds are character offsets into amountText, with -1 meaning no selection;
         * either order is allowed, and the smaller one is treated as the start.
         */
        public int selStart = -1;
        public int selEnd = -1;
        public boolean focusAmt = false;
        public String searchText = "";
        public int searchCursor = 0;
        public int searchSelStart = -1;
        public int searchSelEnd = -1;
        public boolean focusSearch = false;
        /**
         * Horizontal pixel offset by which the search text is shifted left so the caret stays
         * inside the box.
         */
        public int searchScroll = 0;
        /**
         * Search box edges in screen pixels, written by render and read by ensureCursorVisible;
         * they stay 0 until render has run once.
         */
        public int sLeft = 0;
        public int sRight = 0;
    }

    /**
     * Draws the search field, the filtered player rows, the transfer and cancel labels, and the
     * amount field, in that order, inside a box inset 16 pixels from the phone sides and 64 from
     * its top.
     */
    public static void render(GuiGraphics g, PhoneApp.PhoneRect area, int mouseX, int mouseY, State st) {
        // Everything drawn here sits inside a pushed pose raised 500 on z; the matching pop is the
        // last statement, so an early return added later would leave the pose unbalanced.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);

        // The same four inset values appear in mouseClicked and mouseDragged; changing them here
        // without changing them there moves the drawing away from the hit areas.
        int w = area.width - 32;
        int h = area.height - 96;
        int x = area.x + 16;
        int y = area.y + 64;

        g.m_280509_(x, y, x + w, y + h, 0x80000000);
        // font line height
        int line = 9;

        int sTop = y + 6;
        int sHeight = line + 10;
        // Stored so ensureCursorVisible, which has no layout of its own, can size the visible part
        // of the search box.
        st.sLeft = x;
        st.sRight = x + w;
        int sLeft = st.sLeft;
        int sRight = st.sRight;
        int sTextX = sLeft + 6;
        int sTextY = sTop + 2;
        // Clips the search text to the box interior; the translate below scrolls it left by
        // searchScroll, and both are undone before the underline is drawn.
        g.m_280588_(sLeft + 6, sTop, sRight - 6, sTop + sHeight);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(-st.searchScroll, 0.0F, 0.0F);
        // Selection offsets are clamped to the text length before substring, because a selection
        // can outlive text that shrank. For example, offsets 5 and 2 on a 3-character text give a
        // highlight from 2 to 3.
        if (hasSearchSelection(st)) {
            int len = st.searchText.length();
            int a = Math.max(0, Math.min(Math.min(st.searchSelStart, st.searchSelEnd), len));
            int b = Math.max(0, Math.min(Math.max(st.searchSelStart, st.searchSelEnd), len));
            int sx = sTextX + textWidth(st.searchText.substring(0, a));
            int ex = sTextX + textWidth(st.searchText.substring(0, b));
            g.m_280509_(sx, sTextY - 1, ex, sTextY + line + 1, 0x40D0D0D0);
        }
        g.m_280056_(Minecraft.m_91087_().f_91062_, st.searchText == null ? "" : st.searchText, sTextX, sTextY, 0xFF000000, false);
        if (st.focusSearch) {
            int caretX = sTextX + textWidth(st.searchText == null ? "" : st.searchText.substring(0, Math.max(0, Math.min(st.searchCursor, st.searchText.length()))));
            g.m_280509_(caretX, sTextY - 1, caretX + 1, sTextY + line + 1, 0xFF000000);
        }
        g.m_280168_().m_85849_();
        // Ends the clip, so the underline and the player list are drawn without it.
        g.m_280618_();
        int ulY = sTop + sHeight - 1;
        g.m_280509_(sLeft + 6, ulY, sRight - 6, ulY + 1, 0xFFFFFFFF);

        // Rebuilds and refilters the online list on every frame, so joins, leaves and each search
        // keystroke show up at once; mouseClicked builds the same list so row indexes match.
        List<PlayerInfo> list = filterPlayers(listOnlinePlayers(), st.searchText);
        int oy = sTop + sHeight + 6;
        // Only rows that end above the button row are drawn; a search narrows the list to the rest.
        for (int i = 0; i < list.size() && oy + line + 2 < y + h - line - 18; i++) {
            String fullName = list.get(i).m_105312_().getName();
            // Only the first 12 characters are drawn; the full name appears in a tooltip while the
            // row is hovered.
            String nm = truncateName(fullName, 12);
            // The selection highlight is as wide as the drawn, possibly truncated, name.
            if (st.selected != null && st.selected.equals(list.get(i).m_105312_().getId())) {
                int twSel = Minecraft.m_91087_().f_91062_.m_92895_(nm);
                g.m_280509_(x + 4, oy - 1, x + 4 + twSel + 2, oy + line + 1, 0x40FFFF00);
            }
            // Match ranges are found in the full name and then clipped to the drawn length, so a
            // match that starts past character 12 is not highlighted.
            List<int[]> ranges = matchRanges(fullName, st.searchText);
            for (int[] r : ranges) {
                int a = Math.min(r[0], nm.length());
                int b = Math.min(r[1], nm.length());
                if (b > a) {
                    int sx = x + 6 + textWidth(nm.substring(0, a));
                    int ex = x + 6 + textWidth(nm.substring(0, b));
                    g.m_280509_(sx, oy - 1, ex, oy + line + 1, 0x40FFFF00);
                }
            }
            g.m_280056_(Minecraft.m_91087_().f_91062_, nm, x + 6, oy, 0xFFFFFF, false);
            // Hover spans the whole box width, not only the name text, and uses the same 11-pixel
            // row height as the click test.
            boolean rowHover = mouseX >= x && mouseX <= x + w && mouseY >= oy && mouseY <= oy + line + 2;
            if (rowHover && fullName.length() > nm.length()) {
                drawTooltip(g, fullName, mouseX, mouseY);
            }
            oy += line + 2;
        }

        // The transfer label sits on the button row 27 pixels above the box bottom, the same limit
        // the row loop stops at, with cancel placed 12 pixels to its right.
        String label = I18n.m_118938_("gui.yum.bank.transfer");
        int bx = x + 6;
        int by = y + h - line - 18;
        int bw = Minecraft.m_91087_().f_91062_.m_92895_(label);
        boolean hovLabel = mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + line;
        int labelColor = hovLabel ? 0xFFFFFF00 : 0xFFD0D0D0;
        g.m_280056_(Minecraft.m_91087_().f_91062_, label, bx, by, labelColor, false);

        String cancel = I18n.m_118938_("gui.yum.cancel");
        int cw = Minecraft.m_91087_().f_91062_.m_92895_(cancel);
        int cancelX = bx + bw + 12;
        boolean hovCancel = mouseX >= cancelX && mouseX <= cancelX + cw && mouseY >= by && mouseY <= by + line;
        int cancelColor = hovCancel ? 0xFFFFFF00 : 0xFFD0D0D0;
        g.m_280056_(Minecraft.m_91087_().f_91062_, cancel, cancelX, by, cancelColor, false);

        // An empty amount is shown as "0", so the field keeps a clickable width even with no text.
        String rawAmt = (st.amountText.isEmpty() ? "0" : st.amountText);
        // Unfocused amounts are shown abbreviated; once focused, the raw text is shown so the
        // caret and selection offsets line up with the characters.
        String dispAmt = st.focusAmt ? rawAmt : abbreviateAmount(rawAmt);
        // The amount is right-aligned 6 pixels from the box edge, so its left edge moves as the
        // text grows.
        int ax = x + w - 6 - Minecraft.m_91087_().f_91062_.m_92895_(dispAmt);
        int ay = y + h - line - 18;
        int aw = Minecraft.m_91087_().f_91062_.m_92895_(dispAmt) + 6;
        // Selection and caret are measured from ax over amountText, which only matches the display
        // while focused, since the raw text is then drawn.
        if (st.focusAmt && hasSelection(st)) {
            int len = st.amountText.length();
            int a = Math.max(0, Math.min(Math.min(st.selStart, st.selEnd), len));
            int b = Math.max(0, Math.min(Math.max(st.selStart, st.selEnd), len));
            int sx = ax + textWidth(st.amountText.substring(0, a));
            int ex = ax + textWidth(st.amountText.substring(0, b));
            g.m_280509_(sx, ay - 1, ex, ay + line + 1, 0x40D0D0D0);
        }
        g.m_280056_(Minecraft.m_91087_().f_91062_, dispAmt, ax, ay, 0xFFD0D0D0, false);
        if (st.focusAmt) {
            int caretX = ax + textWidth(st.amountText.substring(0, Math.max(0, Math.min(st.cursor, st.amountText.length()))));
            g.m_280509_(caretX, ay - 1, caretX + 1, ay + line + 1, 0xFFD0D0D0);
        } else {
            // With the field unfocused, hovering shows the raw text when it is longer than four
            // characters, the point from which abbreviateAmount may shorten it.
            boolean hovAmt = mouseX >= ax && mouseX <= ax + aw && mouseY >= ay && mouseY <= ay + line;
            if (hovAmt && rawAmt.length() > 4) {
                drawTooltip(g, rawAmt, mouseX, mouseY);
            }
        }

        g.m_280168_().m_85849_();
    }

    /**
     * Hit-tests a click against the overlay layout in priority order: search box, player rows,
     * transfer, amount field, then cancel. Returns true when the click is consumed.
     */
    public static boolean mouseClicked(double mouseX, double mouseY, State st) {
        // Rebuilds the phone rectangle from the scaled window size, centred at 128 by 232, rather
        // than taking the one render was given. Hits only line up while render receives that same
        // rectangle.
        PhoneApp.PhoneRect area = new PhoneApp.PhoneRect((Minecraft.m_91087_().m_91268_().m_85445_() - 128) / 2, (Minecraft.m_91087_().m_91268_().m_85446_() - 232) / 2, 128, 232);
        int w = area.width - 32;
        int h = area.height - 96;
        int x = area.x + 16;
        int y = area.y + 64;
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            int line = 9;
            int sTop = y + 6;
            int sHeight = line + 10;
            int sLeft = x;
            int sRight = x + w;
            int sTextX = sLeft + 6;
            int sTextY = sTop + 2;
            // Clicking the search field focuses it, unfocuses the amount, and places a collapsed
            // selection at the clicked character; searchScroll is added because the text is drawn
            // shifted left by it.
            if (mouseX >= sTextX && mouseX <= sRight - 6 && mouseY >= sTop && mouseY <= sTop + sHeight) {
                st.focusSearch = true;
                st.focusAmt = false;
                int idx = indexAtXSearch((int) mouseX - sTextX + st.searchScroll, st);
                st.searchCursor = Math.max(0, Math.min(idx, st.searchText.length()));
                st.searchSelStart = st.searchCursor;
                st.searchSelEnd = st.searchCursor;
                ensureCursorVisible(st);
                return true;
            }
            int oy = sTop + sHeight + 6;
            List<PlayerInfo> list = filterPlayers(listOnlinePlayers(), st.searchText);
            // Uses render's loop limit, so only drawn rows are clickable. With the 232-pixel-high
            // rectangle, rows start 31 pixels below the box top and seven fit before the limit.
            for (int i = 0; i < list.size() && oy + line + 2 < y + h - line - 18; i++) {
                int top = oy;
                int bottom = oy + line + 2;
                // Only Y is tested here because X was already checked against the box; both bounds
                // are inclusive, so the pixel shared by two rows goes to the upper one.
                if (mouseY >= top && mouseY <= bottom) {
                    st.selected = list.get(i).m_105312_().getId();
                    if (Minecraft.m_91087_().m_91106_() != null) {
                        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.2F));
                    }
                    return true;
                }
                oy += line + 2;
            }
        }
        // This check sits outside the in-box test above, but the button row is inside the box
        // anyway; 9 is the same line height used in render.
        int by = y + h - 9 - 18;
        int bx = x + 6;
        int bw = Minecraft.m_91087_().f_91062_.m_92895_(I18n.m_118938_("gui.yum.bank.transfer"));
        if (mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + 9) {
            long amt = 0;
            try {
                // Any parse failure leaves amt at 0, which the check below turns into no transfer.
                // The click then falls through to the later hit tests instead of being consumed.
                amt = Money.parseToFen(st.amountText.isEmpty() ? "0" : st.amountText);
            } catch (Exception ignored) {
            }
            // Sends only with a recipient chosen and a positive amount, then closes the overlay by
            // clearing open.
            if (st.selected != null && amt > 0) {
                if (Minecraft.m_91087_().m_91106_() != null) {
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.0F));
                }
                NetClient.transfer(st.selected, amt);
                st.open = false;
                return true;
            }
        }
        String rawAmtClick = (st.amountText.isEmpty() ? "0" : st.amountText);
        String dispAmtClick = st.focusAmt ? rawAmtClick : abbreviateAmount(rawAmtClick);
        // Hit-tests the field at the width shown before the click, which is abbreviated when
        // unfocused, so the clickable area matches what was drawn.
        int ax = x + w - 6 - Minecraft.m_91087_().f_91062_.m_92895_(dispAmtClick);
        int ay = y + h - 9 - 18;
        int aw = Minecraft.m_91087_().f_91062_.m_92895_(dispAmtClick) + 6;
        if (mouseX >= ax && mouseX <= ax + aw && mouseY >= ay && mouseY <= ay + 9) {
            st.focusAmt = true;
            st.focusSearch = false;
            // The caret index is measured against the raw text's position, because after this
            // click the field is focused and render switches to drawing the raw text.
            int axRaw = x + w - 6 - Minecraft.m_91087_().f_91062_.m_92895_(rawAmtClick);
            int idx = indexAtX((int) mouseX - axRaw, st);
            st.cursor = Math.max(0, Math.min(idx, st.amountText.length()));
            st.selStart = st.cursor;
            st.selEnd = st.cursor;
            return true;
        }
        String cancel = I18n.m_118938_("gui.yum.cancel");
        int cw = Minecraft.m_91087_().f_91062_.m_92895_(cancel);
        int cancelX = bx + bw + 12;
        if (mouseX >= cancelX && mouseX <= cancelX + cw && mouseY >= by && mouseY <= by + 9) {
            st.open = false;
            return true;
        }
        return false;
    }

    /**
     * Handles keys by GLFW key code. Enter (257) and Escape (256) work whatever has focus; the
     * other keys act only on the focused field. Unhandled keys return false.
     */
    public static boolean keyPressed(int keyCode, State st) {
        // Enter always consumes the key, even when no transfer is sent because the recipient or
        // amount is missing.
        if (keyCode == 257) {
            long amt = 0;
            try {
                amt = Money.parseToFen(st.amountText.isEmpty() ? "0" : st.amountText);
            } catch (Exception ignored) {
            }
            if (st.selected != null && amt > 0) {
                NetClient.transfer(st.selected, amt);
                st.open = false;
            }
            return true;
        }
        if (keyCode == 256) {
            st.open = false;
            return true;
        }
        // Ctrl is read once here and shared by the A, C and V shortcuts of both fields.
        boolean ctrl = Screen.m_96637_();
        // The amount field supports only select-all, copy, paste and Backspace; arrow keys, Home,
        // End and Delete fall through and return false.
        if (st.focusAmt) {
            if (ctrl && keyCode == 65) {
                st.selStart = 0;
                st.selEnd = st.amountText.length();
                st.cursor = st.selEnd;
                return true;
            }
            // With no selection, selectedText returns the whole text, so Ctrl+C copies the full
            // amount.
            if (ctrl && keyCode == 67) {
                Minecraft.m_91087_().f_91068_.m_90911_(selectedText(st));
                return true;
            }
            // Pasted text is stripped to the characters the amount field accepts before insertion,
            // so pasting "abc" inserts nothing.
            if (ctrl && keyCode == 86) {
                String clip = Minecraft.m_91087_().f_91068_.m_90876_();
                String v = filterDigits(clip);
                if (hasSelection(st)) replaceSelection(v, st);
                else insertAtCursor(v, st);
                return true;
            }
            // Without a selection, this removes the character before the cursor; at cursor 0
            // nothing changes, but the key is still consumed.
            if (keyCode == 259) {
                if (hasSelection(st)) replaceSelection("", st);
                else if (st.cursor > 0 && !st.amountText.isEmpty()) {
                    st.amountText = st.amountText.substring(0, st.cursor - 1) + st.amountText.substring(st.cursor);
                    st.cursor--;
                }
                return true;
            }
        } else if (st.focusSearch) {
            boolean shift = Screen.m_96638_();
            if (ctrl && keyCode == 65) {
                st.searchSelStart = 0;
                st.searchSelEnd = st.searchText.length();
                st.searchCursor = st.searchSelEnd;
                ensureCursorVisible(st);
                return true;
            }
            if (ctrl && keyCode == 67) {
                Minecraft.m_91087_().f_91068_.m_90911_(selectedSearchText(st));
                return true;
            }
            if (ctrl && keyCode == 86) {
                String clip = Minecraft.m_91087_().f_91068_.m_90876_();
                if (hasSearchSelection(st)) replaceSearchSelection(clip == null ? "" : clip, st);
                else insertSearchAtCursor(clip == null ? "" : clip, st);
                ensureCursorVisible(st);
                return true;
            }
            // Each edit to the search field ends with ensureCursorVisible, so searchScroll follows
            // the caret.
            if (keyCode == 259) {
                if (hasSearchSelection(st)) replaceSearchSelection("", st);
                else if (st.searchCursor > 0 && st.searchText.length() > 0) {
                    st.searchText = st.searchText.substring(0, st.searchCursor - 1) + st.searchText.substring(st.searchCursor);
                    st.searchCursor--;
                }
                ensureCursorVisible(st);
                return true;
            }
            // Forward delete removes the character after the cursor, and the cursor stays where it
            // is.
            if (keyCode == 261) {
                if (hasSearchSelection(st)) replaceSearchSelection("", st);
                else if (st.searchCursor < st.searchText.length()) {
                    st.searchText = st.searchText.substring(0, st.searchCursor) + st.searchText.substring(st.searchCursor + 1);
                }
                ensureCursorVisible(st);
                return true;
            }
            if (keyCode == 263) {
                // With Shift, only the selection end and the cursor move, and the start stays as
                // an anchor; it was set to the cursor position by the last click or plain move.
                if (shift) {
                    st.searchSelEnd = Math.max(0, st.searchCursor - 1);
                    st.searchCursor = st.searchSelEnd;
                } else {
                    st.searchCursor = Math.max(0, st.searchCursor - 1);
                    st.searchSelStart = st.searchCursor;
                    st.searchSelEnd = st.searchCursor;
                }
                ensureCursorVisible(st);
                return true;
            }
            if (keyCode == 262) {
                if (shift) {
                    st.searchSelEnd = Math.min(st.searchText.length(), st.searchCursor + 1);
                    st.searchCursor = st.searchSelEnd;
                } else {
                    st.searchCursor = Math.min(st.searchText.length(), st.searchCursor + 1);
                    st.searchSelStart = st.searchCursor;
                    st.searchSelEnd = st.searchCursor;
                }
                ensureCursorVisible(st);
                return true;
            }
            // Home and End move the cursor to 0 or to the text length and collapse the selection
            // there.
            if (keyCode == 268) {
                st.searchCursor = 0;
                st.searchSelStart = st.searchCursor;
                st.searchSelEnd = st.searchCursor;
                ensureCursorVisible(st);
                return true;
            }
            if (keyCode == 269) {
                st.searchCursor = st.searchText.length();
                st.searchSelStart = st.searchCursor;
                st.searchSelEnd = st.searchCursor;
                ensureCursorVisible(st);
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a typed character into the focused field, replacing any selection, and plays a click
     * sound when it is accepted.
     */
    public static boolean charTyped(char codePoint, State st) {
        if (st.focusAmt) {
            // The accepted characters are the same set as filterDigits keeps: digits, separators,
            // the unit characters and the letters y, m and f in either case. Any other character
            // returns false.
            if (Character.isDigit(codePoint) || codePoint == '.' || codePoint == ',' || codePoint == '元' || codePoint == '块' || codePoint == '毛' || codePoint == '角' || codePoint == '分' || codePoint == 'y' || codePoint == 'Y' || codePoint == 'm' || codePoint == 'M' || codePoint == 'f' || codePoint == 'F') {
                String d = String.valueOf(codePoint);
                if (hasSelection(st)) replaceSelection(d, st);
                else insertAtCursor(d, st);
                if (Minecraft.m_91087_().m_91106_() != null) {
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12215_.m_203334_(), 1.0F));
                }
                return true;
            }
            return false;
        }
        if (st.focusSearch) {
            // The search field takes any non-control character, so letters, digits and symbols can
            // all narrow the list.
            if (!Character.isISOControl(codePoint)) {
                String s = String.valueOf(codePoint);
                if (hasSearchSelection(st)) replaceSearchSelection(s, st);
                else insertSearchAtCursor(s, st);
                ensureCursorVisible(st);
                if (Minecraft.m_91087_().m_91106_() != null) {
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12215_.m_203334_(), 1.0F));
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Extends the selection in the focused field while the mouse is dragged, keeping the anchor
     * set by the click and moving the end and the cursor to the character under the pointer.
     */
    public static boolean mouseDragged(double mouseX, double mouseY, State st) {
        PhoneApp.PhoneRect area = new PhoneApp.PhoneRect((Minecraft.m_91087_().m_91268_().m_85445_() - 128) / 2, (Minecraft.m_91087_().m_91268_().m_85446_() - 232) / 2, 128, 232);
        int w = area.width - 32;
        int h = area.height - 96;
        int x = area.x + 16;
        int y = area.y + 64;
        int line = 9;
        int sTop = y + 6;
        int sHeight = line + 10;
        int sLeft = x;
        int sTextX = sLeft + 6;
        // Only the Y band of the search box is tested, so a drag that wanders sideways past the
        // box still moves the selection, clamped to 0 or the text length.
        if (st.focusSearch && mouseY >= sTop && mouseY <= sTop + sHeight) {
            int idx = indexAtXSearch((int) mouseX - sTextX + st.searchScroll, st);
            st.searchSelEnd = Math.max(0, Math.min(idx, st.searchText.length()));
            st.searchCursor = st.searchSelEnd;
            ensureCursorVisible(st);
            return true;
        }
        int ay = y + h - line - 18;
        // Measures the raw text, since a dragged amount field is focused and so drawn
        // unabbreviated.
        int ax = x + w - 6 - Minecraft.m_91087_().f_91062_.m_92895_(st.amountText.isEmpty() ? "0" : st.amountText);
        int aw = Minecraft.m_91087_().f_91062_.m_92895_(st.amountText.isEmpty() ? "0" : st.amountText) + 6;
        if (st.focusAmt && mouseY >= ay && mouseY <= ay + line) {
            int idx = indexAtX((int) mouseX - ax, st);
            st.selEnd = Math.max(0, Math.min(idx, st.amountText.length()));
            st.cursor = st.selEnd;
            return true;
        }
        return false;
    }

    /**
     * A selection exists only when both bounds are set (not -1) and differ; equal bounds are a
     * bare cursor.
     */
    private static boolean hasSelection(State st) {
        return st.selStart >= 0 && st.selEnd >= 0 && st.selStart != st.selEnd;
    }

    /**
     * Returns the text between the ordered, clamped bounds, or the whole amount when nothing is
     * selected.
     */
    private static String selectedText(State st) {
        if (!hasSelection(st)) return st.amountText;
        int len = st.amountText.length();
        int a = Math.max(0, Math.min(Math.min(st.selStart, st.selEnd), len));
        int b = Math.max(0, Math.min(Math.max(st.selStart, st.selEnd), len));
        return st.amountText.substring(a, b);
    }

    /**
     * Replaces the selected span with the filtered text, then collapses the selection just after
     * the inserted part. For example, "1234" with 1..3 selected and "9" typed gives "194" with the
     * cursor at 2.
     */
    private static void replaceSelection(String s, State st) {
        int a = Math.min(st.selStart, st.selEnd);
        int b = Math.max(st.selStart, st.selEnd);
        String f = filterDigits(s);
        String newText = st.amountText.substring(0, a) + f + st.amountText.substring(b);
        // The cap keeps the first 18 characters, so text pushed past the end by an insertion is
        // dropped, and the cursor is clamped to the new length.
        st.amountText = limitLen(newText);
        st.cursor = Math.min(st.amountText.length(), a + f.length());
        st.selStart = st.cursor;
        st.selEnd = st.cursor;
    }

    /**
     * Inserts at the cursor with no bounds check; cursor must already lie within amountText, which
     * the handlers keep by clamping.
     */
    private static void insertAtCursor(String s, State st) {
        String f = filterDigits(s);
        String newText = st.amountText.substring(0, st.cursor) + f + st.amountText.substring(st.cursor);
        st.amountText = limitLen(newText);
        st.cursor = Math.min(st.amountText.length(), st.cursor + f.length());
        st.selStart = st.cursor;
        st.selEnd = st.cursor;
    }

    /**
     * Keeps only characters the amount parser is fed; null becomes empty.
     */
    private static String filterDigits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9.,元块毛角分yYmMfF]", "");
    }

    /**
     * Caps the amount at 18 characters, which keeps a digits-only amount within long range when
     * abbreviateAmount parses it.
     */
    private static String limitLen(String s) {
        return s.length() > 18 ? s.substring(0, 18) : s;
    }

    private static int textWidth(String s) {
        return Minecraft.m_91087_().f_91062_.m_92895_(s == null ? "" : s);
    }

    /**
     * Maps a pixel offset from the start of the amount text to a character index: each character
     * is taken once its midpoint lies at or past relX. With 6-pixel characters, relX 8 gives 1 and
     * relX 2 gives 0; any negative relX gives 0, and a point past the end gives the length.
     */
    private static int indexAtX(int relX, State st) {
        int i = 0;
        int acc = 0;
        for (; i < st.amountText.length(); i++) {
            int w = Minecraft.m_91087_().f_91062_.m_92895_(String.valueOf(st.amountText.charAt(i)));
            if (acc + w / 2 >= relX) break;
            acc += w;
        }
        return i;
    }

    private static boolean hasSearchSelection(State st) {
        return st.searchSelStart >= 0 && st.searchSelEnd >= 0 && st.searchSelStart != st.searchSelEnd;
    }

    private static String selectedSearchText(State st) {
        if (!hasSearchSelection(st)) return st.searchText;
        int len = st.searchText.length();
        int a = Math.max(0, Math.min(Math.min(st.searchSelStart, st.searchSelEnd), len));
        int b = Math.max(0, Math.min(Math.max(st.searchSelStart, st.searchSelEnd), len));
        return st.searchText.substring(a, b);
    }

    /**
     * Same as replaceSelection but without filtering, capped at 64 characters.
     */
    private static void replaceSearchSelection(String s, State st) {
        int a = Math.min(st.searchSelStart, st.searchSelEnd);
        int b = Math.max(st.searchSelStart, st.searchSelEnd);
        String newText = st.searchText.substring(0, a) + s + st.searchText.substring(b);
        st.searchText = limitSearchLen(newText);
        st.searchCursor = Math.min(st.searchText.length(), a + (s == null ? 0 : s.length()));
        st.searchSelStart = st.searchCursor;
        st.searchSelEnd = st.searchCursor;
    }

    /**
     * Inserts at searchCursor, which must already be within the text.
     */
    private static void insertSearchAtCursor(String s, State st) {
        String newText = st.searchText.substring(0, st.searchCursor) + s + st.searchText.substring(st.searchCursor);
        st.searchText = limitSearchLen(newText);
        st.searchCursor = Math.min(st.searchText.length(), st.searchCursor + (s == null ? 0 : s.length()));
        st.searchSelStart = st.searchCursor;
        st.searchSelEnd = st.searchCursor;
    }

    private static String limitSearchLen(String s) {
        return s == null ? "" : (s.length() > 64 ? s.substring(0, 64) : s);
    }

    /**
     * Does the same midpoint walk as indexAtX over the search text; callers add searchScroll first
     * so the offset is in unscrolled text coordinates.
     */
    private static int indexAtXSearch(int relX, State st) {
        int i = 0;
        int acc = 0;
        for (; i < (st.searchText == null ? 0 : st.searchText.length()); i++) {
            int w = Minecraft.m_91087_().f_91062_.m_92895_(String.valueOf(st.searchText.charAt(i)));
            if (acc + w / 2 >= relX) break;
            acc += w;
        }
        return i;
    }

    /**
     * Scrolls the search text so the caret stays inside the visible width. If the caret is left of
     * the scroll, the scroll snaps to it; if it is right of the visible part, the scroll grows to
     * show it. For example, with the visible width at 84 pixels and the caret at pixel 100,
     * searchScroll becomes at least 17.
     */
    private static void ensureCursorVisible(State st) {
        int cursorX = textWidth(st.searchText.substring(0, st.searchCursor));
        if (st.searchScroll > cursorX) st.searchScroll = cursorX;
        // The visible width is the stored box width minus the 6-pixel inset on each side, so it
        // depends on render having stored sLeft and sRight.
        int searchBoxWidth = st.sRight - st.sLeft - 12;
        int cursorWidth = 1;
        if (st.searchScroll < (cursorX + cursorWidth - searchBoxWidth)) st.searchScroll = (cursorX + cursorWidth - searchBoxWidth);
    }

    /**
     * An empty query returns a copy of all players in connection order, unsorted. Otherwise it
     * keeps names that contain the query, ignoring case, and sorts exact matches first, then
     * prefix matches, then others, with ties ordered by name ignoring case.
     */
    private static List<PlayerInfo> filterPlayers(List<PlayerInfo> src, String q) {
        List<PlayerInfo> out = new ArrayList<>();
        String qq = q == null ? "" : q;
        if (qq.isEmpty()) return new ArrayList<>(src);
        for (PlayerInfo p : src) {
            String name = p.m_105312_().getName();
            if (name.toLowerCase(Locale.ROOT).contains(qq.toLowerCase(Locale.ROOT))) out.add(p);
        }
        Comparator<PlayerInfo> cmp = (a, b) -> {
            String na = a.m_105312_().getName();
            String nb = b.m_105312_().getName();
            int ra = matchRank(na, qq);
            int rb = matchRank(nb, qq);
            if (ra != rb) return Integer.compare(ra, rb);
            return na.compareToIgnoreCase(nb);
        };
        out.sort(cmp);
        return out;
    }

    /**
     * Ranks a name against the query, ignoring case: 0 for equal, 1 for a prefix, 2 otherwise;
     * filterPlayers only calls it on names that contain the query.
     */
    private static int matchRank(String name, String q) {
        String n = name.toLowerCase(Locale.ROOT);
        String qq = q.toLowerCase(Locale.ROOT);
        if (n.equals(qq)) return 0;
        if (n.startsWith(qq)) return 1;
        return 2;
    }

    /**
     * Returns non-overlapping [start, end) spans of each case-insensitive match; searching
     * restarts after a whole match, so "aaa" with query "aa" yields only 0..2.
     */
    private static List<int[]> matchRanges(String name, String q) {
        List<int[]> ranges = new ArrayList<>();
        if (q == null || q.isEmpty()) return ranges;
        String nLow = name.toLowerCase(Locale.ROOT);
        String qLow = q.toLowerCase(Locale.ROOT);
        int idx = nLow.indexOf(qLow);
        while (idx >= 0) {
            ranges.add(new int[]{idx, idx + qLow.length()});
            idx = nLow.indexOf(qLow, idx + (qLow.length() == 0 ? 1 : qLow.length()));
            if (qLow.length() == 0) break;
        }
        return ranges;
    }

    /**
     * Returns an empty list when there is no connection; otherwise a new list copied from the
     * connection's player list, so callers can sort it.
     */
    private static List<PlayerInfo> listOnlinePlayers() {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn == null) return new ArrayList<>();
        return new ArrayList<>(conn.m_105142_());
    }

    /**
     * Keeps the first max characters; null becomes empty.
     */
    private static String truncateName(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max);
    }

    /**
     * Text with separators or units is read as the transfer reads it and shown as that sum in yuan,
     * so "12.5" reads as 12.5, "1,000" as 1 and "3元5毛" as 3.5. Up to four digits are shown
     * unchanged.
     */
    private static String abbreviateAmount(String s) {
        String raw = (s == null ? "0" : s);
        if (!raw.matches("[0-9]*")) return BigDecimal.valueOf(Math.max(0L, Money.parseToFen(raw)), 2).stripTrailingZeros().toPlainString();
        // Reached only by text of digits alone or the empty string; empty becomes "0", and up to
        // four digits are returned as they are.
        String digits = raw.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) digits = "0";
        if (digits.length() <= 4) return digits;
        long v;
        try {
            v = Long.parseLong(digits);
        } catch (Exception e) {
            return digits;
        }
        // Thresholds run from large to small and divide with truncation, so 1234567890 gives "1B".
        if (v >= 1_000_000_000L) {
            long b = v / 1_000_000_000L;
            return b + "B";
        }
        if (v >= 1_000_000L) {
            long m = v / 1_000_000L;
            // Below ten million, one decimal is kept and a trailing ".0" is removed: 1500000 gives
            // "1.5M", 2000000 gives "2M", and 12000000 skips this branch and gives "12M".
            if (m < 10) {
                double dv = v / 1_000_000.0;
                String r = String.format(Locale.ROOT, "%.1fM", dv);
                if (r.endsWith(".0M")) r = r.substring(0, r.length() - 2) + "M";
                if (r.length() > 4) r = Math.round(dv) + "M";
                return r;
            }
            return m + "M";
        }
        // Thousands work the same way: 5500 gives "5.5k", 12345 gives "12k".
        if (v >= 1_000L) {
            long k = v / 1_000L;
            if (k < 10) {
                double dv = v / 1_000.0;
                String r = String.format(Locale.ROOT, "%.1fk", dv);
                if (r.endsWith(".0k")) r = r.substring(0, r.length() - 2) + "k";
                if (r.length() > 4) r = Math.round(dv) + "k";
                return r;
            }
            return k + "k";
        }
        return String.valueOf(v);
    }

    /**
     * Draws a dark box 12 pixels below and right of the pointer, padded 4 pixels around the text,
     * with no clamping to the screen edge.
     */
    private static void drawTooltip(GuiGraphics g, String text, int mx, int my) {
        String t = text == null ? "" : text;
        int w = Minecraft.m_91087_().f_91062_.m_92895_(t) + 8;
        int h = 9 + 6;
        int x = mx + 12;
        int y = my + 12;
        g.m_280509_(x, y, x + w, y + h, 0xCC000000);
        g.m_280056_(Minecraft.m_91087_().f_91062_, t, x + 4, y + 3, 0xFFFFFFFF, false);
    }
}
