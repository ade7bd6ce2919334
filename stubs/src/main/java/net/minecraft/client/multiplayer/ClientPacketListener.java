// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraftforge.server.ServerLifecycleHooks;

// The client's view of the server's player list.
public class ClientPacketListener {
    /**
     * Rebuilt from the running server's players on each call and empty without a server, where the
     * game's client keeps the entries its server sends.
     */
    public Collection<PlayerInfo> m_105142_() {
        List<PlayerInfo> out = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer p : server.m_6846_().m_11314_()) out.add(new PlayerInfo(p.m_36316_()));
        }
        return out;
    }

    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo info : m_105142_()) {
            if (info.m_105312_().getName().equals(name)) return info;
        }
        return null;
    }

    public PlayerInfo m_104949_(UUID id) {
        for (PlayerInfo info : m_105142_()) {
            if (info.m_105312_().getId().equals(id)) return info;
        }
        return null;
    }

    public FeatureFlagSet m_247016_() { return FeatureFlags.f_244332_; }

    public RegistryAccess m_105152_() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return level != null ? level.m_9598_() : RegistryAccess.f_243945_;
    }
}
