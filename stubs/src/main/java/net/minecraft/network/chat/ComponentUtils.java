// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.network.chat;

public class ComponentUtils {
    public static MutableComponent m_130748_(Component component) {
        return Component.m_237113_("[").m_7220_(component).m_130946_("]");
    }
}
