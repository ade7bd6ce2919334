// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.renderer;

public class Sheets {
    private static final RenderType TRANSLUCENT_ITEM = new RenderType("translucent_item_sheet");

    public static RenderType m_110791_() { return TRANSLUCENT_ITEM; }
}
