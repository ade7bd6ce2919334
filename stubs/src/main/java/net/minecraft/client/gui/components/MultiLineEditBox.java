// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

// A working multi-line text field (typing at the end).
public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public String m_239249_() { return value; }

    public void m_239313_(int limit) {
        characterLimit = limit;
        if (value.length() > limit) value = value.substring(0, limit);
    }

    private void insert(String text) {
        int room = characterLimit - value.length();
        value += text.length() > room ? text.substring(0, Math.max(0, room)) : text;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || !m_93696_() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        if (keyCode == 257 || keyCode == 335) { insert("\n"); return true; }
        // Keys other than enter and backspace are not handled here, unlike the game's full
        // editing.
        if (keyCode == 259) { if (!value.isEmpty()) value = value.substring(0, value.length() - 1); return true; }
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_ || !m_5953_(mouseX, mouseY)) return false;
        m_93692_(true);
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_() + 4;
        int y = m_252907_() + 4;
        if (value.isEmpty() && !m_93696_()) {
            graphics.m_280614_(font, placeholder, x, y, 0xCCCCCC, false);
            return;
        }
        // Every wrapped line is drawn, with no scrolling, border or cursor, while the game clips
        // to the box and scrolls.
        for (FormattedCharSequence line : font.m_92923_(Component.m_237113_(value), f_93618_ - 8)) {
            graphics.m_280649_(font, line, x, y, 0xE0E0E0, false);
            y += font.f_92710_;
        }
    }
}
