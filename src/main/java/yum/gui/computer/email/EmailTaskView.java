/*
 * Draws and edits two task-related pieces of the email screen: a small toggle label under the
 * subject field, held in ComposeState, and a reply editor, held in DeliverState. The reply is
 * stored with markup, and EmailTextUtil.stripMarkupWithIndexMap turns it into plain display text
 * plus a toSource array that maps each display index to a source index. Caret and selection are
 * kept as source indices, while wrapping, hit-testing and caret drawing work in display positions
 * through the helper mappers. renderDeliver, the two mouse handlers and the vertical-navigation
 * branch each rebuild the same body rectangle, 0.4 scale, wrapping and clamped scroll start, so
 * those values must change together. Handlers change the state in place and return true when they
 * consume the event.
 */
package yum.gui.computer.email;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;

import yum.app.email.TaskRecord;

/**
 * 任务视图：
 * - 撰写/发布任务：ComposeState + 渲染/切换
 * - 提交回复：DeliverState + 渲染/编辑/事件响应
 */
public class EmailTaskView {
    /**
     * Compose-side state; toggleCompose keeps the rule that turning the flag off empties selected.
     */
    public static class ComposeState {
        public boolean enabled = false;
        public java.util.List<TaskRecord.TaskItem> selected = new java.util.ArrayList<>();
    }

    /**
     * Draws at 0.4 scale, so the origin is divided by s to land at subjX+2 and three pixels above
     * the subject box bottom; for subjX=100, lx=102/0.4=255. The push/pop pair keeps the scale
     * from leaking into later drawing.
     */
    public static void renderCompose(GuiGraphics g, Font font, int subjX,int subjY,int subjW,int subjH, ComposeState st) {
        String label = st.enabled ? I18n.m_118938_("yum.gui.email.task.enabled", new Object[0]) : I18n.m_118938_("yum.gui.email.task.disabled", new Object[0]);
        float s=0.4f;
        g.m_280168_().m_85836_(); g.m_280168_().m_85841_(s,s,1f);
        int lx=(int)((subjX + 2)/s); int ly=(int)((subjY + subjH + 1 - 4)/s);
        int color = st.enabled ? 0xFF0044AA : 0xFF666666;
        g.m_280056_(font, label, lx, ly, color, false);
        g.m_280168_().m_85849_();
    }

    /**
     * Hit-tests the same origin as renderCompose, using a box that is the label width times 0.4
     * plus 2 px and the scaled line height plus 2 px; vx and vy must be in the same unscaled
     * coordinates as subjX and subjY.
     */
    public static boolean toggleCompose(double vx,double vy,int subjX,int subjY,int subjW,int subjH, ComposeState st, Font font) {
        String label = st.enabled ? "任务: 已选择" : "任务: 未启用";
        float s=0.4f;
        int lx = subjX + 2, ly = subjY + subjH + 1 - 4; int w = (int)(font.m_92895_(label)*s)+2, h=(int)(font.f_92710_*s)+2;
        // Disabling clears the selected items, so a disabled compose state never carries task
        // items.
        if (vx>=lx && vx<=lx+w && vy>=ly && vy<=ly+h) { st.enabled = !st.enabled; if(!st.enabled){ st.selected.clear(); } return true; }
        return false;
    }
    /**
     * caret and selStart index replyText including markup; the selection is the range between
     * their minimum and maximum. scroll is the first visible wrapped line; renderDeliver and the
     * other handlers clamp it on read rather than writing it back.
     */
    public static class DeliverState {
        public long taskId;
        public String replyText = ""; // may contain markup
        public java.util.List<TaskRecord.TaskItem> selected = new java.util.ArrayList<>();
        public int caret = 0;       // index within replyText
        public int selStart = -1;   // selection anchor; -1 none
        public int scroll = 0;
    }

    /**
     * One wrapped line of plain text and the display index where it starts; a newline or a dropped
     * break space is not in text, so the next segment may start after this one's end.
     */
    private static class LineSegD {
        final String text; final int displayStart; LineSegD(String t,int s){text=t;displayStart=s;} }

    public static void renderDeliver(GuiGraphics g, Font font, int vw, int vh, DeliverState st) {
        // Body rectangle with 17 px side margins, top at y=10 and 4 px bottom margin; for vw=200,
        // bodyW=166. Math.max keeps sizes positive in tiny views.
        int bodyX=17, bodyY=10, bodyW=Math.max(1, vw-34), bodyH=Math.max(1, vh-bodyY-4);
        int labelX=bodyX, labelY=1;
        g.m_280509_(bodyX, bodyY, bodyX+bodyW, bodyY+bodyH, 0x20FFFFFF);
        // reply label (small, above the body)
        float s=0.4f; g.m_280168_().m_85836_(); g.m_280168_().m_85841_(s,s,1f);
        int lx=(int)(labelX/s), ly2=(int)(labelY/s);
        g.m_280614_(font, net.minecraft.network.chat.Component.m_237115_("yum.gui.email.reply_label"), lx, ly2, 0xFF000000, false);
        g.m_280168_().m_85849_();

        float bodyScale = 0.4f;
        // Width in unscaled font units, because text is drawn under the 0.4 scale; bodyW=166 gives
        // 415.
        int maxWidth = (int)(bodyW / bodyScale);
        // build plain display for caret/selection mapping and styled lines for drawing
        var sr = yum.gui.computer.email.EmailTextUtil.stripMarkupWithIndexMap(st.replyText);
        // segsDraw supplies geometry for the caret and selection, while styledLines is what gets
        // drawn; wrapDisplayLines breaks at spaces like the font splitter so the line indices line
        // up.
        java.util.List<LineSegD> segsDraw = wrapDisplayLines(sr.display, maxWidth, font);
        net.minecraft.network.chat.MutableComponent styledComp = yum.gui.computer.email.EmailTextUtil.buildStyled(st.replyText);
        java.util.List<net.minecraft.util.FormattedCharSequence> styledLines = font.m_92923_(styledComp, maxWidth);
        // Visible line count: with a line height of 9 and bodyH=100, (100-4)/3.6 gives 26.
        int maxLines = Math.max(0, (int)((bodyH-4)/(font.f_92710_*bodyScale)));
        int avail = Math.min(segsDraw.size(), styledLines.size());
        // Clamps scroll to the range from 0 to avail-maxLines, so scrolling past the end shows the
        // last full page.
        int start = Math.max(0, Math.min(st.scroll, Math.max(0, avail - maxLines)));

        g.m_280168_().m_85836_(); g.m_280168_().m_85841_(bodyScale,bodyScale,1f);
        int drawX=(int)((bodyX+2)/bodyScale), drawYBase=(int)((bodyY+2)/bodyScale);
        // draw selection background based on plain display text positions
        if (st.selStart >= 0) {
            java.util.List<LineSegD> segs = segsDraw;
            int plainStart = start; // same scroll
            // Sorted source bounds of the selection, whichever way it was dragged.
            int a = Math.min(st.caret, st.selStart), b = Math.max(st.caret, st.selStart);
            for (int li = 0; li < segs.size(); li++) {
                var seg = segs.get(li);
                int lineStartD = seg.displayStart; int lineEndD = lineStartD + seg.text.length();
                // source range for this wrapped display line
                int lineSourceStart = displayToSourceIndex(sr.toSource, lineStartD);
                // The line's source end is one past its last character's source index, so markup
                // after that character is left out of the overlap.
                int lineSourceEnd = displayRangeSourceEnd(sr.toSource, lineEndD);
                // overlap in source space
                int selStart = Math.max(a, lineSourceStart), selEnd = Math.min(b, lineSourceEnd);
                if (selStart >= selEnd) continue;
                // Lines that overlap the selection but sit outside the visible window are skipped;
                // relLi is the row on screen.
                if (li < plainStart || li >= plainStart + maxLines) continue; int relLi = li - plainStart;
                // map source to display for draw; then plain substring widths for selection rect
                int dSelStart = sourceToDisplayIndex(sr.toSource, selStart);
                int dSelEnd = sourceToDisplayIndex(sr.toSource, selEnd);
                // A selection that starts on an earlier line gives a negative offset, clamped to
                // 0; one that ends on a later line is clamped to the full line width.
                int end1 = Math.max(0, Math.min(seg.text.length(), dSelStart - lineStartD));
                int end2 = Math.max(0, Math.min(seg.text.length(), dSelEnd - lineStartD));
                // Widths are measured on the plain segment text in scaled units, which matches
                // drawX because both live inside the same pushed scale.
                int x1 = font.m_92895_(seg.text.substring(0, end1));
                int x2 = font.m_92895_(seg.text.substring(0, end2));
                int y1 = drawYBase + relLi * font.f_92710_; int y2 = y1 + font.f_92710_;
                g.m_280509_(drawX + x1, y1, drawX + x2, y2, 0x4000AAFF);
            }
        } else {
            // draw caret only when no selection (single line caret)
            java.util.List<LineSegD> segs = segsDraw;
            int plainStart = start;
            boolean drawnCaret = false;
            // Stops after the first drawn caret; a caret equal to a line's end matches that line
            // before the next one is reached.
            for (int li = 0; li < segs.size() && !drawnCaret; li++) {
                var seg = segs.get(li);
                int lineStartD = seg.displayStart; int lineEndD = lineStartD + seg.text.length();
                if (li < plainStart || li >= plainStart + maxLines) continue; int relLi = li - plainStart;
                int y1 = drawYBase + relLi * font.f_92710_;
                // caret blink
                long t=System.currentTimeMillis(); if (t/500 % 2 == 0) {
                    int dCaret = sourceToDisplayIndex(sr.toSource, st.caret);
                    if (dCaret == lineStartD) {
                        g.m_280509_(drawX, y1, drawX+1, y1+font.f_92710_, 0xFF000000); drawnCaret=true;
                    } else if (dCaret > lineStartD && dCaret <= lineEndD) {
                        int endCaret = Math.max(0, Math.min(seg.text.length(), dCaret - lineStartD));
                        int cx = font.m_92895_(seg.text.substring(0, endCaret));
                        g.m_280509_(drawX+cx, y1, drawX+cx+1, y1+font.f_92710_, 0xFF000000); drawnCaret=true;
                    }
                }
            }
        }
        // Draws at most maxLines styled lines starting at the clamped start, so extra lines are
        // hidden rather than overflowing.
        for (int i=0;i<maxLines && start+i<styledLines.size();i++) {
            net.minecraft.util.FormattedCharSequence fc = styledLines.get(start+i);
            g.m_280649_(font, fc, drawX, drawYBase + i*font.f_92710_, 0xFF000000, false);
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Key codes are GLFW values, with modifier bit 1 for Shift and bit 2 for Ctrl. Keys that are
     * not handled return false so the caller can process them.
     */
    public static boolean onKeyPressed(int keyCode, int modifiers, int vw, int vh, DeliverState st, Font font) {
        boolean ctrl = (modifiers & 2) != 0, shift = (modifiers & 1) != 0;
        // Works on source indices, so a plain Backspace removes one raw character even when it is
        // part of markup.
        if (keyCode == 259 && !ctrl) { // BACKSPACE
            if (st.selStart >= 0) {
                int a=Math.min(st.caret, st.selStart), b=Math.max(st.caret, st.selStart);
                st.replyText = st.replyText.substring(0,a) + st.replyText.substring(b);
                st.caret=a; st.selStart=-1; return true;
            } else if (st.caret>0) {
                st.replyText = st.replyText.substring(0, st.caret-1) + st.replyText.substring(st.caret);
                st.caret--; return true;
            }
            // Backspace at caret 0 is still reported as consumed.
            return true;
        }
        // Enter replaces any selection with a newline or inserts one at the caret, moving the
        // caret past it.
        if (keyCode == 257) { // ENTER
            if (st.selStart >= 0) {
                int a=Math.min(st.caret, st.selStart), b=Math.max(st.caret, st.selStart);
                st.replyText = st.replyText.substring(0,a) + "\n" + st.replyText.substring(b);
                st.caret=a+1; st.selStart=-1;
            } else {
                st.replyText = st.replyText.substring(0, st.caret) + "\n" + st.replyText.substring(st.caret);
                st.caret++;
            }
            return true;
        }
        // Select all sets the anchor to 0 and the caret to the end.
        if (ctrl && keyCode==65) { st.selStart=0; st.caret=st.replyText.length(); return true; } // Ctrl+A
        // Copies the raw source slice, markup included, to the clipboard through the game's
        // keyboard handler; without a selection nothing is copied, but the key is still consumed.
        if (ctrl && keyCode==67) { if (st.selStart>=0){ int a=Math.min(st.caret, st.selStart), b=Math.max(st.caret, st.selStart); Minecraft.m_91087_().f_91068_.m_90911_(st.replyText.substring(a,b)); } return true; }
        if (ctrl && keyCode==88) { if (st.selStart>=0){ int a=Math.min(st.caret, st.selStart), b=Math.max(st.caret, st.selStart); Minecraft.m_91087_().f_91068_.m_90911_(st.replyText.substring(a,b)); st.replyText = st.replyText.substring(0,a)+st.replyText.substring(b); st.caret=a; st.selStart=-1; } return true; }
        // Paste replaces the selection or inserts at the caret, then cuts the text to 1024
        // characters and clamps the caret. Example: pasting 50 characters at caret 990 into 1000
        // gives 1050, cut to 1024, with the caret moved from 1040 to 1024.
        if (ctrl && keyCode==86) { String clip=Minecraft.m_91087_().f_91068_.m_90876_(); if (clip!=null && !clip.isEmpty()){ if (st.selStart>=0){ int a=Math.min(st.caret, st.selStart), b=Math.max(st.caret, st.selStart); st.replyText = st.replyText.substring(0,a)+clip+st.replyText.substring(b); st.caret=a+clip.length(); st.selStart=-1; } else { st.replyText = st.replyText.substring(0, st.caret)+clip+st.replyText.substring(st.caret); st.caret+=clip.length(); } if (st.replyText.length()>1024) st.replyText = st.replyText.substring(0,1024); if (st.caret>st.replyText.length()) st.caret=st.replyText.length(); } return true; }
        // Ctrl+Backspace: удалить слово назад
        if (ctrl && keyCode==259) { int i=Math.max(0, st.caret-1); while(i>0 && Character.isWhitespace(st.replyText.charAt(i))) i--; int start=i; while(start>0 && !Character.isWhitespace(st.replyText.charAt(start-1))) start--; st.replyText = st.replyText.substring(0,start) + st.replyText.substring(st.caret); st.caret=start; st.selStart=-1; return true; }
        // Ctrl+Delete: удалить слово вперёд
        if (ctrl && keyCode==261) { int len=st.replyText.length(); int i=Math.min(len, st.caret); while(i<len && Character.isWhitespace(st.replyText.charAt(i))) i++; int end=i; while(end<len && !Character.isWhitespace(st.replyText.charAt(end))) end++; st.replyText = st.replyText.substring(0, st.caret) + st.replyText.substring(end); st.selStart=-1; return true; }

        // Navigation across wrapped display lines using mapping
        if (keyCode == 263 && !ctrl) { // left (display)
            // Left and right move by display character, so the caret steps over markup instead of
            // into it.
            var sr = yum.gui.computer.email.EmailTextUtil.stripMarkupWithIndexMap(st.replyText);
            int dCaret = sourceToDisplayIndex(sr.toSource, st.caret);
            // With Shift the old caret becomes the anchor only if no selection exists yet; without
            // Shift the selection is dropped.
            if (shift) { if (st.selStart<0) st.selStart=st.caret; } else st.selStart=-1;
            if (dCaret > 0) { int dNew = dCaret - 1; st.caret = displayToSourceIndex(sr.toSource, dNew); }
            return true;
        }
        if (keyCode == 262 && !ctrl) { // right (display)
            var sr = yum.gui.computer.email.EmailTextUtil.stripMarkupWithIndexMap(st.replyText);
            int dCaret = sourceToDisplayIndex(sr.toSource, st.caret);
            if (shift) { if (st.selStart<0) st.selStart=st.caret; } else st.selStart=-1;
            // When no display character follows, the caret jumps to the source end, which passes
            // any trailing markup.
            if (dCaret + 1 < sr.display.length()) { int dNew = dCaret + 1; st.caret = displayToSourceIndex(sr.toSource, dNew); }
            else { st.caret = st.replyText.length(); }
            return true;
        }
        // Ctrl+Left: move to previous word start
        if (ctrl && keyCode==263) {
            // Word jumps scan raw source characters, so markup counts as word text here.
            if (shift) { if (st.selStart<0) st.selStart=st.caret; } else st.selStart=-1;
            while (st.caret>0 && Character.isWhitespace(st.replyText.charAt(st.caret-1))) st.caret--;
            while (st.caret>0 && !Character.isWhitespace(st.replyText.charAt(st.caret-1))) st.caret--;
            return true;
        }
        // Ctrl+Right: move to next word end
        if (ctrl && keyCode==262) {
            // Moves past any whitespace, then to the end of the next run of non-whitespace.
            if (shift) { if (st.selStart<0) st.selStart=st.caret; } else st.selStart=-1;
            int len=st.replyText.length();
            while (st.caret<len && Character.isWhitespace(st.replyText.charAt(st.caret))) st.caret++;
            while (st.caret<len && !Character.isWhitespace(st.replyText.charAt(st.caret))) st.caret++;
            return true;
        }
        // Home and End go to the start and end of the whole reply, not of the wrapped line.
        if (keyCode == 268) { if (shift && st.selStart<0) st.selStart=st.caret; st.caret=0; if(!shift) st.selStart=-1; return true; }
        if (keyCode == 269) { if (shift && st.selStart<0) st.selStart=st.caret; st.caret=st.replyText.length(); if(!shift) st.selStart=-1; return true; }
        if (keyCode==265/*UP*/ || keyCode==264/*DOWN*/ || keyCode==266/*PGUP*/ || keyCode==267/*PGDN*/) {
            // Rebuilds the same geometry as renderDeliver; here start is clamped with segs.size()
            // alone.
            int bodyX=17, bodyY=10, bodyW=Math.max(1, vw-34), bodyH=Math.max(1, vh-bodyY-4);
            float bodyScale = 0.4f; int maxWidth=(int)(bodyW/bodyScale);
            var srNav = yum.gui.computer.email.EmailTextUtil.stripMarkupWithIndexMap(st.replyText);
            java.util.List<LineSegD> segs = wrapDisplayLines(srNav.display, maxWidth, font);
            int maxLines = Math.max(0, (int)((bodyH-4)/(font.f_92710_*bodyScale)));
            int start = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size()-maxLines)));
            // find current line and x using plain display measurements based on source->display mapping
            int curLine = 0; int dCaret = sourceToDisplayIndex(srNav.toSource, st.caret);
            for (int i=0;i<segs.size();i++) { int ds=segs.get(i).displayStart, de=ds+segs.get(i).text.length(); if (dCaret>=ds && dCaret<=de) { curLine=i; break; } }
            // Pixel offset of the caret within its line, kept as the target x on the new line.
            int colX = font.m_92895_(segs.get(curLine).text.substring(0, Math.max(0, dCaret - segs.get(curLine).displayStart)));
            int targetLine = curLine;
            if (keyCode==265) targetLine = Math.max(0, curLine-1);
            if (keyCode==264) targetLine = Math.min(segs.size()-1, curLine+1);
            // Page up and page down move by one screen of lines, clamped to the first and last
            // line.
            if (keyCode==266) targetLine = Math.max(0, curLine-maxLines);
            if (keyCode==267) targetLine = Math.min(segs.size()-1, curLine+maxLines);
            // Takes the column whose prefix still fits within colX, so the caret lands at or left
            // of its old x.
            int newCol = measureIndexForX(segs.get(targetLine).text, colX, font);
            int newDisplay = segs.get(targetLine).displayStart + newCol;
            int newSrc = displayToSourceIndex(srNav.toSource, newDisplay);
            if (shift) { if (st.selStart<0) st.selStart=st.caret; } else st.selStart=-1; st.caret = newSrc;
            // adjust scroll
            if (targetLine < start) st.scroll = targetLine; else if (targetLine >= start + maxLines) st.scroll = Math.max(0, targetLine-maxLines+1);
            return true;
        }
        return false;
    }

    /**
     * Control characters are swallowed but consumed; any other character replaces the selection or
     * is inserted at the caret.
     */
    public static boolean onCharTyped(char codePoint, DeliverState st) {
        if (Character.isISOControl(codePoint)) return true;
        if (st.selStart >= 0) {
            int a=Math.min(st.caret, st.selStart), b=Math.max(st.caret, st.selStart);
            st.replyText = st.replyText.substring(0,a) + codePoint + st.replyText.substring(b);
            st.caret=a+1; st.selStart=-1;
        } else {
            st.replyText = st.replyText.substring(0, st.caret) + codePoint + st.replyText.substring(st.caret);
            st.caret++;
        }
        // Cuts the text to 1024 characters, then clamps the caret in case it pointed past the cut.
        if (st.replyText.length()>1024) st.replyText = st.replyText.substring(0,1024);
        if (st.caret>st.replyText.length()) st.caret=st.replyText.length();
        return true;
    }

    /**
     * Extends a selection to the pointer; the anchor is set from the current caret on the first
     * drag event, which after a click is the click point.
     */
    public static boolean onMouseDragged(double vx, double vy, int vw, int vh, DeliverState st, Font font) {
        int bodyX=17, bodyY=10, bodyW=Math.max(1, vw-34), bodyH=Math.max(1, vh-bodyY-4);
        if (vx<bodyX||vx>bodyX+bodyW||vy<bodyY||vy>bodyY+bodyH) return false;
        float bodyScale = 0.4f; int maxWidth=(int)(bodyW/bodyScale);
        var srD = yum.gui.computer.email.EmailTextUtil.stripMarkupWithIndexMap(st.replyText);
        java.util.List<LineSegD> segs = wrapDisplayLines(srD.display, maxWidth, font);
        int maxLines = Math.max(0, (int)((bodyH-4)/(font.f_92710_*bodyScale)));
        int start = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size()-maxLines)));
        // Row from pointer y in scaled line heights, clamped to a real segment; for vy=20 and
        // bodyY=10 with height 9, (20-12)/3.6 gives row 2 below start.
        int relLine = (int)((vy-bodyY-2)/(font.f_92710_*bodyScale)); int lineIdx = Math.max(0, Math.min(start+relLine, segs.size()-1));
        int displayStart = segs.get(lineIdx).displayStart;
        // Converts pointer x to unscaled font units so it can be compared with measured text
        // widths.
        int relXpix = (int)((vx - bodyX - 2)/bodyScale);
        int col = measureIndexForX(segs.get(lineIdx).text, relXpix, font);
        if (st.selStart<0) st.selStart = st.caret;
        int srcIdx = displayToSourceIndex(srD.toSource, displayStart + col);
        st.caret = srcIdx;
        return true;
    }

    /**
     * Same hit-testing as onMouseDragged, but it places the caret and clears any selection.
     */
    public static boolean onMouseClick(double vx, double vy, int vw, int vh, DeliverState st, Font font) {
        int bodyX=17, bodyY=10, bodyW=Math.max(1, vw-34), bodyH=Math.max(1, vh-bodyY-4);
        if (vx<bodyX||vx>bodyX+bodyW||vy<bodyY||vy>bodyY+bodyH) return false;
        float bodyScale = 0.4f; int maxWidth=(int)(bodyW/bodyScale);
        var srC = yum.gui.computer.email.EmailTextUtil.stripMarkupWithIndexMap(st.replyText);
        java.util.List<LineSegD> segs = wrapDisplayLines(srC.display, maxWidth, font);
        int maxLines = Math.max(0, (int)((bodyH-4)/(font.f_92710_*bodyScale)));
        int start = Math.max(0, Math.min(st.scroll, Math.max(0, segs.size()-maxLines)));
        int relLine = (int)((vy-bodyY-2)/(font.f_92710_*bodyScale)); int lineIdx = Math.max(0, Math.min(start+relLine, segs.size()-1));
        int displayStart = segs.get(lineIdx).displayStart;
        int relXpix = (int)((vx - bodyX - 2)/bodyScale);
        int col = measureIndexForX(segs.get(lineIdx).text, relXpix, font);
        int srcIdx = displayToSourceIndex(srC.toSource, displayStart + col);
        st.caret = srcIdx; st.selStart = -1;
        return true;
    }

    /**
     * One line per wheel notch; a positive delta scrolls up. Only the lower bound is kept here,
     * and the readers clamp the upper one.
     */
    public static boolean onMouseScrolled(double delta, DeliverState st) {
        st.scroll -= (int)Math.signum(delta); if (st.scroll<0) st.scroll=0; return true;
    }

    /**
     * This wraps greedily, breaking at spaces as the drawn lines do. It always returns at least one
     * segment: empty text gives one empty line, which lets callers use segs.get(0) and
     * segs.size()-1 safely. A trailing newline yields a final empty line. A single character wider
     * than maxWidth is put on a line by itself so the loop still advances.
     */
    private static java.util.List<LineSegD> wrapDisplayLines(String display, int maxWidth, Font font) {
        // Builds segments in display coordinates; lineStart tracks the display index of cur's
        // first character.
        java.util.ArrayList<LineSegD> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder(); int lineStart = 0;
        int idx = 0;
        while (idx < display.length()) {
            char ch = display.charAt(idx);
            if (ch=='\n') {
                // A newline closes the current line without being part of it, and the next line
                // starts after it.
                out.add(new LineSegD(cur.toString(), lineStart)); cur.setLength(0); idx++; lineStart = idx; continue;
            }
            String next = cur.toString() + ch;
            if (font.m_92895_(next) > maxWidth) {
                // break at the last space, or at a space that did not fit, and drop it, as the drawn lines do
                int space = ch==' ' ? cur.length() : cur.lastIndexOf(" ");
                // Rewinds idx to just after the break space so the carried-over word is measured
                // again; for cur "hello wor" overflowing on 'l', the line is "hello" and idx
                // becomes lineStart+6.
                if (space>0) { out.add(new LineSegD(cur.substring(0, space), lineStart)); idx = lineStart + space + 1; lineStart = idx; cur.setLength(0); }
                else if (cur.length()>0) { out.add(new LineSegD(cur.toString(), lineStart)); cur.setLength(0); lineStart = idx; }
                else { out.add(new LineSegD(String.valueOf(ch), lineStart)); idx++; lineStart=idx; cur.setLength(0); }
            } else { cur.append(ch); idx++; }
        }
        // The final segment is always added, even when empty, which gives at least one segment.
        out.add(new LineSegD(cur.toString(), lineStart));
        return out;
    }

    // Mapping helpers between source string (with tags) and displayed (untagged) text
    private static int sourceToDisplayIndex(int[] toSource, int srcIndex) {
        // With no display characters every source index maps to display 0.
        if (toSource==null || toSource.length==0) return 0;
        // exact match: display index whose source equals srcIndex
        for (int i=0;i<toSource.length;i++) {
            // An exact hit returns the display index of that source character.
            if (toSource[i]==srcIndex) return i;
        }
        // if exact not found (e.g., inside tag), return greatest display index with source < srcIndex
        int last=-1; for (int i=0;i<toSource.length;i++) if (toSource[i] < srcIndex) last=i; else if (toSource[i] > srcIndex) break;
        // if srcIndex beyond end, return display length
        if (srcIndex > toSource[toSource.length-1]) return toSource.length;
        // A source index inside markup falls back to the last earlier display index; with toSource
        // [0,1,5,6], source 3 maps to 1.
        return Math.max(0,last);
    }
    private static int displayToSourceIndex(int[] toSource, int displayIndex) {
        // With no display characters every display index maps to source 0.
        if (toSource==null || toSource.length==0) return 0;
        // A display index at or past the end maps to just after the last character's source
        // index, not to replyText.length(); the right-arrow branch handles reaching the end on its own.
        if (displayIndex >= toSource.length) return toSource[toSource.length-1]+1;
        // Clamps into range and returns the source index of that display character.
        int di=Math.max(0, Math.min(toSource.length-1, displayIndex));
        return toSource[di];
    }

    /**
     * Returns one past the source index of the last character before displayEndExclusive; an empty
     * range uses the previous character, and index 0 is the floor.
     */
    private static int displayRangeSourceEnd(int[] toSource, int displayEndExclusive) {
        if (toSource==null || toSource.length==0) return 0;
        int diLast=Math.max(0, Math.min(toSource.length-1, displayEndExclusive-1));
        return toSource[diLast]+1;
    }

    /**
     * Counts how many leading characters fit within maxWidth; a negative width gives 0 and a wide
     * one gives the full length.
     */
    private static int measureIndexForX(String s, int maxWidth, Font font) {
        int i=0; while (i<s.length() && font.m_92895_(s.substring(0,i+1)) <= maxWidth) i++;
        return i;
    }
}
