// Stand-in for the host (Mojang library): only the members the mod calls, written from its call sites.
package com.mojang.blaze3d.platform;

// The game window: a GUI-scaled size of 427x240 at a GUI scale of 3.
public class Window {
    private final int guiScaledWidth = 427;
    private final int guiScaledHeight = 240;
    private final double guiScale = 3;

    public long m_85439_() { return 1L; }

    public int m_85441_() { return (int) Math.round(guiScaledWidth * guiScale); }

    public int m_85442_() { return (int) Math.round(guiScaledHeight * guiScale); }

    public int m_85445_() { return guiScaledWidth; }

    public int m_85446_() { return guiScaledHeight; }

    public double m_85449_() { return guiScale; }
}
