// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// A working single-line text field.
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private boolean editable = true;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    private Component hint;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        changed();
    }

    public String m_94155_() { return value; }
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) { value = value.substring(0, length); changed(); }
        cursor = highlight = Math.min(cursor, value.length());
    }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94202_(int color) { this.textColor = color; }
    public void m_94186_(boolean editable) { this.editable = editable; }
    public void m_94194_(boolean visible) { this.f_93624_ = visible; }
    public boolean m_94213_() { return f_93624_; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }
    public void m_94167_(String suggestion) { this.suggestion = suggestion; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public int m_94207_() { return cursor; }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private String selected() {
        return value.substring(Math.min(cursor, highlight), Math.max(cursor, highlight));
    }

    // Replaces the selection (or inserts at the cursor), keeping maxLength and the filter.
    private void insert(String text) {
        int from = Math.min(cursor, highlight);
        int to = Math.max(cursor, highlight);
        int room = maxLength - value.length() + (to - from);
        if (text.length() > room) text = text.substring(0, Math.max(0, room));
        String next = value.substring(0, from) + text + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = highlight = from + text.length();
        changed();
    }

    private void delete(int direction) {
        if (cursor == highlight) {
            int at = cursor + direction;
            if (at < 0 || at > value.length()) return;
            highlight = at;
        }
        insert("");
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean ctrl = Screen.m_96637_() && !Screen.m_96638_() && !Screen.m_96639_();
        if (ctrl && keyCode == 65) { cursor = value.length(); highlight = 0; return true; }
        if (ctrl && keyCode == 67) { Minecraft.m_91087_().f_91068_.m_90911_(selected()); return true; }
        // Pasted text goes in unfiltered here, while the game first strips characters it refuses
        // when typed.
        if (ctrl && keyCode == 86) { insert(Minecraft.m_91087_().f_91068_.m_90876_()); return true; }
        if (ctrl && keyCode == 88) { Minecraft.m_91087_().f_91068_.m_90911_(selected()); insert(""); return true; }
        switch (keyCode) {
            // Ctrl does not widen deleting or cursor moves to whole words here, unlike the game.
            case 259 -> delete(-1);
            case 261 -> delete(1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        if (!Screen.m_96638_() && keyCode >= 262) highlight = cursor;
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_ || !m_5953_(mouseX, mouseY)) return false;
        m_93692_(true);
        // Places the cursor as if every character were 6 wide with no scrolling, while the game
        // measures with the font from the visible start.
        int rel = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
        cursor = highlight = Math.max(0, Math.min(value.length(), rel / 6));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        // Draws no border, cursor or selection, never scrolls, and does not grey uneditable text
        // as the game does.
        int tx = bordered ? m_252754_() + 4 : m_252754_();
        int ty = bordered ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, tx, ty, textColor, true);
        } else {
            graphics.m_280056_(font, value, tx, ty, textColor, true);
            // Shown here wherever the cursor is, while the game shows it only with the cursor at
            // the end.
            if (suggestion != null) graphics.m_280056_(font, suggestion, tx + font.m_92895_(value), ty, 0x808080, true);
        }
    }
}
