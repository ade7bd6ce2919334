/*
 * Runs the phone mail app for two players. MailCat, named last, composes and sends, and MailDan
 * then reads and deletes from his own session. Clicks address the phone's buttons and fields by
 * screen position, and EmailService is read directly to check the read flag and the inbox size.
 * pause waits out the client's mail sync before Dan opens the app.
 */
package yum.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static yum.email.EmailComputerTest.pause;
import static yum.email.EmailComputerTest.player;

import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.app.email.EmailService;

/** Mail on the phone: compose with the edit boxes, list, read, delete. */
class EmailPhoneTest {

    @Test
    void phoneMailIsSentReadAndDeleted() throws Exception {
        // Using the phone opens it, and the click at 190,85 opens the mail app.
        TestGame.run("as MailDan", "as MailCat", "give yum:phone", "use", "click 190 85");
        // Recipient and subject typed, body left empty: Send shakes the screen and sends nothing.
        String empty = TestGame.run("click 210 207", "click 200 48", "type MailDan", "click 200 80", "type Hi Dan", "click 210 212", "screen");
        assertTrue(empty.contains("[screen] yum.gui.emailapp.EmailComposeScreen") && empty.contains("text  171,44  MailDan"), empty);
        assertFalse(empty.contains("[packet"), empty);
        // With the body typed, Send now goes through and returns to the mail list screen.
        String sent = TestGame.run("click 200 130", "type Body text", "click 210 212", "screen");
        assertTrue(sent.contains("[packet -> MailDan] EmailSyncS2C") && sent.contains("[screen] yum.gui.emailapp.EmailPhoneApp"), sent);
        TestGame.run("close");
        pause();

        String list = TestGame.run("as MailDan", "give yum:phone", "use", "click 190 85", "screen");
        // The sender column is cut short, so MailCat shows as MailCa.
        assertTrue(list.contains("text  173,34  Hi Dan") && list.contains("text  173,44  MailCa"), list);
        String read = TestGame.run("click 200 35", "screen");
        assertTrue(read.contains("[screen] yum.gui.emailapp.EmailReadScreen") && read.contains("text  169,72  Body text"), read);
        assertTrue(EmailService.getInbox(player("MailDan")).get(0).read, "marked read");
        // The click at 250,210 deletes the open message and returns to the list, which is now
        // empty.
        String deleted = TestGame.run("click 250 210", "screen", "close");
        assertTrue(deleted.contains("[screen] yum.gui.emailapp.EmailPhoneApp") && deleted.contains("No mail"), deleted);
        assertEquals(0, EmailService.getInbox(player("MailDan")).size());
    }
}
