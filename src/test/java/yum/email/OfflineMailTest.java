package yum.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static yum.email.EmailComputerTest.pause;
import static yum.email.EmailComputerTest.player;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.app.email.EmailService;

/** Mail to a player who has played but is offline (J11). */
class OfflineMailTest {

    @Test
    void mailToAnOfflinePlayerIsWrittenToTheirFileAndInTheInboxWhenTheyJoin() throws Exception {
        TestGame.run("as MailEve", "as MailFay", "leave MailEve", "give yum:phone", "use", "click 190 85");
        String sent = TestGame.run("click 210 207", "click 200 48", "type MailEve", "click 200 80", "type Hello Eve",
                "click 200 130", "type While you were away", "click 210 212", "close");
        assertFalse(sent.contains("[packet -> MailEve]"), sent);
        assertEquals("Hello Eve", EmailService.getSent(player("MailFay")).get(0).subject);
        pause(); // longer than the store's 800 ms write delay

        UUID eve = UUID.nameUUIDFromBytes("OfflinePlayer:MailEve".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = Files.newInputStream(TestGame.RUN.resolve(Path.of("world", "playerdata", eve + ".dat")))) {
            String inbox = NbtIo.m_128939_(in).m_128469_("ForgeData").m_128461_("yum_email_inbox");
            assertTrue(inbox.contains("Hello Eve"), inbox);
        }
        String list = TestGame.run("as MailEve", "give yum:phone", "use", "click 190 85", "screen", "close");
        assertTrue(list.contains("text  173,34  Hello E") && list.contains("text  173,44  MailFa"), list);
    }
}
