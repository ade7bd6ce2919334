package yum.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static yum.email.EmailComputerTest.compose;
import static yum.email.EmailComputerTest.openMailApp;
import static yum.email.EmailComputerTest.pause;
import static yum.email.EmailComputerTest.player;

import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.app.email.TaskService;

/** Tasks on the computer: request with items, deliver with a reply, accept paying with chosen slots. */
class TaskTest {

    /**
     * From a computer at x the sender asks the deliverer for Job1 and Job2, and the deliverer delivers both on the
     * phone: the task's button opens the compose screen as a delivery. Returns the screen of the first delivery.
     */
    private static String twoTasksDeliveredOnThePhone(String sender, String deliverer, int x, String... gives) throws InterruptedException {
        TestGame.run("as " + deliverer, "as " + sender);
        TestGame.run(openMailApp(x));
        TestGame.run(gives);
        TestGame.run("click 117 45", "click 130 28");
        TestGame.run(compose("Job1", deliverer, "a"));
        TestGame.run("click 130 28");
        TestGame.run(compose("Job2", deliverer, "b"));
        TestGame.run("close");
        pause();
        TestGame.run("as " + deliverer, "give yum:phone", "use", "click 190 85");
        Thread.sleep(600);
        String deliver = TestGame.run("click 200 35", "click 200 115", "screen");
        TestGame.run("click 200 130", "type done one", "click 210 212");
        Thread.sleep(600);
        TestGame.run("click 200 63", "click 200 115", "click 200 130", "type done two", "click 210 212", "close");
        pause();
        return deliver;
    }

    @Test
    void taskIsRequestedDeliveredAndPaid() throws Exception {
        TestGame.run("as MailTed", "as MailSue");
        TestGame.run(openMailApp(210));
        // Task on, the overlay lists Sue's inventory: slot 0 clicked, slot 2 shift-clicked selects 0..2.
        String chosen = TestGame.run("give yum:mouse 2", "give yum:keyboard 3", "give yum:gold_noble 5", "click 117 45", "click 130 28",
                "click 168 28", "click 183 105", "hold-key 340 on", "click 198 105", "hold-key 340 off", "click 200 143", "screen");
        assertTrue(chosen.contains("text  128,27  Task: on") && chosen.contains("item  267,36  yum:mouse x2")
                && chosen.contains("item  267,43  yum:keyboard x3") && chosen.contains("item  267,50  yum:gold_noble x5"), chosen);
        String requested = TestGame.run(compose("Fetch", "MailTed", "Bring wood"));
        assertTrue(requested.contains("[packet -> MailTed] TaskSyncS2C"), requested);
        TestGame.run("close");
        pause();

        TestGame.run("as MailTed", "useon 212 0 0", "click 100 7", "click 100 7");
        Thread.sleep(600); // the task list is asked for 100 ms after the app opens
        String task = TestGame.run("click 140 23", "screen");
        assertTrue(task.contains("text  128,26  Fetch") && task.contains("item  267,50  yum:gold_noble x5") && task.contains("text  269,27  Deliver"), task);
        String delivered = TestGame.run("click 271 28", "click 150 50", "type Here you go", "click 275 21", "screen", "close");
        assertTrue(delivered.contains("[packet -> MailSue] TaskSyncS2C") && !delivered.contains("269,27  Deliver"), delivered);
        assertEquals("DELIVERED", TaskService.getSent(player("MailSue")).get(0).status);
        Thread.sleep(400);
        pause();

        // The reply read on the phone shows its text.
        TestGame.run("as MailSue", "give yum:phone", "hold 3", "use", "click 190 85");
        Thread.sleep(600);
        String phoneReply = TestGame.run("click 200 35", "screen", "close", "hold 1");
        assertTrue(phoneReply.contains("[screen] yum.gui.emailapp.EmailReadScreen") && phoneReply.contains("Here you go"), phoneReply);
        TestGame.run("useon 212 0 0", "click 100 7", "click 100 7");
        Thread.sleep(600);
        String reply = TestGame.run("screen", "click 140 23", "screen");
        assertTrue(reply.contains("text  145,21  Delivery Reply") && reply.contains("text  145,24  MailTed") && reply.contains("text  145,27  Here you go"), reply);
        assertTrue(reply.contains("text  252,20  Reject") && reply.contains("text  274,20  Accept"), reply);
        // Accept opens the same picker over Sue's inventory: she pays with slot 2.
        String paid = TestGame.run("click 276 21", "click 198 105", "click 200 143", "screen", "inv");
        assertFalse(paid.contains("Accept") || paid.contains("gold_noble"), paid);
        assertEquals("CONFIRMED", TaskService.getSent(player("MailSue")).get(0).status);
        assertEquals("CONFIRMED", TaskService.getInbox(player("MailTed")).get(0).status);
        var paidItem = TaskService.getSent(player("MailSue")).get(0).deliverItems.get(0);
        assertEquals("yum:gold_noble x5", paidItem.itemId + " x" + paidItem.count);
        Thread.sleep(400);
        assertTrue(TestGame.run("close", "as MailTed", "inv").contains("[inv] 0* yum:gold_noble x5"));
    }

    @Test
    void phoneDeliveryThenRejectAndPayingAnOfflineDeliverer() throws Exception {
        String deliver = twoTasksDeliveredOnThePhone("MailVic", "MailUma", 220, "give yum:mouse 1", "give yum:gold_noble 4");
        assertTrue(deliver.contains("text  169,76  Re: [Task] Job1") && deliver.contains("text  192,206  Deliver"), deliver);

        TestGame.run("as MailVic", "useon 222 0 0", "click 100 7", "click 100 7");
        Thread.sleep(600);
        String rejected = TestGame.run("click 140 23", "click 253 21", "screen");
        assertTrue(rejected.contains("text  128,30  done two") && rejected.contains("[packet -> MailUma] EmailSyncS2C") && !rejected.contains("Reject"), rejected);
        assertEquals("REJECTED", TaskService.getSent(player("MailVic")).get(1).status);
        assertEquals("REJECTED", TaskService.getInbox(player("MailUma")).get(1).status);

        // Uma is offline: Accept with ctrl-A pays every slot into her saved data, handed out when she joins.
        String paid = TestGame.run("leave MailUma", "click 118 35", "click 140 33", "click 276 21", "hold-key 341 on", "key 65",
                "hold-key 341 off", "click 200 143", "inv", "close");
        assertFalse(paid.contains("[inv]"), paid);
        assertEquals("CONFIRMED", TaskService.getSent(player("MailVic")).get(0).status);
        Thread.sleep(2000); // the offline store writes after 800 ms
        String inv = TestGame.run("as MailUma", "inv");
        assertTrue(inv.contains("yum:mouse x1") && inv.contains("yum:gold_noble x4"), inv);
        assertEquals("CONFIRMED", TaskService.getInbox(player("MailUma")).get(0).status);
    }

    @Test
    void aRejectOnThePhoneHitsTheTaskItsReplyNames() throws Exception {
        twoTasksDeliveredOnThePhone("MailZak", "MailZoe", 240, "give yum:mouse 1");
        // Zak opens the reply to Job2 on the phone and rejects it; Job1 stays delivered.
        TestGame.run("as MailZak", "give yum:phone", "hold 1", "use", "click 190 85");
        Thread.sleep(600);
        String out = TestGame.run("click 200 63", "screen", "click 185 100", "close");
        assertEquals("DELIVERED", TaskService.getSent(player("MailZak")).get(0).status, out);
        assertEquals("REJECTED", TaskService.getSent(player("MailZak")).get(1).status, out);
    }
}
