/*
 * Sends phone mail to players who have left and checks that it reaches them. The first test reads
 * the offline player's saved data file directly, then rejoins and looks at the phone list. The
 * second test adds a bank deposit made while the player was online between two offline mails, then
 * restarts the server. It reads the balance and the inbox on the server thread, showing that the
 * second write to saved data kept the balance. The local compose takes the recipient first, unlike
 * the computer helper.
 */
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
import yum.app.bank.BankService;
import yum.app.email.EmailService;

/** Mail to a player who has played but is offline. */
class OfflineMailTest {

    @Test
    void mailToAnOfflinePlayerIsWrittenToTheirFileAndInTheInboxWhenTheyJoin() throws Exception {
        // MailFay stays the active player, while MailEve has joined once and left, so she has
        // saved data but is offline.
        TestGame.run("as MailEve", "as MailFay", "leave MailEve", "give yum:phone", "use", "click 190 85");
        String sent = TestGame.run(compose("MailEve", "Hello Eve", "While you were away"));
        // No sync packet goes to the offline recipient, yet the sender's sent list records the
        // message.
        assertFalse(sent.contains("[packet -> MailEve]"), sent);
        assertEquals("Hello Eve", EmailService.getSent(player("MailFay")).get(0).subject);
        pause(); // longer than the store's 800 ms write delay

        // The offline-mode UUID derived from the name, which names Eve's file in playerdata.
        UUID eve = UUID.nameUUIDFromBytes("OfflinePlayer:MailEve".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = Files.newInputStream(TestGame.RUN.resolve(Path.of("world", "playerdata", eve + ".dat")))) {
            // The inbox is stored as a string under yum_email_inbox in the ForgeData compound.
            String inbox = NbtIo.m_128939_(in).m_128469_("ForgeData").m_128461_("yum_email_inbox");
            assertTrue(inbox.contains("Hello Eve"), inbox);
        }
        String list = TestGame.run("as MailEve", "give yum:phone", "use", "click 190 85", "screen", "close");
        // Subject and sender are both cut short in the phone list.
        assertTrue(list.contains("text  173,34  Hello E") && list.contains("text  173,44  MailFa"), list);
    }

    @Test
    void laterOfflineMailAndARestartKeepWhatThePlayerDidSinceTheFirst() throws Exception {
        TestGame.run("as MailIda", "as MailJon", "leave MailIda", "give yum:phone");
        TestGame.run("use", "click 190 85");
        TestGame.run(compose("MailIda", "First", "Hi"));
        pause();
        // Ida joins between the two mails, gets 700 through the bank command and leaves again, so
        // her saved data changes after the first offline write.
        TestGame.run("join MailIda", "/yumbank add MailIda 700", "leave MailIda");
        TestGame.run("use", "click 190 85");
        TestGame.run(compose("MailIda", "Second", "Hi"));
        pause();
        // Stopping and starting the server makes the values come from saved data.
        TestGame.game().stopServer();
        TestGame.game().startServer();
        TestGame.run("as MailIda");
        var server = TestGame.game().server();
        // One-element arrays let the lambda hand its values out, and executeBlocking runs it on
        // the server thread.
        long[] balance = new long[1];
        String[] inbox = new String[1];
        server.executeBlocking(() -> {
            balance[0] = BankService.getBalance(player("MailIda"));
            inbox[0] = EmailService.getInbox(player("MailIda")).stream().map(r -> r.subject).toList().toString();
        });
        assertEquals(700, balance[0]);
        // Both subjects survive, so the later write kept the first mail as well as the balance.
        assertEquals("[First, Second]", inbox[0]);
    }

    /** In the phone's mail app: new mail, recipient, subject and body typed into their fields, Send, then closed. */
    private static String[] compose(String to, String subject, String body) {
        // Arguments come in recipient, subject, body order. The script closes the app after
        // sending, so before each call the phone is reopened with use and the click at 190,85.
        return new String[] {"click 210 207", "click 200 48", "type " + to, "click 200 80", "type " + subject,
                "click 200 130", "type " + body, "click 210 212", "close"};
    }
}
