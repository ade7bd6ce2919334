/*
 * Deposits coins on the phone and on the desktop bank, then checks the screen, the inventory slots
 * and the server balance. A copper pfennig is worth 100 hundredths and a mithril coin 1600, so 3
 * copper add 300 and 2 mithril add 3200.
 */
package yum.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** Coins deposited on the phone and on the computer leave the inventory and raise the balance. */
class BankDepositTest {

    @Test
    void coinsDepositedOnPhoneAndComputerBecomeBalance() {
        // The phone is in slot 0, copper in slot 1 and mithril in slot 2; three of the five copper
        // are deposited from the first row.
        String out = TestGame.run("as BankDeva", "give yum:phone", "give yum:copper_pfennig 5", "give yum:mithril_coin 2",
                BankUi.PHONE[0], BankUi.PHONE[1], BankUi.DEPOSIT, BankUi.ROW1, "type 3", BankUi.OK, "screen", "inv", "close");
        assertTrue(out.contains("text  165,37  3.00元"), out);
        assertTrue(out.contains("[inv] 1 yum:copper_pfennig x2"), out);
        assertEquals(300, BankUi.balance("BankDeva"));

        // Slots 0 to 2 are taken, so the computer and the main computer go to slots 3 and 4.
        out = BankUi.computer(100, 3);
        // (150,107) is the second row, the mithril coins, so the balance becomes 3.00 + 2 × 16.00
        // = 35.00.
        out += TestGame.run(BankUi.TAB_DEPOSIT, "click 150 107", "type 2", BankUi.UI_BUTTON, "screen", "inv", "close");
        assertTrue(out.contains("Balance: 35.00元"), out);
        assertTrue(!out.contains("yum:mithril_coin x"), out);
        assertEquals(300 + 2 * 1600, BankUi.balance("BankDeva"));
    }

    @Test
    void moreCoinsThanCarriedIsRefused() {
        // Asking for 3 when only 2 copper are carried must change neither the inventory nor the
        // balance.
        String out = TestGame.run("as BankDino", "give yum:phone", "give yum:copper_pfennig 2",
                BankUi.PHONE[0], BankUi.PHONE[1], BankUi.DEPOSIT, BankUi.ROW1, "type 3", BankUi.OK, "inv", "close");
        assertTrue(out.contains("[chat] You don't have enough of that currency."), out);
        assertTrue(out.contains("[inv] 1 yum:copper_pfennig x2"), out);
        assertEquals(0, BankUi.balance("BankDino"));
    }

    @Test
    void aRowPickedByItsIconEditsItsOwnAmount() {
        // Types 3 in the copper row, then picks the mithril row by its icon and types 1; a balance
        // of 1600 shows that only the picked row's amount was sent.
        String out = TestGame.run("as BankDena", "give yum:phone", "give yum:copper_pfennig 5", "give yum:mithril_coin 2",
                BankUi.PHONE[0], BankUi.PHONE[1], BankUi.DEPOSIT, BankUi.ROW1, "type 3", "click 170 120", "type 1", BankUi.OK, "inv", "close");
        assertTrue(out.contains("[inv] 2 yum:mithril_coin x1"), out);
        assertEquals(1600, BankUi.balance("BankDena"));
    }
}
