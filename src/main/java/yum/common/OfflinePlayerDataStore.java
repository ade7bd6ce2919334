package yum.common;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

import yum.YumMod;

/**
 * Caches player .dat NBT by UUID and writes changes on a background thread. ENTRIES and every
 * Entry field are only touched while holding LOCK.
 */
public class OfflinePlayerDataStore {
    /**
     * A new write for the same player within 800 ms cancels the pending one, so only the last
     * snapshot reaches disk.
     */
    private static final long DEBOUNCE_MS = 800L;
    private static final int MAX_CACHE = 1024;

    private static final Object LOCK = new Object();
    private static final Map<UUID, Entry> ENTRIES = new HashMap<>();

    /**
     * A single IO thread runs writes in submission order. These are daemon threads, so anything
     * still pending is not waited for at JVM exit unless flushAll runs first.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setName("YUM-OfflinePlayerData-IO");
        t.setDaemon(true);
        return t;
    });

    private static final ScheduledExecutorService SCHED = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r);
        t.setName("YUM-OfflinePlayerData-SCHED");
        t.setDaemon(true);
        return t;
    });

    /**
     * root is the store's own snapshot, and callers only ever receive copies. seq counts queued
     * writes, so a scheduled write can tell that a newer one has superseded it. dirty marks a
     * queued change not yet on disk; only then is root newer than the file.
     */
    private static final class Entry {
        CompoundTag root;
        long seq;
        long lastAccessMs;
        ScheduledFuture<?> future;
        boolean dirty;
    }

    private static Path playerDataDir(MinecraftServer server) {
        if (server == null) return null;
        try {
            return server.m_129843_(Objects.requireNonNull(LevelResource.f_78176_));
        } catch (Exception e) {
            return null;
        }
    }

    private static Path playerDataFile(MinecraftServer server, UUID id) {
        if (server == null || id == null) return null;
        Path dir = playerDataDir(server);
        if (dir == null) return null;
        return dir.resolve(id.toString() + ".dat");
    }

    /**
     * Returns a copy, so caller edits do not reach the cache until passed to writeQueued. The
     * cache is served only while its change is unwritten; otherwise the file is read again, since
     * the player's own save may have changed it. A missing file yields an empty tag. Null means a
     * null argument or a failed read.
     */
    public static CompoundTag read(ServerLevel level, UUID id) {
        if (level == null || id == null) return null;
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            Entry e = ENTRIES.get(id);
            if (e != null && e.root != null && e.dirty) {
                e.lastAccessMs = now;
                return e.root.m_6426_();
            }
        }
        CompoundTag loaded = readDisk(level.m_7654_(), id);
        if (loaded == null) return null;
        synchronized (LOCK) {
            Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
            e.root = loaded.m_6426_();
            e.lastAccessMs = now;
            e.dirty = false;
            trimLocked(now);
        }
        // The cache holds a separate copy, so the caller may change this tag.
        return loaded;
    }

    public static void writeQueued(ServerLevel level, UUID id, CompoundTag root) {
        if (level == null || id == null || root == null) return;
        MinecraftServer server = level.m_7654_();
        Path file = playerDataFile(server, id);
        if (file == null) return;

        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
            // The copy is taken under the lock, so later changes to the caller's tag are not
            // written.
            e.root = root.m_6426_();
            e.lastAccessMs = now;
            e.dirty = true;
            // Bumping seq before scheduling lets submitWrite drop this write if another one is
            // queued for the same player before it runs.
            e.seq++;
            long seq = e.seq;
            ScheduledFuture<?> old = e.future;
            // cancel(false) does not stop a task that has already started. The seq check in
            // submitWrite covers that case.
            if (old != null) old.cancel(false);
            e.future = SCHED.schedule(() -> submitWrite(id, file, seq), DEBOUNCE_MS, TimeUnit.MILLISECONDS);
            trimLocked(now);
        }
    }

    private static void submitWrite(UUID id, Path file, long seq) {
        IO.submit(() -> {
            CompoundTag toWrite;
            synchronized (LOCK) {
                Entry e = ENTRIES.get(id);
                // A differing seq means a newer write is queued, and a missing entry means it was
                // evicted. In both cases this write is skipped.
                if (e == null || e.seq != seq || e.root == null) return;
                toWrite = e.root.m_6426_();
            }
            // The disk write runs outside LOCK, so reads and queueing are not blocked by file IO.
            // The entry stays dirty until the file holds it, so reads meanwhile get the cache.
            writeDisk(file, toWrite);
            synchronized (LOCK) {
                Entry e = ENTRIES.get(id);
                if (e != null && e.seq == seq) e.dirty = false;
            }
        });
    }

    /**
     * Writes every entry with an unwritten change synchronously on the calling thread, after
     * cancelling pending debounced writes. Writes already handed to the IO thread can still run
     * afterwards.
     */
    public static void flushAll(MinecraftServer server) {
        Path dir = playerDataDir(server);
        if (dir == null) return;

        Map<UUID, CompoundTag> snap = new HashMap<>();
        synchronized (LOCK) {
            for (var it : ENTRIES.entrySet()) {
                UUID id = it.getKey();
                Entry e = it.getValue();
                if (e == null) continue;
                ScheduledFuture<?> f = e.future;
                if (f != null) f.cancel(false);
                e.future = null;
                if (e.root != null && e.dirty) {
                    snap.put(id, e.root.m_6426_());
                    e.dirty = false;
                }
            }
        }
        for (var it : snap.entrySet()) {
            Path file = dir.resolve(it.getKey().toString() + ".dat");
            writeDisk(file, it.getValue());
        }
    }

    /**
     * A missing file is treated as an empty player tag, not an error. Null means the path could
     * not be resolved or reading failed.
     */
    private static CompoundTag readDisk(MinecraftServer server, UUID id) {
        if (server == null || id == null) return null;
        Path file = playerDataFile(server, id);
        if (file == null) return null;
        try {
            if (!Files.exists(file)) return new CompoundTag();
            try (InputStream in = Files.newInputStream(file)) {
                if (in == null) return null;
                return NbtIo.m_128939_(in);
            }
        } catch (Exception e) {
            YumMod.LOGGER.error("Offline playerdata read failed: {}", file, e);
            return null;
        }
    }

    private static void writeDisk(Path file, CompoundTag root) {
        if (file == null || root == null) return;
        try {
            Path dir = file.getParent();
            if (dir == null) return;
            Files.createDirectories(dir);
            // Writing to a .tmp sibling and then moving it over the target means a write that
            // fails partway leaves the old .dat in place.
            Path tmp = file.resolveSibling(file.getFileName().toString() + ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp)) {
                if (out != null) {
                    NbtIo.m_128947_(root, out);
                }
            }
            try {
                // If the file system refuses an atomic move, a plain replacing move is tried
                // instead.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception ignored) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            YumMod.LOGGER.error("Offline playerdata write failed: {}", file, e);
        }
    }

    /**
     * Caller must hold LOCK. Once there are more than MAX_CACHE entries, the least recently
     * accessed ones without an unwritten change are removed until 1024 remain where possible,
     * and their scheduled futures are cancelled.
     */
    private static void trimLocked(long now) {
        if (ENTRIES.size() <= MAX_CACHE) return;
        List<Map.Entry<UUID, Entry>> list = new ArrayList<>(ENTRIES.entrySet());
        // Oldest lastAccessMs sorts first. Because each call adds at most one entry, usually only
        // one entry is removed.
        list.sort((a, b) -> Long.compare(a.getValue() == null ? 0L : a.getValue().lastAccessMs, b.getValue() == null ? 0L : b.getValue().lastAccessMs));
        int remove = Math.max(0, ENTRIES.size() - MAX_CACHE);
        int removed = 0;
        for (int i = 0; removed < remove && i < list.size(); i++) {
            Entry e = list.get(i).getValue();
            if (e != null) {
                if (e.dirty) continue;
                ScheduledFuture<?> f = e.future;
                if (f != null) f.cancel(false);
            }
            ENTRIES.remove(list.get(i).getKey());
            removed++;
        }
    }
}
