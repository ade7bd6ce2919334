/*
 * Sends money from one test player to another, once through the phone's transfer overlay and once
 * through the desktop bank. It then checks the notice packet, the sender's shown balance and both
 * balances on the server. Typed amounts are stored in hundredths, so 2 moves 200 and 0.5 moves 50.
 */
package yum.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** A transfer to an online player, picked on the phone or named on the computer. */
class BankTransferTest {
    /** Phone bank app -> Transfer overlay, the receiver searched for and picked. */
    private static String[] phoneTransferTo(String name) {
        // Opens the overlay at (189,74), focuses the search field at (171,80), types the name and
        // picks the first result at (171,103).
        return new String[] {BankUi.PHONE[0], BankUi.PHONE[1], "click 189 74", "click 171 80", "type " + name, "click 171 103"};
    }

    @Test
    void moneyMovesToThePlayerPickedOrNamed() {
        TestGame.run("as BankTia", "join BankTom", "/yumbank add BankTia 500", "give yum:phone");
        String out = TestGame.run(phoneTransferTo("BankTom"));
        // (250,178) is the amount field and (175,178) sends, so 5.00 − 2.00 leaves 3.00 shown.
        out += TestGame.run("click 250 178", "type 2", "click 175 178", "screen", "close");
        assertTrue(out.contains("[packet -> BankTom] TransferNoticeS2C"), out);
        assertTrue(out.contains("text  165,37  3.00元"), out);
        assertEquals(200, BankUi.balance("BankTom"));

        // Only the phone is held, so the computers go to slots 1 and 2.
        BankUi.computer(110, 1);
        out = TestGame.run(BankUi.TAB_TRANSFER, BankUi.UI_TARGET, "type BankTom", BankUi.UI_AMOUNT, "type 0.5",
                BankUi.UI_BUTTON, "screen", "close");
        assertTrue(out.contains("[packet -> BankTom] TransferNoticeS2C"), out);
        assertTrue(out.contains("Balance: 2.50元"), out);
        // Tom ends with 200 + 50, and Tia with 300 − 50.
        assertEquals(250, BankUi.balance("BankTom"));
        assertEquals(250, BankUi.balance("BankTia"));
    }

    @Test
    void withManyPlayersListedTheButtonsAnswerAndTheAmountShowsWhatIsSent() {
        TestGame.run("as BankUma", "/yumbank add BankUma 2000", "give yum:phone");
        for (int i = 1; i <= 8; i++) {
            TestGame.run("join Payee" + i);
        }
        // The search for Payee lists all eight joined players, and the first pick is Payee1.
        String out = TestGame.run(phoneTransferTo("Payee"));
        // Clicking the search field after typing must leave 12.5 in the amount line, and 12.5
        // sends 1250.
        out += TestGame.run("click 250 178", "type 12.5", "click 171 80", "screen", "click 175 178", "close");
        assertTrue(out.contains(",177  12.5\n"), out);
        assertEquals(1250, BankUi.balance("Payee1"));
    }

    @Test
    void anOfflineReceiverOrOneselfIsRefused() {
        TestGame.run("as BankTed", "join BankTim", "/yumbank add BankTed 500", "give yum:phone");
        String out = TestGame.run(phoneTransferTo("BankTim"));
        // The receiver leaves after being picked but before the money is sent.
        out += TestGame.run("click 250 178", "type 1", "leave BankTim", "click 175 178", "close");
        assertTrue(out.contains("[chat] That player is offline."), out);

        // Picking oneself is refused with the invalid amount message, and the 500 stays.
        out = TestGame.run(phoneTransferTo("BankTed"));
        out += TestGame.run("click 250 178", "type 1", "click 175 178", "close");
        assertTrue(out.contains("[chat] Invalid amount or currency."), out);
        assertEquals(500, BankUi.balance("BankTed"));
    }
}
