// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

// A player on the server side, without a connection: what would be sent to its client is printed when it is the
// client's player, and noted otherwise.
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public boolean m_9232_() { return disconnected; }

    // Stand-in: set by the player list at logout.
    public void setDisconnected() { disconnected = true; }

    // Stand-in: whether this is the server side of the client's own player (same UUID).
    public boolean isClientPlayer() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft != null && minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(m_20148_());
    }

    public void m_213846_(Component message) {
        if (isClientPlayer()) Gui.out("[chat] " + message.getString());
        else Gui.out("[chat -> " + m_36316_().getName() + "] " + message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar && isClientPlayer()) Gui.out("[actionbar] " + message.getString());
        else m_213846_(message);
    }
}
