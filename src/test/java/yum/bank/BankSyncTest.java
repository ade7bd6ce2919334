package yum.bank;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.app.bank.BankService;

/** Login, and opening a bank screen, bring the balance and the currency list to the client. */
class BankSyncTest {

    @Test
    void openingTheBankShowsTheServersBalanceAndCurrencies() {
        String login = TestGame.run("join BankCid");
        assertTrue(login.contains("[packet -> BankCid] BankSyncS2C") && login.contains("[packet -> BankCid] BankCurrencySyncS2C"), login);
        TestGame.run("as BankCleo", "give yum:phone");
        var server = TestGame.game().server();
        // Changed on the server alone: only the screen's sync request can bring it to the client.
        server.executeBlocking(() -> BankService.setBalance(server.m_6846_().m_11255_("BankCleo"), 250));
        String out = TestGame.run(BankUi.PHONE[0], BankUi.PHONE[1], "screen", BankUi.WITHDRAW, "screen", "close");
        assertTrue(out.contains("text  165,37  2.50元"), out);
        for (String coin : new String[] {"copper_pfennig", "mithril_coin", "gold_noble", "letter_of_credit"}) {
            assertTrue(out.contains("yum:" + coin + " x1"), out);
        }
    }
}
