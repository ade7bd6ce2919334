// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String m_90876_() { return clipboard; }
    public void m_90911_(String text) { clipboard = text; }
}
