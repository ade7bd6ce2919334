// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value; }

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    public static TextColor m_131270_(ChatFormatting format) { return new TextColor(format.getColor()); }

    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    public int hashCode() { return value; }

    public String toString() { return String.format("#%06X", value); }
}
