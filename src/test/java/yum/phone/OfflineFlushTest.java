/*
 * Sends mail from an online player to one who has logged off, then checks that the offline
 * player's saved data file holds the message after the server stops. The negative check before the
 * stop is made only when sending finished quickly. The server is restarted in finally so later
 * tests find it running.
 */
package yum.phone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** Mail queued for an offline player is on disk once the server stops, before its delayed write is due. */
class OfflineFlushTest {

    @Test
    void stoppingTheServerWritesTheCachedOfflineData() throws Exception {
        // PhoneAway joins and leaves so that a player data file exists for that name.
        TestGame.run("join PhoneAway", "leave PhoneAway", "as PhoneWriter", "give yum:phone", "use", "click 179 75");
        Thread.sleep(400); // the email app's own delayed sync request goes out first
        // Offline-mode UUIDs are derived from "OfflinePlayer:" plus the name, so the file path is
        // computed without the player online.
        Path file = TestGame.RUN.resolve("world/playerdata/"
                + UUID.nameUUIDFromBytes("OfflinePlayer:PhoneAway".getBytes(StandardCharsets.UTF_8)) + ".dat");
        long start = System.currentTimeMillis();
        TestGame.run("click 212 208", "click 172 46", "type PhoneAway", "click 172 78", "type FlushSubject",
                "click 175 114", "type Hi", "click 205 208");
        // This is checked only when sending took under 600 ms, since a slower run could reach the
        // delayed write and save the mail before the stop.
        if (System.currentTimeMillis() - start < 600) assertFalse(saved(file).contains("FlushSubject"));
        TestGame.game().stopServer();
        try {
            assertTrue(saved(file).contains("FlushSubject"), saved(file));
        } finally {
            TestGame.game().startServer();
            TestGame.run("as PhoneWriter");
        }
    }

    private static String saved(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            // Reads the data file as NBT and returns its text form for substring checks.
            return NbtIo.m_128939_(in).toString();
        }
    }
}
