// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft;

public class Util {
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
