// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

// The online players; each one's data is kept in <world>/playerdata/<uuid>.dat between logins.
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    // Stand-in: the player joins: created, its saved data loaded, listed, and PlayerLoggedInEvent posted.
    public ServerPlayer login(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        Path file = playerFile(profile.getId());
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                player.m_20258_(NbtIo.m_128939_(in));
            } catch (IOException e) {
                // An unreadable file throws here, while the host only logs a warning and the
                // player joins without the saved data.
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        server.m_129927_().add(profile);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // Stand-in: the player leaves: saved, unlisted, and PlayerLoggedOutEvent posted.
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.setDisconnected();
    }

    private void save(ServerPlayer player) {
        Path file = playerFile(player.m_20148_());
        try {
            Files.createDirectories(file.getParent());
            // This overwrites the file directly, while the host writes a temporary file and swaps
            // it in, keeps the old one as .dat_old, and only logs failures.
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.m_128947_(player.m_20240_(new CompoundTag()), out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path playerFile(UUID id) {
        return server.m_129843_(LevelResource.f_78176_).resolve(id + ".dat");
    }
}
