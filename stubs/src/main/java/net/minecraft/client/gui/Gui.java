// Stand-in for the host (Minecraft 1.20.1): the in-game overlay, here the one sink of what the person sees.
package net.minecraft.client.gui;

public class Gui {
    public static void out(String line) {
        System.out.println(line);
    }
}
