/*
 * Parses a small bracket markup of [b], [i], [u], [s] with their closing forms plus [color=#hex]
 * and [/color], matched case-insensitively. buildStyled turns the markup into a component whose
 * literal text runs each carry the style that styleOf derives from the current flags.
 * stripMarkupWithIndexMap yields the plain text with tags removed and, for each display character,
 * its index in the raw string. Both walk the input with the same scan, so text kept by one is kept
 * by the other, and an unknown or unclosed tag stays in the text verbatim.
 */
package yum.gui.computer.email;

import java.util.ArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public class EmailTextUtil {

    /**
     * Holds the plain text plus toSource, where toSource[k] is the raw-string index of display
     * character k, so both always have the same length.
     */
    public static class StripResult {
        public final String display;
        public final int[] toSource;
        public StripResult(String display, int[] toSource) {
            this.display = display;
            this.toSource = toSource;
        }
    }

    /**
     * Scans from i to the next '[' and emits the text before it in the current style, then reads
     * up to the matching ']'. Example: "a[B]c[/b]" gives "a" unstyled, then "c" bold, because the
     * tag is lowercased before matching.
     */
    public static MutableComponent buildStyled(String raw) {
        MutableComponent out = Component.m_237119_();
        int i = 0;
        boolean bold=false, italic=false, underline=false, strike=false;
        int color = 0;
        while (i < raw.length()) {
            int tagStart = raw.indexOf('[', i);
            if (tagStart == -1) {
                out.m_7220_(Component.m_237113_(raw.substring(i)).m_6270_(styleOf(bold, italic, underline, strike, color)));
                break;
            }
            if (tagStart > i) out.m_7220_(Component.m_237113_(raw.substring(i, tagStart)).m_6270_(styleOf(bold, italic, underline, strike, color)));
            int tagEnd = raw.indexOf(']', tagStart);
            // With no ']' after the '[', the rest of the string, bracket included, becomes literal
            // text and scanning ends.
            if (tagEnd == -1) {
                out.m_7220_(Component.m_237113_(raw.substring(tagStart)).m_6270_(styleOf(bold, italic, underline, strike, color)));
                break;
            }
            String tag = raw.substring(tagStart + 1, tagEnd).toLowerCase();
            if (tag.equals("b")) { bold = true; i = tagEnd + 1; continue; }
            if (tag.equals("/b")) { bold = false; i = tagEnd + 1; continue; }
            if (tag.equals("i")) { italic = true; i = tagEnd + 1; continue; }
            if (tag.equals("/i")) { italic = false; i = tagEnd + 1; continue; }
            if (tag.equals("u")) { underline = true; i = tagEnd + 1; continue; }
            if (tag.equals("/u")) { underline = false; i = tagEnd + 1; continue; }
            if (tag.equals("s")) { strike = true; i = tagEnd + 1; continue; }
            if (tag.equals("/s")) { strike = false; i = tagEnd + 1; continue; }
            if (tag.startsWith("color=#")) {
                // A hex value that fails to parse, such as [color=#zz], is ignored and the
                // previous colour stays in effect, but the tag itself is still consumed.
                try { color = Integer.parseInt(tag.substring(7), 16); } catch (Exception ignored) {}
                i = tagEnd + 1; continue;
            }
            if (tag.equals("/color")) { color = 0; i = tagEnd + 1; continue; }
            // Any other bracketed text, e.g. "[x]", is kept with its brackets and styled like the
            // surrounding text.
            out.m_7220_(Component.m_237113_(raw.substring(tagStart, tagEnd + 1)).m_6270_(styleOf(bold, italic, underline, strike, color)));
            i = tagEnd + 1;
        }
        return out;
    }

    /**
     * Uses the same scan as buildStyled but collects characters instead of components, recording
     * each kept character's raw index. Example: "A[b]B" gives display "AB" and toSource {0, 4}, so
     * display position 1 maps back to raw index 4.
     */
    public static StripResult stripMarkupWithIndexMap(String raw) {
        StringBuilder disp = new StringBuilder();
        ArrayList<Integer> map = new ArrayList<>();
        int i = 0;
        boolean bold=false, italic=false, underline=false, strike=false;
        int color = 0;
        while (i < raw.length()) {
            int tagStart = raw.indexOf('[', i);
            if (tagStart == -1) {
                for (int j = i; j < raw.length(); j++) { disp.append(raw.charAt(j)); map.add(j); }
                break;
            }
            if (tagStart > i) { for (int j = i; j < tagStart; j++) { disp.append(raw.charAt(j)); map.add(j); } }
            int tagEnd = raw.indexOf(']', tagStart);
            if (tagEnd == -1) {
                for (int j = tagStart; j < raw.length(); j++) { disp.append(raw.charAt(j)); map.add(j); }
                break;
            }
            String tag = raw.substring(tagStart + 1, tagEnd).toLowerCase();
            boolean knownTag = tag.equals("b") || tag.equals("/b")
                    || tag.equals("i") || tag.equals("/i")
                    || tag.equals("u") || tag.equals("/u")
                    || tag.equals("s") || tag.equals("/s")
                    || tag.startsWith("color=#") || tag.equals("/color");
            if (knownTag) {
                if (tag.equals("b")) bold = true; else if (tag.equals("/b")) bold = false;
                else if (tag.equals("i")) italic = true; else if (tag.equals("/i")) italic = false;
                else if (tag.equals("u")) underline = true; else if (tag.equals("/u")) underline = false;
                else if (tag.equals("s")) strike = true; else if (tag.equals("/s")) strike = false;
                else if (tag.startsWith("color=#")) { try { color = Integer.parseInt(tag.substring(7), 16); } catch (Exception ignored) {} }
                else if (tag.equals("/color")) color = 0;
                i = tagEnd + 1;
                continue;
            }
            // Unknown tags are copied whole, so their characters map one-to-one to the raw indices
            // tagStart through tagEnd.
            for (int j = tagStart; j <= tagEnd; j++) { disp.append(raw.charAt(j)); map.add(j); }
            i = tagEnd + 1;
        }
        int[] toSource = new int[map.size()];
        for (int k = 0; k < map.size(); k++) toSource[k] = map.get(k);
        return new StripResult(disp.toString(), toSource);
    }

    /**
     * Builds a style from the empty base with the four flags and an RGB colour value; colour 0 is
     * what both methods start with and what [/color] restores.
     */
    private static Style styleOf(boolean b, boolean it, boolean u, boolean s, int color) {
        return Style.f_131099_
                .m_131136_(b)
                .m_131155_(it)
                .m_131162_(u)
                .m_178522_(s)
                .m_131148_(TextColor.m_131266_(color));
    }
}
