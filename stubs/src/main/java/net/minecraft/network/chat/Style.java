// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

// Immutable: each with-method returns a changed copy.
public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131148_(TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, hoverEvent); }

    public Style m_131136_(Boolean bold) { return new Style(color, bold, italic, underlined, strikethrough, hoverEvent); }

    public Style m_131155_(Boolean italic) { return new Style(color, bold, italic, underlined, strikethrough, hoverEvent); }

    public Style m_131162_(Boolean underlined) { return new Style(color, bold, italic, underlined, strikethrough, hoverEvent); }

    public Style m_178522_(Boolean strikethrough) { return new Style(color, bold, italic, underlined, strikethrough, hoverEvent); }

    public Style m_131144_(HoverEvent hoverEvent) { return new Style(color, bold, italic, underlined, strikethrough, hoverEvent); }

    /**
     * Any format becomes a color here; Minecraft's applyFormat instead sets bold, italic,
     * underline or strikethrough for those formats and returns the empty style for RESET.
     */
    public Style m_131140_(ChatFormatting format) { return m_131148_(TextColor.m_131270_(format)); }
}
