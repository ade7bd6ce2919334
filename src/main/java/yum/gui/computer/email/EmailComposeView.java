/*
 * Draws and edits an email compose screen with three text fields: a one-line subject, a one-line
 * recipient, and a multi-line body whose markup is stripped before any caret or selection math.
 * Editing state lives in a State object held by the caller. Each event handler (click, drag,
 * scroll, key press, typed char) clamps that state's indices and then changes it, and render reads
 * it again on every frame. The layout boxes are hard-coded and recomputed the same way in render
 * and in each handler, so hit tests match what is drawn. Body positions are converted between
 * source and display indices through the toSource array from EmailTextUtil, and the display text
 * is wrapped into segments that drawing, clicking, dragging and vertical navigation all share.
 */
package yum.gui.computer.email;

import java.util.ArrayList;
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

import yum.app.email.TaskRecord;

/**
 * Every method is static and keeps nothing between calls, so the caller must pass the same State
 * to render and to every event handler.
 */
public class EmailComposeView {
    /**
     * A selection anchor of -1 means no selection; otherwise the selected range runs from min to
     * max of the caret and its anchor. Body indices are positions in the source text, markup
     * included.
     */
    public static class State {
        public String subject;
        public String recipient;
        public String body;
        public int focus; // 1=subject, 2=recipient, 3=body
        /**
         * Index of the first visible wrapped body line. onMouseScrolled only keeps it at or above
         * 0; render and the handlers clamp the upper end locally without writing it back.
         */
        public int scroll;
        public int caret;
        public int selStart;
        public int subjectCaret;
        public int subjectSelStart;
        /**
         * Horizontal offset of the subject text, in the pixel units of the 0.4-scaled text draws,
         * kept by clampSingleLineScroll so the caret stays in view.
         */
        public int subjectScroll;
        public int recipientCaret;
        public int recipientSelStart;
        public int recipientScroll;
        /**
         * Read for its enabled flag and its selected item list, which together decide whether the
         * preview column is shown and the body is narrowed.
         */
        public EmailTaskView.ComposeState task = new EmailTaskView.ComposeState();
        /**
         * Kept in step with overlayState.open; the overlay handlers clear it and copy the
         * selection into task.selected once the overlay reports itself closed.
         */
        public boolean overlayOpen = false;
        public EmailItemSelectOverlay.State overlayState = new EmailItemSelectOverlay.State();
        /**
         * One-line fields start with the caret after the last character, no selection and no
         * scroll. The body values are taken as given and are range-checked later by clampIndices.
         */
        public State(String subject, String recipient, String body, int focus, int scroll, int caret, int selStart) {
            this.subject = subject; this.recipient = recipient; this.body = body; this.focus = focus; this.scroll = scroll; this.caret = caret; this.selStart = selStart;
            this.subjectCaret = subject == null ? 0 : subject.length();
            this.subjectSelStart = -1;
            this.subjectScroll = 0;
            this.recipientCaret = recipient == null ? 0 : recipient.length();
            this.recipientSelStart = -1;
            this.recipientScroll = 0;
        }
    }
    /**
     * Draw order: both one-line fields, the task widget, the choose-items label, the item preview
     * column, then the body highlight or caret, and last the body text over them. It also writes
     * to st: null strings become "", indices are clamped, and the subject and recipient scrolls
     * are adjusted.
     */
    public static void render(GuiGraphics g, Font font, int vw, int vh, State st) {
        // These boxes are repeated in every handler. For example, vw=200 and vh=100 give a body
        // 166 wide and 86 tall.
        int subjX = 17, subjY = 2, subjW = 69, subjH = 9;
        int recvX = 114, recvY = 2, recvW = 9, recvH = 9;
        int bodyX = 17, bodyY = 10, bodyW = Math.max(1, vw - 34), bodyH = Math.max(1, vh - bodyY - 4);
        int subjSX = subjX, subjSY = subjY, recvSX = recvX, recvSY = recvY, bodySX = bodyX, bodySY = bodyY;
        int subjW2 = subjW, subjH2 = subjH, recvW2 = recvW, recvH2 = recvH, bodyW2 = bodyW, bodyH2 = bodyH;
        int colBg = 0xFFFFFF, colBd = 0xFFFFFF;

        // Box coordinates are logical units; text positions and widths are divided by 0.4 for the
        // scaled draws. For example, the subject text x is (17+2)/0.4 = 47.5, truncated to 47.
        float contentScale = 0.4f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(contentScale, contentScale, 1f);
        int subjTextX = (int)((subjSX + 2) / contentScale);
        int subjTextY = (int)((subjSY - 2) / contentScale);
        int recvTextX = (int)((recvSX + 2) / contentScale);
        int recvTextY = (int)((recvSY - 2) / contentScale);
        // (69-4)/0.4 gives 162 and (9-4)/0.4 gives 12, the same widths onCharTyped passes as
        // literals.
        int subjAvail = (int)((subjW2 - 4) / contentScale);
        int recvAvail = (int)((recvW2 - 4) / contentScale);
        if (st.subject == null) st.subject = "";
        if (st.recipient == null) st.recipient = "";
        // Clamping first keeps the carets passed to the scroll and draw helpers within their
        // strings.
        clampIndices(st);
        st.subjectScroll = clampSingleLineScroll(st.subject, st.subjectCaret, st.subjectScroll, subjAvail, font);
        st.recipientScroll = clampSingleLineScroll(st.recipient, st.recipientCaret, st.recipientScroll, recvAvail, font);
        // The placeholder is passed so renderSingleLine can show it when the field is empty.
        renderSingleLine(g, font, st.subject, st.focus == 1, st.subjectCaret, st.subjectSelStart, st.subjectScroll,
                subjTextX, subjTextY, subjAvail, I18n.m_118938_("yum.gui.email.subject.placeholder"));
        renderSingleLine(g, font, st.recipient, st.focus == 2, st.recipientCaret, st.recipientSelStart, st.recipientScroll,
                recvTextX, recvTextY, recvAvail, I18n.m_118938_("yum.gui.email.recipient.placeholder"));
        g.m_280168_().m_85849_();

        // Drawn unscaled at the subject box; onMouseClick hands the same box to
        // EmailTaskView.toggleCompose so the toggle lands where it is drawn.
        EmailTaskView.renderCompose(g, font, subjSX, subjSY, subjW2, subjH2, st.task);
        float sBtn = 0.4f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(sBtn, sBtn, 1f);
        // (17+69-20)/0.4 = 165 and (2+9+1-4)/0.4 = 20. onMouseClick hit-tests this label at
        // logical (66, 8).
        int chooseX = (int) ((subjSX + subjW2 - 20) / sBtn);
        int chooseY = (int) ((subjSY + subjH2 + 1 - 4) / sBtn);
        g.m_280614_(font, Component.m_237115_("yum.gui.email.choose_items"), chooseX, chooseY, 0xFF000000, false);
        g.m_280168_().m_85849_();

        // The preview column is right-aligned: its left edge is vw minus its width minus the
        // padding.
        int pad = LayoutUtil.padding(vw);
        int previewW = LayoutUtil.previewWidth(vw);
        int previewX = vw - previewW - pad;
        if (st.task.enabled && st.task.selected != null && !st.task.selected.isEmpty()) {
            // Rows start at y=20 and step 9. With vh=100 the loop stops once py passes 76, so rows
            // at 20, 29, …, 74 give at most 7 icons.
            int py = 20;
            for (TaskRecord.TaskItem ti : st.task.selected) {
                // The per-item try means a bad id or a failing draw drops only that row; the outer
                // catch also skips the py step for it.
                try {
                    // An id not in the registry yields null and takes no row. renderPreviewTooltip
                    // skips the same entries so its hover rows line up with these.
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ti.itemId));
                    if (item == null) continue;
                    ItemStack stack = new ItemStack(item, Math.max(1, ti.count));
                    if (ti.nbtJson != null && !ti.nbtJson.isEmpty()) {
                        // If the stored NBT text fails to parse, the exception is swallowed and
                        // the stack is drawn as built, without that data.
                        try { stack.m_41751_(TagParser.m_129359_(ti.nbtJson)); } catch (Exception ignored) {}
                    }
                    float ps = 0.5f; // 16*0.5=8px logical
                    int iconX = previewX + 15;
                    int iconY = py;
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_85841_(ps, ps, 1f);
                    g.m_280480_(stack, (int)(iconX / ps), (int)(iconY / ps));
                    g.m_280168_().m_85849_();
                    // approximate item-count overlay with 0.4x text, scaled with icon size
                    float cnt = 0.4f;
                    // The +10 and -10 cancel, so the label starts at iconX + 8, just right of the
                    // 8-pixel icon.
                    int countX = iconX + (int)(16f * ps) + 10 - 10;
                    int countY = iconY + 2;
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_85841_(cnt, cnt, 1f);
                    g.m_280056_(font, "x"+ti.count, (int)(countX / cnt), (int)(countY / cnt), 0xFF000000, false);
                    g.m_280168_().m_85849_();
                    py += 9;
                    // The cut-off uses the row's y before it is drawn, so the last row drawn is
                    // the last one at or below vh - 24.
                    if (py > vh - 24) break;
                } catch (Throwable ignored) {}
            }
        }

        // The styled component is used only for drawing. The highlight and caret are measured on
        // the stripped display text wrapped by wrapDisplayLines, so both wraps must break the same
        // way for highlights to sit under the right glyphs.
        MutableComponent full = EmailTextUtil.buildStyled(st.body);
        bodySX = bodyX;
        bodySY = bodyY;
        // With the preview column shown, the body loses previewW + pad - 8 so text does not run
        // under the icons.
        bodyW2 = bodyW - ((st.task.enabled && st.task.selected != null && !st.task.selected.isEmpty()) ? (previewW + pad - 8) : 0);
        List<FormattedCharSequence> lines = font.m_92923_(full, (int)(bodyW2 / contentScale));
        // For example, bodyH 86 with a line height of 9 gives (86-4)/3.6 = 22.7, so 22 visible
        // lines.
        int maxLines = Math.max(0, (int)((bodyH2 - 4) / (font.f_92710_ * contentScale)));
        // Clamps the first line so the last page stays full; st.scroll itself is not changed here.
        int start = Math.max(0, Math.min(st.scroll, Math.max(0, lines.size() - maxLines)));

        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(contentScale, contentScale, 1f);
        int drawX = (int)((bodySX + 2) / contentScale);
        int drawYBase = (int)((bodySY + 2) / contentScale);

        // sr.display is the body without markup, and sr.toSource[i] is the source index of display
        // character i.
        EmailTextUtil.StripResult sr = EmailTextUtil.stripMarkupWithIndexMap(st.body);
        List<LineSegD> segs = wrapDisplayLines(sr.display, sr.toSource, (int)(bodyW2 / contentScale), font);
        // Computed from the plain segments rather than the styled lines, so the highlight rows
        // follow the same window clamp as wrapDisplayLines.
        int plainStart = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size() - maxLines)));
        // While a selection exists only the highlight is drawn; the blinking caret appears only
        // when the anchor is -1.
        if (st.selStart >= 0) {
            int a = Math.min(st.caret, st.selStart);
            int b = Math.max(st.caret, st.selStart);
            for (int li = 0; li < segs.size(); li++) {
                LineSegD seg = segs.get(li);
                String lineText = seg.text;
                int lineDisplayStart = seg.displayStart;
                int lineDisplayEnd = lineDisplayStart + lineText.length();
                // Each segment's display range is mapped to a source range so it can be
                // intersected with the source-index selection [a, b).
                int lineSourceStart = displayToSourceIndex(sr.toSource, lineDisplayStart);
                int lineSourceEnd = displayRangeSourceEnd(sr.toSource, lineDisplayEnd);
                int selStart = Math.max(a, lineSourceStart);
                int selEnd = Math.min(b, lineSourceEnd);
                if (selStart < selEnd && li >= plainStart && li < plainStart + maxLines) {
                    int relLi = li - plainStart;
                    int dSelStart = sourceToDisplayIndex(sr.toSource, selStart);
                    int dSelEnd = sourceToDisplayIndex(sr.toSource, selEnd);
                    // Clamping to the line length makes a selection that starts before this line
                    // begin at its left edge, and one that ends after it reach its end.
                    int end1 = Math.max(0, Math.min(lineText.length(), dSelStart - lineDisplayStart));
                    int end2 = Math.max(0, Math.min(lineText.length(), dSelEnd - lineDisplayStart));
                    int x1 = font.m_92895_(lineText.substring(0, end1));
                    int x2 = font.m_92895_(lineText.substring(0, end2));
                    int y1 = drawYBase + relLi * font.f_92710_;
                    // Translucent blue, drawn before the text so the glyphs sit on top of it.
                    g.m_280509_(drawX + x1, y1, drawX + x2, y1 + font.f_92710_, 0x4000AAFF);
                }
            }
        } else {
            // Stops at the first matching visible line. A caret equal to one line's end and the
            // next line's start (a wrap that consumed nothing) is drawn at the end of the earlier
            // line.
            boolean drawnCaret = false;
            for (int li = 0; li < segs.size() && !drawnCaret; li++) {
                LineSegD seg = segs.get(li);
                String lineText = seg.text;
                int lineDisplayStart = seg.displayStart;
                int lineDisplayEnd = lineDisplayStart + lineText.length();
                if (li < plainStart || li >= plainStart + maxLines) continue;
                int relLi = li - plainStart;
                int y1 = drawYBase + relLi * font.f_92710_;
                // The caret shows during even 500 ms periods of the wall clock and hides during
                // odd ones.
                long tCaret = System.currentTimeMillis();
                if (st.focus == 3 && ((tCaret / 500) % 2 == 0)) {
                    int dCaret = sourceToDisplayIndex(sr.toSource, st.caret);
                    if (dCaret == lineDisplayStart) {
                        g.m_280509_(drawX, y1, drawX + 1, y1 + font.f_92710_, 0xFF000000);
                        drawnCaret = true;
                    } else if (dCaret > lineDisplayStart && dCaret <= lineDisplayEnd) {
                        int endCaret = Math.max(0, Math.min(lineText.length(), dCaret - lineDisplayStart));
                        int cx = font.m_92895_(lineText.substring(0, endCaret));
                        g.m_280509_(drawX + cx, y1, drawX + cx + 1, y1 + font.f_92710_, 0xFF000000);
                        drawnCaret = true;
                    }
                }
            }
        }
        // Draws the styled lines from the clamped start, at most maxLines of them, on top of the
        // highlight or caret.
        for (int i = 0; i < maxLines && start + i < lines.size(); i++) {
            FormattedCharSequence fc = lines.get(start + i);
            int y = drawYBase + i * font.f_92710_;
            g.m_280649_(font, fc, drawX, y, 0xFF000000, false);
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Returns true when the click is used. Targets are tried in order: task toggle, choose-items
     * label, subject, recipient, body, so the label wins over the subject box where they overlap.
     */
    public static boolean onMouseClick(double vx, double vy, int vw, int vh, State st, Font font) {
        int subjX = 17, subjY = 2, subjW = 69, subjH = 9;
        int recvX = 114, recvY = 2, recvW = 9, recvH = 9;
        // The subject and recipient hit boxes are moved up 5 to cover text drawn at y-2. For the
        // subject this is y -3 to 6 and x 17 to 86.
        int subjYHit = subjY - 5, recvYHit = recvY - 5;
        int bodyX = 17, bodyY = 10, bodyW = Math.max(1, vw - 34), bodyH = Math.max(1, vh - bodyY - 4);
        clampIndices(st);
        if (EmailTaskView.toggleCompose(vx, vy, subjX, subjY, subjW, subjH, st.task, font)) return true;
        float sBtn = 0.4f;
        int chooseX = subjX + subjW - 20;
        int chooseY = subjY + subjH + 1 - 4;
        // The label's box is its scaled width plus 2 by its scaled height plus 2. With a line
        // height of 9 that is (int)3.6 + 2 = 5 tall.
        int bw = (int)(font.m_92724_(Component.m_237115_("yum.gui.email.choose_items").m_7532_()) * sBtn) + 2;
        int bh = (int)(font.f_92710_ * sBtn) + 2;
        if (vx >= chooseX && vx <= chooseX + bw && vy >= chooseY && vy <= chooseY + bh) {
            // Opening the item picker also turns the task on; the overlay handlers later copy its
            // selection into st.task.selected.
            st.task.enabled = true;
            st.overlayOpen = true;
            if (st.overlayState == null) st.overlayState = new EmailItemSelectOverlay.State();
            st.overlayState.open = true;
            return true;
        }
        if (vx >= subjX && vx <= subjX + subjW && vy >= subjYHit && vy <= subjYHit + subjH) {
            st.focus = 1;
            float s = 0.4f;
            int avail = (int)((subjW - 4) / s);
            // Converts the click into text pixels and adds the scroll. For example, vx=27 gives
            // (27-17-2)/0.4 = 20, plus subjectScroll.
            int relX = (int)((vx - subjX - 2.0) / s) + st.subjectScroll;
            // The caret goes after the last character whose whole prefix fits within relX; see
            // measureIndexForX.
            st.subjectCaret = measureIndexForX(st.subject, relX, font);
            st.subjectSelStart = -1;
            st.subjectScroll = clampSingleLineScroll(st.subject, st.subjectCaret, st.subjectScroll, avail, font);
            return true;
        }
        if (vx >= recvX && vx <= recvX + recvW && vy >= recvYHit && vy <= recvYHit + recvH) {
            st.focus = 2;
            float s = 0.4f;
            int avail = (int)((recvW - 4) / s);
            int relX = (int)((vx - recvX - 2.0) / s) + st.recipientScroll;
            st.recipientCaret = measureIndexForX(st.recipient, relX, font);
            st.recipientSelStart = -1;
            st.recipientScroll = clampSingleLineScroll(st.recipient, st.recipientCaret, st.recipientScroll, avail, font);
            return true;
        }
        if (vx >= bodyX && vx <= bodyX + bodyW && vy >= bodyY && vy <= bodyY + bodyH) {
            st.focus = 3;
            float bodyScale = 0.4f;
            // Uses the same narrowing and scale as render, so the segments match the drawn lines.
            int bodyWClick = bodyW - ((st.task.enabled && st.task.selected != null && !st.task.selected.isEmpty()) ? (LayoutUtil.previewWidth(vw) + LayoutUtil.padding(vw) - 8) : 0);
            int maxWidth = (int)(bodyWClick / bodyScale);
            EmailTextUtil.StripResult srClick = EmailTextUtil.stripMarkupWithIndexMap(st.body);
            List<LineSegD> segs = wrapDisplayLines(srClick.display, srClick.toSource, maxWidth, font);
            int maxLinesClick = Math.max(0, (int)((bodyH - 4) / (font.f_92710_ * bodyScale)));
            int startClick = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size() - maxLinesClick)));
            // A click below the last line is clamped to the last segment. wrapDisplayLines always
            // returns at least one segment, so get(lineIdx) is safe even for an empty body.
            int relLine = (int)((vy - bodyY - 2.0) / (font.f_92710_ * bodyScale));
            int lineIdx = Math.max(0, Math.min(startClick + relLine, segs.size() - 1));
            int displayStart = segs.get(lineIdx).displayStart;
            int relXpix = (int)((vx - bodyX - 2.0) / bodyScale);
            int col = measureIndexForX(segs.get(lineIdx).text, relXpix, font);
            // The column on the display line becomes a source index; a column at the end of the
            // display text maps to one past the last mapped source character.
            int srcIdx = displayToSourceIndex(srClick.toSource, displayStart + col);
            st.caret = srcIdx;
            // A click clears the anchor; onMouseDragged sets a new one from this caret on the
            // first drag event.
            st.selStart = -1;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the key is used. The one-line fields are handled first on local copies,
     * then shared Enter, Tab and Backspace handling, then arrows between fields, then the body's
     * editing and movement keys.
     */
    public static boolean onKeyPressed(int keyCode, int modifiers, int vw, int vh, State st, Font font) {
        final int GLFW_KEY_BACKSPACE = 259;
        final int GLFW_KEY_DELETE = 261;
        final int GLFW_KEY_LEFT = 263;
        final int GLFW_KEY_RIGHT = 262;
        final int GLFW_KEY_UP = 265;
        final int GLFW_KEY_DOWN = 264;
        final int GLFW_KEY_PAGE_UP = 266;
        final int GLFW_KEY_PAGE_DOWN = 267;
        final int GLFW_KEY_HOME = 268;
        final int GLFW_KEY_END = 269;
        final int GLFW_KEY_ENTER = 257;
        final int GLFW_KEY_TAB = 258;
        final int GLFW_KEY_A = 65;
        final int GLFW_KEY_C = 67;
        final int GLFW_KEY_V = 86;
        final int GLFW_KEY_X = 88;

        boolean ctrl = (modifiers & 2) != 0; // GLFW_MOD_CONTROL
        boolean shift = (modifiers & 1) != 0; // GLFW_MOD_SHIFT

        int subjX = 17, subjY = 2, subjW = 69, subjH = 9;
        int recvX = 114, recvY = 2, recvW = 9, recvH = 9;
        int bodyX = 17, bodyY = 10, bodyW = Math.max(1, vw - 34), bodyH = Math.max(1, vh - bodyY - 4);
        clampIndices(st);

        float sLine = 0.4f;
        int subjAvail = (int)((subjW - 4) / sLine);
        int recvAvail = (int)((recvW - 4) / sLine);

        // Single-line fields: subject/recipient
        if ((st.focus == 1 || st.focus == 2) && keyCode != GLFW_KEY_TAB && keyCode != GLFW_KEY_ENTER && keyCode != GLFW_KEY_UP && keyCode != GLFW_KEY_DOWN) {
            // Works on copies of the focused field's text, caret, anchor and scroll, and writes
            // them back together only when a key is handled.
            String text = st.focus == 1 ? st.subject : st.recipient;
            if (text == null) text = "";
            int caret = st.focus == 1 ? st.subjectCaret : st.recipientCaret;
            int sel = st.focus == 1 ? st.subjectSelStart : st.recipientSelStart;
            int scrollX = st.focus == 1 ? st.subjectScroll : st.recipientScroll;
            // The 64 and 16 limits match onCharTyped's limits for the same fields.
            int maxLen = st.focus == 1 ? 64 : 16;
            int avail = st.focus == 1 ? subjAvail : recvAvail;

            if (caret < 0) caret = 0; else if (caret > text.length()) caret = text.length();
            if (sel >= 0) { if (sel < 0) sel = 0; else if (sel > text.length()) sel = text.length(); }

            // With a non-empty selection, Backspace removes the range and leaves the caret at its
            // start; otherwise it removes the one character before the caret.
            if (keyCode == GLFW_KEY_BACKSPACE) {
                if (sel >= 0 && sel != caret) {
                    int a = Math.min(caret, sel);
                    int b = Math.max(caret, sel);
                    text = text.substring(0, a) + text.substring(b);
                    caret = a; sel = -1;
                } else if (caret > 0) {
                    text = text.substring(0, caret - 1) + text.substring(caret);
                    caret = caret - 1;
                }
            } else if (keyCode == GLFW_KEY_DELETE) {
                if (sel >= 0 && sel != caret) {
                    int a = Math.min(caret, sel);
                    int b = Math.max(caret, sel);
                    text = text.substring(0, a) + text.substring(b);
                    caret = a; sel = -1;
                } else if (caret < text.length()) {
                    text = text.substring(0, caret) + text.substring(caret + 1);
                }
            } else if (keyCode == GLFW_KEY_LEFT) {
                // With Shift, the anchor is set to the caret's old position only if none exists,
                // so repeated Shift+Left keeps growing from the same anchor.
                int oldCaret = caret;
                if (caret > 0) caret--;
                if (shift) { if (sel < 0) sel = oldCaret; } else sel = -1;
            } else if (keyCode == GLFW_KEY_RIGHT) {
                int oldCaret = caret;
                if (caret < text.length()) caret++;
                if (shift) { if (sel < 0) sel = oldCaret; } else sel = -1;
            } else if (keyCode == GLFW_KEY_HOME) {
                if (shift) { if (sel < 0) sel = caret; } else sel = -1;
                caret = 0;
            } else if (keyCode == GLFW_KEY_END) {
                if (shift) { if (sel < 0) sel = caret; } else sel = -1;
                caret = text.length();
            } else if (ctrl && keyCode == GLFW_KEY_A) {
                // Select all: anchor at 0, caret at the end.
                sel = 0; caret = text.length();
            } else if (ctrl && keyCode == GLFW_KEY_C) {
                // Copy acts only on a non-empty selection; the key is used either way.
                if (sel >= 0 && sel != caret) {
                    int a = Math.min(caret, sel); int b = Math.max(caret, sel);
                    net.minecraft.client.Minecraft.m_91087_().f_91068_.m_90911_(text.substring(a, b));
                }
            } else if (ctrl && keyCode == GLFW_KEY_X) {
                if (sel >= 0 && sel != caret) {
                    int a = Math.min(caret, sel); int b = Math.max(caret, sel);
                    net.minecraft.client.Minecraft.m_91087_().f_91068_.m_90911_(text.substring(a, b));
                    text = text.substring(0, a) + text.substring(b);
                    caret = a; sel = -1;
                }
            } else if (ctrl && keyCode == GLFW_KEY_V) {
                String clip = net.minecraft.client.Minecraft.m_91087_().f_91068_.m_90876_();
                if (clip != null && !clip.isEmpty()) {
                    if (sel >= 0 && sel != caret) {
                        int a = Math.min(caret, sel); int b = Math.max(caret, sel);
                        text = text.substring(0, a) + clip + text.substring(b);
                        caret = a + clip.length(); sel = -1;
                    } else {
                        text = text.substring(0, caret) + clip + text.substring(caret);
                        caret = caret + clip.length();
                    }
                    // For example, recipient "abc" with the caret at 3 and a 20-character paste
                    // gives 23 characters; this cuts it to 16 and the caret to 16.
                    if (text.length() > maxLen) { text = text.substring(0, maxLen); caret = Math.min(caret, text.length()); if (sel >= 0) sel = Math.min(sel, text.length()); }
                }
            } else {
                // Any other key is left for the caller; printable characters arrive through
                // onCharTyped instead.
                return false;
            }
            // enforce max length generically after modifications
            if (text.length() > maxLen) text = text.substring(0, maxLen);
            // ensure scroll window keeps caret visible
            scrollX = clampSingleLineScroll(text, caret, scrollX, avail, font);
            if (st.focus == 1) {
                st.subject = text; st.subjectCaret = caret; st.subjectSelStart = sel; st.subjectScroll = scrollX;
            } else {
                st.recipient = text; st.recipientCaret = caret; st.recipientSelStart = sel; st.recipientScroll = scrollX;
            }
            return true;
        }

        // Field navigation and Enter-as-move-down
        if (keyCode == GLFW_KEY_BACKSPACE && !ctrl) {
            if (st.focus == 1 && !st.subject.isEmpty()) {
                st.subject = st.subject.substring(0, st.subject.length() - 1);
            } else if (st.focus == 2 && !st.recipient.isEmpty()) {
                st.recipient = st.recipient.substring(0, st.recipient.length() - 1);
            } else if (st.focus == 3 && !st.body.isEmpty()) {
                // Body Backspace deletes the selected source range, or the source character before
                // the caret, which may be a markup character. An anchor equal to the caret removes
                // nothing but clears the anchor. The key is used even when nothing changes.
                if (st.selStart >= 0) {
                    int a = Math.min(st.caret, st.selStart);
                    int b = Math.max(st.caret, st.selStart);
                    st.body = st.body.substring(0, a) + st.body.substring(b);
                    st.caret = a; st.selStart = -1;
                } else if (st.caret > 0) {
                    st.body = st.body.substring(0, st.caret - 1) + st.body.substring(st.caret);
                    st.caret--;
                }
            }
            return true;
        } else if (keyCode == GLFW_KEY_ENTER) { // Enter: newline in body, otherwise move to next field
            if (st.focus == 3) {
                // Enter in the body replaces any selection with a newline. Enter in the subject
                // moves focus to the recipient, and in the recipient to the body.
                if (st.selStart >= 0) {
                    int a = Math.min(st.caret, st.selStart);
                    int b = Math.max(st.caret, st.selStart);
                    st.body = st.body.substring(0, a) + "\n" + st.body.substring(b);
                    st.caret = a + 1; st.selStart = -1;
                } else {
                    st.body = st.body.substring(0, st.caret) + "\n" + st.body.substring(st.caret);
                    st.caret++;
                }
                return true;
            } else if (st.focus == 1) { st.focus = 2; return true; }
            else if (st.focus == 2) { st.focus = 3; return true; }
        } else if (keyCode == GLFW_KEY_TAB) { // Tab/Shift+Tab
            // Focus cycles 1, 2, 3, 1 forward and the reverse with Shift. An out-of-range focus of
            // 0 goes to 1 forward and to 3 backward.
            if (shift) st.focus = (st.focus <= 1) ? 3 : (st.focus - 1);
            else st.focus = (st.focus >= 3) ? 1 : (st.focus + 1);
            return true;
        }

        // Arrow keys for moving between fields or within multi-line body
        if (st.focus == 1 || st.focus == 2) {
            // Up from the subject stays on the subject; Down from the recipient moves to the body.
            if (keyCode == GLFW_KEY_UP) { st.focus = Math.max(1, st.focus - 1); return true; }
            if (keyCode == GLFW_KEY_DOWN) { st.focus = Math.min(3, st.focus + 1); return true; }
        }

        if (st.focus == 3) {
            // Body: support selection, clipboard, word moves, and PageUp/PageDown
            if (ctrl && keyCode == GLFW_KEY_A) {
                // Select all sets the anchor to 0 and the caret to the source length, so markup is
                // included in any copy.
                st.selStart = 0; st.caret = st.body.length(); return true;
            } else if (ctrl && keyCode == GLFW_KEY_C) {
                if (st.selStart >= 0) { int a = Math.min(st.caret, st.selStart); int b = Math.max(st.caret, st.selStart); net.minecraft.client.Minecraft.m_91087_().f_91068_.m_90911_(st.body.substring(a, b)); }
                return true;
            } else if (ctrl && keyCode == GLFW_KEY_X) {
                if (st.selStart >= 0) { int a = Math.min(st.caret, st.selStart); int b = Math.max(st.caret, st.selStart); net.minecraft.client.Minecraft.m_91087_().f_91068_.m_90911_(st.body.substring(a, b)); st.body = st.body.substring(0, a) + st.body.substring(b); st.caret = a; st.selStart = -1; }
                return true;
            } else if (ctrl && keyCode == GLFW_KEY_V) {
                String clip = net.minecraft.client.Minecraft.m_91087_().f_91068_.m_90876_();
                if (clip != null && !clip.isEmpty()) {
                    if (st.selStart >= 0) { int a = Math.min(st.caret, st.selStart); int b = Math.max(st.caret, st.selStart); st.body = st.body.substring(0, a) + clip + st.body.substring(b); st.caret = a + clip.length(); st.selStart = -1; }
                    else { st.body = st.body.substring(0, st.caret) + clip + st.body.substring(st.caret); st.caret += clip.length(); }
                    // A paste is cut to 4096 source characters, and clampIndices then pulls a
                    // caret past the cut back to the end.
                    if (st.body.length() > 4096) st.body = st.body.substring(0, 4096);
                    clampIndices(st);
                }
                return true;
            } else if (ctrl && keyCode == GLFW_KEY_BACKSPACE) {
                // Deletes the word before the caret along with the whitespace after it. For
                // example, "hello world" with the caret at 11 becomes "hello ", and "hello " with
                // the caret at 6 becomes "". At caret 0 nothing changes.
                int di = Math.max(0, st.caret - 1);
                while (di > 0 && Character.isWhitespace(st.body.charAt(di))) di--;
                int start = di; while (start > 0 && !Character.isWhitespace(st.body.charAt(start - 1))) start--;
                st.body = st.body.substring(0, start) + st.body.substring(st.caret);
                st.caret = start; st.selStart = -1;
                return true;
            } else if (ctrl && keyCode == GLFW_KEY_DELETE) {
                // Skips whitespace forward from the caret, then the next word, and removes
                // caret..end; the caret stays put.
                int len = st.body.length();
                int di = Math.min(len, st.caret);
                while (di < len && Character.isWhitespace(st.body.charAt(di))) di++;
                int end = di; while (end < len && !Character.isWhitespace(st.body.charAt(end))) end++;
                st.body = st.body.substring(0, st.caret) + st.body.substring(end);
                st.selStart = -1; return true;
            } else if (keyCode == GLFW_KEY_LEFT && !ctrl) {
                // Display-aware left move
                int oldCaret = st.caret;
                // Moves by one display character, so markup characters are stepped over. At
                // display index 0 the caret does not move.
                EmailTextUtil.StripResult srMv = EmailTextUtil.stripMarkupWithIndexMap(st.body);
                int dCaret = sourceToDisplayIndex(srMv.toSource, st.caret);
                if (dCaret > 0) st.caret = displayToSourceIndex(srMv.toSource, dCaret - 1);
                if ((modifiers & 1) != 0) { if (st.selStart < 0) st.selStart = oldCaret; } else st.selStart = -1;
                return true;
            } else if (keyCode == GLFW_KEY_RIGHT && !ctrl) {
                // Display-aware right move
                int oldCaret = st.caret;
                EmailTextUtil.StripResult srMv = EmailTextUtil.stripMarkupWithIndexMap(st.body);
                int dCaret = sourceToDisplayIndex(srMv.toSource, st.caret);
                // When no display character follows, the caret jumps to the end of the source,
                // past any trailing markup.
                if (dCaret + 1 < srMv.display.length()) st.caret = displayToSourceIndex(srMv.toSource, dCaret + 1);
                else st.caret = st.body.length();
                if ((modifiers & 1) != 0) { if (st.selStart < 0) st.selStart = oldCaret; } else st.selStart = -1;
                return true;
            } else if (ctrl && keyCode == GLFW_KEY_LEFT) {
                // Word moves scan the raw source, markup included, not the display text.
                if (shift) { if (st.selStart < 0) st.selStart = st.caret; } else st.selStart = -1;
                while (st.caret > 0 && Character.isWhitespace(st.body.charAt(st.caret - 1))) st.caret--;
                while (st.caret > 0 && !Character.isWhitespace(st.body.charAt(st.caret - 1))) st.caret--;
                return true;
            } else if (ctrl && keyCode == GLFW_KEY_RIGHT) {
                if (shift) { if (st.selStart < 0) st.selStart = st.caret; } else st.selStart = -1;
                int len = st.body.length();
                while (st.caret < len && Character.isWhitespace(st.body.charAt(st.caret))) st.caret++;
                while (st.caret < len && !Character.isWhitespace(st.body.charAt(st.caret))) st.caret++;
                return true;
            } else if (keyCode == GLFW_KEY_HOME) {
                // Home and End go to the start and end of the whole body, not of the current line.
                st.selStart = (modifiers & 1) != 0 ? (st.selStart < 0 ? st.caret : st.selStart) : -1; st.caret = 0; return true;
            } else if (keyCode == GLFW_KEY_END) {
                st.selStart = (modifiers & 1) != 0 ? (st.selStart < 0 ? st.caret : st.selStart) : -1; st.caret = st.body.length(); return true;
            } else if (keyCode == GLFW_KEY_UP || keyCode == GLFW_KEY_DOWN || keyCode == GLFW_KEY_PAGE_UP || keyCode == GLFW_KEY_PAGE_DOWN) {
                float bodyScale = 0.4f;
                int bodyWNav = bodyW - ((st.task.enabled && st.task.selected != null && !st.task.selected.isEmpty()) ? (LayoutUtil.previewWidth(vw) + LayoutUtil.padding(vw) - 8) : 0);
                int maxWidth = (int)(bodyWNav / bodyScale);
                EmailTextUtil.StripResult srNav = EmailTextUtil.stripMarkupWithIndexMap(st.body);
                List<LineSegD> segs = wrapDisplayLines(srNav.display, srNav.toSource, maxWidth, font);
                int maxLines = Math.max(0, (int)((bodyH - 4) / (font.f_92710_ * bodyScale)));
                int start = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size() - maxLines)));
                int curLine = 0;
                int dCaret = sourceToDisplayIndex(srNav.toSource, st.caret);
                for (int i = 0; i < segs.size(); i++) {
                    int ds = segs.get(i).displayStart; int de = ds + segs.get(i).text.length();
                    if (dCaret < ds || dCaret > de) continue; curLine = i; break;
                }
                int colX = font.m_92895_(segs.get(curLine).text.substring(0, Math.max(0, dCaret - segs.get(curLine).displayStart)));
                int targetLine = curLine;
                if (keyCode == GLFW_KEY_UP) targetLine = Math.max(0, curLine - 1);
                if (keyCode == GLFW_KEY_DOWN) targetLine = Math.min(segs.size() - 1, curLine + 1);
                if (keyCode == GLFW_KEY_PAGE_UP) targetLine = Math.max(0, curLine - maxLines);
                if (keyCode == GLFW_KEY_PAGE_DOWN) targetLine = Math.min(segs.size() - 1, curLine + maxLines);
                // measureIndexForX gives the column of the last character whose prefix fits colX,
                // so the caret keeps roughly its horizontal position across lines of different
                // widths.
                int newCol = measureIndexForX(segs.get(targetLine).text, colX, font);
                int newDisplay = segs.get(targetLine).displayStart + newCol;
                int newSrc = displayToSourceIndex(srNav.toSource, newDisplay);
                if (shift) { if (st.selStart < 0) st.selStart = st.caret; } else st.selStart = -1;
                st.caret = newSrc;
                // For example, with 22 visible lines and a target line of 30 below the window,
                // scroll becomes 30 - 22 + 1 = 9, making it the last visible line.
                if (targetLine < start) st.scroll = targetLine; else if (targetLine >= start + maxLines) st.scroll = Math.max(0, targetLine - maxLines + 1);
                return true;
            }
        }
        return false;
    }
    /**
     * Control characters are used but ignored. Each field replaces any selection with the typed
     * character and keeps its length limit.
     */
    public static boolean onCharTyped(char codePoint, State st) {
        clampIndices(st);
        if (Character.isISOControl(codePoint)) return true;
        if (st.focus == 1) {
            if (st.subject == null) st.subject = "";
            // A subject that is already 64 characters long drops the character, even when a
            // selection could have been replaced.
            int maxLen = 64; if (st.subject.length() >= maxLen) return true;
            int a = st.subjectCaret; int b = st.subjectSelStart >= 0 ? st.subjectSelStart : st.subjectCaret;
            int s0 = Math.min(a, b); int s1 = Math.max(a, b);
            String next = st.subject.substring(0, s0) + codePoint + st.subject.substring(s1);
            if (next.length() > maxLen) next = next.substring(0, maxLen);
            st.subject = next;
            st.subjectCaret = Math.min(maxLen, s0 + 1); st.subjectSelStart = -1;
            // 162 and 12 are the subject and recipient widths render computes, (69-4)/0.4 and
            // (9-4)/0.4.
            st.subjectScroll = clampSingleLineScroll(st.subject, st.subjectCaret, st.subjectScroll, 162, Minecraft.m_91087_().f_91062_);
            return true;
        } else if (st.focus == 2) {
            if (st.recipient == null) st.recipient = "";
            int maxLen = 16; if (st.recipient.length() >= maxLen) return true;
            int a = st.recipientCaret; int b = st.recipientSelStart >= 0 ? st.recipientSelStart : st.recipientCaret;
            int s0 = Math.min(a, b); int s1 = Math.max(a, b);
            String next = st.recipient.substring(0, s0) + codePoint + st.recipient.substring(s1);
            if (next.length() > maxLen) next = next.substring(0, maxLen);
            st.recipient = next;
            st.recipientCaret = Math.min(maxLen, s0 + 1); st.recipientSelStart = -1;
            st.recipientScroll = clampSingleLineScroll(st.recipient, st.recipientCaret, st.recipientScroll, 12, Minecraft.m_91087_().f_91062_);
            return true;
        } else if (st.focus == 3 && st.body.length() < 4096) {
            // This branch runs only while the body is under 4096 characters; a full body falls
            // through to return false, so the character goes unused.
            if (st.selStart >= 0) {
                int a = Math.min(st.caret, st.selStart);
                int b = Math.max(st.caret, st.selStart);
                st.body = st.body.substring(0, a) + codePoint + st.body.substring(b);
                st.caret = a + 1; st.selStart = -1;
            } else {
                st.body = st.body.substring(0, st.caret) + codePoint + st.body.substring(st.caret);
                st.caret++;
            }
            if (st.body.length() > 4096) st.body = st.body.substring(0, 4096);
            clampIndices(st);
            return true;
        }
        return false;
    }
    /**
     * Dragging only moves the caret. The anchor is set from the current caret on the first drag
     * event and then kept, so a click followed by a drag selects from the click point. The
     * one-line fields need matching focus; the body branch does not check focus.
     */
    public static boolean onMouseDragged(double vx, double vy, int vw, int vh, State st, Font font) {
        int subjX = 17, subjY = 2, subjW = 69, subjH = 9;
        int recvX = 114, recvY = 2, recvW = 9, recvH = 9;
        int subjYHit = subjY - 5, recvYHit = recvY - 5;
        int bodyX = 17, bodyY = 10, bodyW = Math.max(1, vw - 34), bodyH = Math.max(1, vh - bodyY - 4);

        // Single-line subject
        if (st.focus == 1 && vx >= subjX && vx <= subjX + subjW && vy >= subjYHit && vy <= subjYHit + subjH) {
            // Same pixel conversion as the click handler, so the caret tracks the pointer inside
            // the scrolled subject.
            float s = 0.4f;
            int avail = (int)((subjW - 4) / s);
            int relX = (int)((vx - subjX - 2.0) / s) + st.subjectScroll;
            if (st.subjectSelStart < 0) st.subjectSelStart = st.subjectCaret;
            st.subjectCaret = measureIndexForX(st.subject == null ? "" : st.subject, relX, font);
            st.subjectScroll = clampSingleLineScroll(st.subject == null ? "" : st.subject, st.subjectCaret, st.subjectScroll, avail, font);
            return true;
        }
        // Single-line recipient
        if (st.focus == 2 && vx >= recvX && vx <= recvX + recvW && vy >= recvYHit && vy <= recvYHit + recvH) {
            float s = 0.4f;
            int avail = (int)((recvW - 4) / s);
            int relX = (int)((vx - recvX - 2.0) / s) + st.recipientScroll;
            if (st.recipientSelStart < 0) st.recipientSelStart = st.recipientCaret;
            st.recipientCaret = measureIndexForX(st.recipient == null ? "" : st.recipient, relX, font);
            st.recipientScroll = clampSingleLineScroll(st.recipient == null ? "" : st.recipient, st.recipientCaret, st.recipientScroll, avail, font);
            return true;
        }
        // Body drag selection (display-aware)
        if (vx >= bodyX && vx <= bodyX + bodyW && vy >= bodyY && vy <= bodyY + bodyH) {
            // The body layout mirrors render and onMouseClick so a drag maps to the same segment
            // and column the user sees.
            float bodyScale = 0.4f;
            int bodyWDrag = bodyW - ((st.task.enabled && st.task.selected != null && !st.task.selected.isEmpty()) ? (LayoutUtil.previewWidth(vw) + LayoutUtil.padding(vw) - 8) : 0);
            int maxWidth = (int)(bodyWDrag / bodyScale);
            EmailTextUtil.StripResult sr = EmailTextUtil.stripMarkupWithIndexMap(st.body);
            List<LineSegD> segs = wrapDisplayLines(sr.display, sr.toSource, maxWidth, font);
            int maxLines = Math.max(0, (int)((bodyH - 4) / (font.f_92710_ * bodyScale)));
            int start = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size() - maxLines)));
            int relLine = (int)((vy - bodyY - 2.0) / (font.f_92710_ * bodyScale));
            int lineIdx = Math.max(0, Math.min(start + relLine, segs.size() - 1));
            int displayStart = segs.get(lineIdx).displayStart;
            int relXpix = (int)((vx - bodyX - 2.0) / bodyScale);
            int col = measureIndexForX(segs.get(lineIdx).text, relXpix, font);
            // The anchor is set before the caret moves, so the first drag event selects from the
            // clicked position.
            if (st.selStart < 0) st.selStart = st.caret;
            int srcIdx = displayToSourceIndex(sr.toSource, displayStart + col);
            st.caret = srcIdx;
            return true;
        }
        return false;
    }
    /**
     * Scrolls the body by one line per event whatever the delta's size; a positive delta moves up.
     * Only the lower bound is applied here; render clamps the upper one.
     */
    public static boolean onMouseScrolled(double delta, State st) {
        if (st.focus == 3) {
            st.scroll -= (int)Math.signum(delta);
            if (st.scroll < 0) st.scroll = 0;
            return true;
        }
        return false;
    }

    /**
     * Draws the item picker only while it is open, for the caller to place after the main compose
     * content.
     */
    public static void renderOverlay(GuiGraphics g, Font font, int vw, int vh, State st, int mouseVX, int mouseVY) {
        if (st.overlayOpen && st.overlayState != null) {
            EmailItemSelectOverlay.render(g, font, vw, vh, st.overlayState, mouseVX, mouseVY);
        }
    }

    /**
     * Walks the item rows the same way render does (start at 20, step 9, same cut-off) so the
     * hovered row matches the drawn icon. Each hit box is 8 by 8, the size of a 16-pixel icon at
     * 0.5.
     */
    public static void renderPreviewTooltip(GuiGraphics g, Font font, int vw, int vh, State st, int mouseVX, int mouseVY) {
        int pad = LayoutUtil.padding(vw);
        int previewW = LayoutUtil.previewWidth(vw);
        int previewX = vw - previewW - pad;
        if (st.task.enabled && st.task.selected != null && !st.task.selected.isEmpty()) {
            int py = 20;
            for (TaskRecord.TaskItem ti : st.task.selected) {
                // Entries that render skips take up no row here either.
                Item item;
                try { item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ti.itemId)); } catch (Throwable ignored) { continue; }
                if (item == null) continue;
                int ix = previewX + 15;
                int iy = py;
                int iw = 8, ih = 8;
                if (mouseVX >= ix && mouseVX <= ix + iw && mouseVY >= iy && mouseVY <= iy + ih) {
                    try {
                        if (item != null) {
                            ItemStack stack = new ItemStack(item, Math.max(1, ti.count));
                            if (ti.nbtJson != null && !ti.nbtJson.isEmpty()) {
                                try { stack.m_41751_(TagParser.m_129359_(ti.nbtJson)); } catch (Exception ignored) {}
                            }
                            float ts = 0.35f;
                            // The offsets reduce to 3 right of and 6 below the pointer.
                            int tipX = mouseVX + 12 - 12 + 3;
                            int tipY = mouseVY + 12 - 6;
                            g.m_280168_().m_85836_();
                            g.m_280168_().m_85841_(ts, ts, 1f);
                            g.m_280153_(font, stack, (int)(tipX / ts), (int)(tipY / ts));
                            g.m_280168_().m_85849_();
                        }
                    } catch (Throwable ignored) {}
                    // Only the first hovered item shows a tooltip; the loop ends there.
                    break;
                }
                py += 9;
                if (py > vh - 24) break;
            }
        }
    }

    /**
     * Forwards the click to the overlay. When the overlay closes itself, overlayOpen is cleared
     * and its selection becomes the task's item list. Returns false with no overlay open, so the
     * caller can fall through to onMouseClick.
     */
    public static boolean overlayMouseClick(int mouseVX, int mouseVY, int vw, int vh, State st) {
        if (st.overlayOpen && st.overlayState != null) {
            boolean consumed = EmailItemSelectOverlay.mouseClick(mouseVX, mouseVY, vw, vh, st.overlayState);
            if (!st.overlayState.open) { st.overlayOpen = false; st.task.selected = EmailItemSelectOverlay.snapshotSelected(st.overlayState); }
            return consumed;
        }
        return false;
    }

    /**
     * Same hand-off as overlayMouseClick, for key presses.
     */
    public static boolean overlayKeyPressed(int keyCode, State st) {
        if (st.overlayOpen && st.overlayState != null) {
            boolean consumed = EmailItemSelectOverlay.keyPressed(keyCode, st.overlayState);
            if (!st.overlayState.open) { st.overlayOpen = false; st.task.selected = EmailItemSelectOverlay.snapshotSelected(st.overlayState); }
            return consumed;
        }
        return false;
    }

    // local helpers for compose rendering/measure
    private static int measureIndexForX(String s, int maxWidth, Font font) {
        // Counts the leading characters whose whole prefix fits within maxWidth. The result is at
        // most s.length(), and 0 for a negative width. For example, with "ab" 12 wide and "abc" 18
        // wide, an x of 15 gives 2.
        int i = 0;
        while (i < s.length() && font.m_92895_(s.substring(0, i + 1)) <= maxWidth) i++;
        return i;
    }

    /**
     * One wrapped display line: its text (without a breaking '\n' or the dropped wrap space) and
     * the display index of its first character.
     */
    private static class LineSegD {
        final String text; final int displayStart;
        LineSegD(String t, int ds) { this.text = t; this.displayStart = ds; }
    }

    /**
     * Greedy wrap of the stripped display text, breaking at spaces as the drawn lines do. A '\n'
     * ends the current line and belongs to no segment, so the next segment starts one index after
     * it. A character wider than maxWidth gets a line of its own. The trailing segment is always added,
     * so the list is never empty, even for empty text; callers clamp indices to size() - 1 and
     * rely on that.
     */
    private static List<LineSegD> wrapDisplayLines(String display, int[] toSource, int maxWidth, Font font) {
        ArrayList<LineSegD> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int lineStartDisplay = 0;
        int idx = 0;
        while (idx < display.length()) {
            char ch = display.charAt(idx);
            if (ch == '\n') {
                out.add(new LineSegD(current.toString(), lineStartDisplay));
                current.setLength(0);
                idx++;
                lineStartDisplay = idx;
                continue;
            }
            // Each character is tested by measuring the whole candidate line, so wrapping follows
            // real glyph widths.
            String next = current.toString() + ch;
            if (font.m_92895_(next) <= maxWidth) {
                current.append(ch);
                idx++;
            } else {
                // As the drawn lines do, a line breaks at its last space, or at a space that did
                // not fit, and the space is dropped. Without a space, the character that did not
                // fit is not consumed here; the next pass starts the new line with it.
                int space = ch == ' ' ? current.length() : current.lastIndexOf(" ");
                // space > 0 ignores a space at index 0, so a line that begins with a space is
                // handled by the branches below. For example, "hello world" with room for "hello
                // wor" emits "hello" when 'l' fails, then rescans from the 'w' at index 6.
                if (space > 0) {
                    out.add(new LineSegD(current.substring(0, space), lineStartDisplay));
                    // Rewinds to just after the dropped space, so characters already read past it
                    // are scanned again for the new line.
                    idx = lineStartDisplay + space + 1;
                    lineStartDisplay = idx;
                    current.setLength(0);
                } else if (current.length() > 0) {
                    // The character that failed is not consumed; the next pass starts the new line
                    // with it.
                    out.add(new LineSegD(current.toString(), lineStartDisplay));
                    current.setLength(0);
                    lineStartDisplay = idx;
                } else {
                    // A single character wider than maxWidth is emitted alone and consumed, so the
                    // loop always moves forward.
                    out.add(new LineSegD(String.valueOf(ch), lineStartDisplay));
                    idx++;
                    lineStartDisplay = idx;
                    current.setLength(0);
                }
            }
        }
        out.add(new LineSegD(current.toString(), lineStartDisplay));
        return out;
    }

    /**
     * Returns the display position whose source index equals srcIndex. A source index inside
     * markup falls back to the last display index with a smaller source index, or to the display
     * length when it is past every mapped character. For example, toSource [0,1,4,5] maps 4 to 2,
     * 3 to 1, and 6 to 4.
     */
    private static int sourceToDisplayIndex(int[] toSource, int srcIndex) {
        if (toSource == null || toSource.length == 0) return 0;
        for (int i = 0; i < toSource.length; i++) if (toSource[i] == srcIndex) return i;
        int last = -1;
        for (int i = 0; i < toSource.length; i++) {
            if (toSource[i] < srcIndex) last = i; else if (toSource[i] > srcIndex) break;
        }
        int tailSrc = toSource[toSource.length - 1];
        if (srcIndex > tailSrc) return toSource.length;
        return Math.max(0, last);
    }

    /**
     * With toSource [0,1,4,5], display 2 gives 4, and display 4 or more gives 6, one past the last
     * mapped source character. A negative index is clamped to 0, and an empty map gives 0.
     */
    private static int displayToSourceIndex(int[] toSource, int displayIndex) {
        if (toSource == null || toSource.length == 0) return 0;
        if (displayIndex >= toSource.length) return toSource[toSource.length - 1] + 1;
        int di = Math.max(0, Math.min(toSource.length - 1, displayIndex));
        return toSource[di];
    }

    /**
     * The source end, exclusive, of a display range: the source index of its last included
     * character plus 1. With [0,1,4,5] an end of 3 gives 5; an end of 0 is treated as 1.
     */
    private static int displayRangeSourceEnd(int[] toSource, int displayEndExclusive) {
        if (toSource == null || toSource.length == 0) return 0;
        int diLast = Math.max(0, Math.min(toSource.length - 1, Math.max(0, displayEndExclusive - 1)));
        return toSource[diLast] + 1;
    }

    // ---- Index clamp & single-line helpers ----
    private static void clampIndices(State st) {
        // Replaces null strings with "" and clamps every caret to [0, length] and every anchor at
        // or above 0 to length, leaving -1 anchors alone. Handlers call it first so their
        // substring calls stay in range after outside edits to State.
        if (st.subject == null) st.subject = "";
        if (st.recipient == null) st.recipient = "";
        if (st.body == null) st.body = "";
        int len = st.body.length();
        if (st.caret < 0) st.caret = 0; else if (st.caret > len) st.caret = len;
        if (st.selStart >= 0) { if (st.selStart < 0) st.selStart = 0; else if (st.selStart > len) st.selStart = len; }
        int sLen = st.subject.length();
        if (st.subjectCaret < 0) st.subjectCaret = 0; else if (st.subjectCaret > sLen) st.subjectCaret = sLen;
        if (st.subjectSelStart >= 0) { if (st.subjectSelStart < 0) st.subjectSelStart = 0; else if (st.subjectSelStart > sLen) st.subjectSelStart = sLen; }
        int rLen = st.recipient.length();
        if (st.recipientCaret < 0) st.recipientCaret = 0; else if (st.recipientCaret > rLen) st.recipientCaret = rLen;
        if (st.recipientSelStart >= 0) { if (st.recipientSelStart < 0) st.recipientSelStart = 0; else if (st.recipientSelStart > rLen) st.recipientSelStart = rLen; }
    }

    /**
     * Returns a pixel offset in [0, max(0, total - avail)] that keeps the caret between scrollX
     * and scrollX + avail. For example, total 200, avail 162 and a caret at 190 with scroll 0
     * gives 190 - 162 = 28.
     */
    private static int clampSingleLineScroll(String text, int caret, int scrollX, int avail, Font font) {
        if (text == null) text = ""; caret = Math.max(0, Math.min(text.length(), caret)); avail = Math.max(1, avail);
        int total = font.m_92895_(text);
        int caretPx = font.m_92895_(text.substring(0, caret));
        int maxScroll = Math.max(0, total - avail);
        scrollX = Math.max(0, Math.min(maxScroll, scrollX));
        if (caretPx < scrollX) scrollX = caretPx; if (caretPx > scrollX + avail) scrollX = caretPx - avail;
        if (scrollX < 0) scrollX = 0; if (scrollX > maxScroll) scrollX = maxScroll; return scrollX;
    }

    /**
     * Draws one scrolled line of a field with its selection highlight and blinking caret. Empty
     * and unfocused shows the placeholder in gray; empty and focused shows it in black with the
     * caret at the left edge.
     */
    private static void renderSingleLine(GuiGraphics g, Font font, String text, boolean focused, int caret, int sel, int scrollX,
                                         int x, int y, int avail, String placeholder) {
        if (text == null) text = ""; if (placeholder == null) placeholder = ""; int color = (text.isEmpty() && !focused) ? 0xFF888888 : 0xFF000000;
        String drawText = (text.isEmpty() && !focused) ? placeholder : text; if (drawText.isEmpty() && focused) drawText = placeholder;
        // start skips every character whose prefix fits within scrollX, so the visible text begins
        // on a character boundary after the scroll offset.
        int start = 0; while (start < drawText.length() && font.m_92895_(drawText.substring(0, start + 1)) <= scrollX) start++;
        // end extends while the visible slice fits avail, so a character that would cross the
        // right edge is not drawn.
        int end = start; while (end < drawText.length()) { int w = font.m_92895_(drawText.substring(start, end + 1)); if (w > avail) break; end++; }
        String shown = drawText.substring(start, end);
        // Selection indices are in text, which equals drawText here because the text is non-empty.
        // Only the part inside [start, end) is highlighted.
        if (focused && sel >= 0 && sel != caret && !text.isEmpty()) {
            int a = Math.max(0, Math.min(text.length(), Math.min(caret, sel)));
            int b = Math.max(0, Math.min(text.length(), Math.max(caret, sel)));
            int visA = Math.max(start, a), visB = Math.min(end, b);
            if (visA < visB) {
                int x1 = font.m_92895_(drawText.substring(start, visA));
                int x2 = font.m_92895_(drawText.substring(start, visB));
                g.m_280509_(x + x1, y, x + x2, y + font.f_92710_, 0x4000AAFF);
            }
        }
        g.m_280056_(font, shown, x, y, color, false);
        if (focused && !text.isEmpty()) {
            long tCaret = System.currentTimeMillis(); if ((tCaret / 500) % 2 == 0) {
                // The caret is clamped into the visible window, so a caret outside it is drawn at
                // the nearer edge.
                int c = Math.max(0, Math.min(text.length(), caret)); int cVis = Math.max(start, Math.min(end, c));
                int cx = font.m_92895_(drawText.substring(start, cVis)); g.m_280509_(x + cx, y, x + cx + 1, y + font.f_92710_, 0xFF000000);
            }
        }
        // An empty focused field gets a caret at x, over the placeholder.
        if (focused && text.isEmpty()) {
            long tCaret = System.currentTimeMillis(); if ((tCaret / 500) % 2 == 0) { g.m_280509_(x, y, x + 1, y + font.f_92710_, 0xFF000000); }
        }
    }
}
