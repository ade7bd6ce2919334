// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.event;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

// Posted on the mod bus once a tab has its own items; what is accepted joins the tab's display items.
public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event implements CreativeModeTab.Output {
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
        this.tab = tab;
    }

    public CreativeModeTab getTab() { return tab; }

    public void m_246342_(ItemStack stack) {
        tab.m_260957_().add(stack);
    }
}
