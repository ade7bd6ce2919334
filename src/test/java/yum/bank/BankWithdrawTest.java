/*
 * Withdraws copper pfennigs on the phone and on the desktop bank, checking the shown balance, the
 * coins in slot 1 and the server balance. A second test shows that a withdrawal above the balance
 * changes nothing.
 */
package yum.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** Coins withdrawn on the phone and on the computer arrive and lower the balance. */
class BankWithdrawTest {

    @Test
    void coinsWithdrawnOnPhoneAndComputerArrive() {
        // 1000 − 3 × 100 leaves 7.00.
        String out = TestGame.run("as BankWes", "/yumbank add BankWes 1000", "give yum:phone",
                BankUi.PHONE[0], BankUi.PHONE[1], BankUi.WITHDRAW, BankUi.ROW1, "type 3", BankUi.OK, "screen", "inv", "close");
        assertTrue(out.contains("text  165,37  7.00元"), out);
        assertTrue(out.contains("[inv] 1 yum:copper_pfennig x3"), out);

        // Slots 0 and 1 hold the phone and the copper, so the computers go to slots 2 and 3.
        BankUi.computer(105, 2);
        // Two more copper make 7.00 − 2.00 = 5.00, with five coins in slot 1.
        out = TestGame.run(BankUi.TAB_WITHDRAW, BankUi.UI_ROW1, "type 2", BankUi.UI_BUTTON, "screen", "inv", "close");
        assertTrue(out.contains("Balance: 5.00元"), out);
        assertTrue(out.contains("[inv] 1 yum:copper_pfennig x5"), out);
        assertEquals(500, BankUi.balance("BankWes"));
    }

    @Test
    void moreThanTheBalanceIsRefused() {
        // A balance of 1000 is below the 1600 that one mithril coin costs.
        TestGame.run("as BankWyn", "/yumbank add BankWyn 1000");
        // No phone is given here, so the computers take slots 0 and 1.
        BankUi.computer(115, 0);
        // One mithril coin (second row) is worth 16.00.
        String out = TestGame.run(BankUi.TAB_WITHDRAW, "click 150 107", "type 1", BankUi.UI_BUTTON, "inv", "close");
        assertTrue(out.contains("[chat] Balance too low"), out);
        assertTrue(!out.contains("mithril_coin"), out);
        assertEquals(1000, BankUi.balance("BankWyn"));
    }
}
