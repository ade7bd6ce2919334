// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.util;

// A line of text ready to draw; the stand-in keeps only its plain string.
public interface FormattedCharSequence {
    String getText();

    static FormattedCharSequence of(String text) { return () -> text; }
}
