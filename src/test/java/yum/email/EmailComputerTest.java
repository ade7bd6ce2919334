/*
 * Tests desktop mail by combining scripted sessions with direct reads of EmailService. The helpers
 * build command arrays: openMailApp sets up and opens the app, compose fills in and sends one
 * message, and concat joins arrays so one run can chain them. Mail to another player is checked
 * from that player's own session after pause, because a client only asks for mail on its sync
 * interval. Each test uses its own x and its own player names.
 */
package yum.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.app.email.EmailRecord;
import yum.app.email.EmailService;

/** Mail on the computer desktop. */
class EmailComputerTest {

    /** Places a computer at x and a main computer at x+2, binds them, turns it on, opens the desktop and the mail app. */
    static String[] openMailApp(int x) {
        // Slot 0 holds the computer and slot 1 the main computer. After linking and turning on, a
        // plain use opens the desktop, and two clicks at 100,7 open mail.
        return new String[] {"give yum:computer", "give yum:maincomputer", "hold 0", "place " + x + " 0 0", "hold 1",
                "place " + (x + 2) + " 0 0", "sneak on", "useon " + x + " 0 0", "sneak off", "useon " + (x + 2) + " 0 0",
                "sneak on", "useon " + (x + 2) + " 0 0", "sneak off", "useon " + (x + 2) + " 0 0", "click 100 7", "click 100 7"};
    }

    /** In the compose view: subject, recipient and body typed into their fields, then Send. */
    static String[] compose(String subject, String to, String body) {
        // Typed text goes to the field clicked last, and the final click at 194,22 is Send.
        return new String[] {"click 132 21", "type " + subject, "click 205 21", "type " + to, "click 150 45", "type " + body, "click 194 22"};
    }

    static ServerPlayer player(String name) {
        // Looks up the ServerPlayer with that name on the running test server.
        return TestGame.game().server().m_6846_().m_11255_(name);
    }

    // The client asks for a mail sync at most every 2 s; another player's client opening the app needs that long.
    static void pause() throws InterruptedException {
        // 2100 ms clears the 2 s interval with 100 ms to spare.
        Thread.sleep(2100);
    }

    @Test
    void mailIsSentListedNewestFirstReadAndDeleted() throws Exception {
        TestGame.run("as MailBob", "as MailAmy");
        TestGame.run(openMailApp(200));
        // The click at 117,45 opens the compose view, and the two compose arrays then send two
        // messages in a row.
        String sent = TestGame.run(concat(new String[] {"click 117 45"}, compose("First", "MailBob", "one"), compose("Second", "MailBob", "two"), new String[] {"close"}));
        // Splitting with limit -1 keeps the trailing pieces, so the piece count minus one is the
        // number of sync packets to MailBob: one per message.
        assertEquals(2, sent.split("\\[packet -> MailBob] EmailSyncS2C", -1).length - 1, sent);
        pause();

        // Bob uses the main computer that Amy placed at 202.
        String inbox = TestGame.run("as MailBob", "useon 202 0 0", "click 100 7", "click 100 7", "screen");
        // Second sits at y 21, above First at y 31, so the newer message is listed first.
        assertTrue(inbox.indexOf("text  145,21  Second") > 0 && inbox.indexOf("text  145,31  First") > inbox.indexOf("Second"), inbox);
        assertTrue(inbox.contains("text  145,24  MailAmy"), inbox);

        String read = TestGame.run("click 140 23", "screen");
        assertTrue(read.contains("text  128,26  Second") && read.contains("text  128,30  two"), read);
        List<EmailRecord> mail = EmailService.getInbox(player("MailBob"));
        assertTrue(mail.stream().filter(m -> m.subject.equals("Second")).allMatch(m -> m.read), "marked read");
        assertTrue(mail.stream().filter(m -> m.subject.equals("First")).noneMatch(m -> m.read), "the other stays unread");

        // The click at 307,21 deletes the open message, after which the list shows only First.
        String deleted = TestGame.run("click 307 21", "screen", "close");
        assertTrue(deleted.contains("text  145,21  First") && !deleted.contains("Second"), deleted);
        assertEquals(1, EmailService.getInbox(player("MailBob")).size());
    }

    @Test
    void sendingNeedsEveryFieldAndAKnownNameAndMailToOneselfIsNew() throws Exception {
        pause(); // so that this client's app asks for its own (empty) mail
        TestGame.run("as MailGus");
        TestGame.run(openMailApp(230));
        // No body was typed, so Send does nothing: the compose view keeps Hi and no packet is
        // logged.
        String empty = TestGame.run("click 117 45", "click 132 21", "type Hi", "click 205 21", "type MailGus", "click 194 22", "screen");
        assertTrue(empty.contains("text  128,20  Hi") && !empty.contains("[packet"), empty);
        // Key 259 is the GLFW backspace, and three presses trim MailGus to Mail. The recipient
        // therefore becomes MailNobody, and the sent list stays empty.
        String unknown = TestGame.run("click 205 21", "key 259", "key 259", "key 259", "type Nobody", "click 150 45", "type x", "click 194 22");
        assertTrue(EmailService.getSent(player("MailGus")).isEmpty(), unknown);
        // Mail to oneself still triggers the new-mail chat line.
        String self = TestGame.run(compose("Note", "MailGus", "to me"));
        assertTrue(self.contains("[chat] You have new mail."), self);
        assertEquals(1, EmailService.getInbox(player("MailGus")).size());
        TestGame.run("close");
    }

    @Test
    void aClickOnAWrappedBodyLinePutsTheCaretOnThatLine() {
        TestGame.run("as MailIda");
        TestGame.run(openMailApp(250));
        // The body has three words of 30, 30 and 31 letters. The click at 129,34 lands at the
        // start of the line showing the c's, so Z goes in before them.
        String out = TestGame.run("click 117 45", "click 150 45", "type " + "a".repeat(30) + " " + "b".repeat(30) + " " + "c".repeat(31),
                "click 129 34", "type Z", "screen", "close");
        assertTrue(out.contains("text  128,33  Z" + "c".repeat(31)), out);
    }

    static String[] concat(String[]... parts) {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }
}
