// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStack;

// Nothing in the stand-in shows a hover text, so what it would show is not kept.
public class HoverEvent {
    public <T> HoverEvent(Action<T> action, T value) {}

    public static class Action<T> {
        public static final Action<ItemStackInfo> f_130832_ = new Action<>();

        private Action() {}
    }

    public static class ItemStackInfo {
        public ItemStackInfo(ItemStack stack) {}
    }
}
