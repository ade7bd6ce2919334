// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntity;

// The server's level; every block change is copied (state, and the block entity through its update tag) to the client level.
public class ServerLevel extends net.minecraft.world.level.Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    protected void blockChanged(BlockPos pos) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null) return;
        BlockEntity blockEntity = m_7702_(pos);
        minecraft.f_91073_.applyServerBlock(pos, m_8055_(pos), blockEntity == null ? null : blockEntity.m_5995_().m_6426_());
    }
}
