// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.multiplayer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

// Sends the client's slot clicks to the server player's open menu.
public class MultiPlayerGameMode {
    // Runs the click on the server menu, then copies its slots and carried stack into the client menu.
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sp = server == null ? null : server.m_6846_().m_11259_(player.m_20148_());
        if (sp == null) return;
        AbstractContainerMenu serverMenu = sp.f_36096_;
        AbstractContainerMenu clientMenu = player.f_36096_;
        if (serverMenu.f_38840_ != containerId) return;
        serverMenu.m_150399_(slotId, button, type, sp);
        serverMenu.m_38946_();
        copyMenu(serverMenu, clientMenu);
    }

    // Stand-in: the server menu's slot stacks and carried stack reach the client's menu.
    public static void copyMenu(AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu) {
        for (int i = 0; i < serverMenu.f_38839_.size() && i < clientMenu.f_38839_.size(); i++) {
            clientMenu.f_38839_.get(i).m_5852_(copy(serverMenu.f_38839_.get(i).m_7993_()));
        }
        clientMenu.m_142503_(copy(serverMenu.m_142621_()));
    }

    private static ItemStack copy(ItemStack stack) {
        return ItemStack.m_41712_(stack.m_41739_(new CompoundTag()));
    }
}
