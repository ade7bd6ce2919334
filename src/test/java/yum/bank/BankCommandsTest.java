/*
 * Drives the bank admin commands through the shared test game and reads chat, screen and inventory
 * lines from the captured output. Balances are kept in hundredths, so 1200 shows as 12.00. A value
 * such as 2.5 given to /bank sm is printed with two decimals as 2.50元. The currency test leaves
 * the withdraw screen open between commands so the list can be read after each one.
 */
package yum.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** The bank's admin commands. */
class BankCommandsTest {

    @Test
    void pointsChangeAndAHeldItemBecomesACurrencyUntilRemoved() {
        // 1234 minus 34 leaves 1200.
        TestGame.run("as BankCal", "/yumbank add BankCal 1234", "/yumbank remove BankCal 34");
        assertEquals(1200, BankUi.balance("BankCal"));

        // The withdraw screen stays open and shows the client's currency list after each command.
        TestGame.run("give yum:phone", "give minecraft:shears", BankUi.PHONE[0], BankUi.PHONE[1], BankUi.WITHDRAW, "hold 1");
        String out = TestGame.run("/bank sm 2.5 BankShiny", "screen");
        assertTrue(out.contains("[chat] Saved currency [item.minecraft.shears] (alias: BankShiny) with a value of 2.50元."), out);
        // The newly registered currency takes the first row, at y = 94.
        assertTrue(out.contains("item  166,94  minecraft:shears x1"), out);
        assertTrue(TestGame.run("/bank r", "screen").contains("minecraft:shears x1"));

        // Removing by alias takes the shears off the list, while the four coins stay.
        out = TestGame.run("/bank rm BankShiny", "screen");
        assertTrue(out.contains("[chat] Removed currency [item.minecraft.shears] (alias: BankShiny) (value 2.50元)."), out);
        assertFalse(out.contains("minecraft:shears x1"), out);
        // The four coins of config/yum_bank.json stay in the clients' list (after /bank rm and /bank r alike).
        assertTrue(out.contains("item  166,94  yum:copper_pfennig x1"), out);
        // Rows sit 22 apart, so the fourth coin lies at 94 + 3 × 22 = 160.
        assertTrue(TestGame.run("/bank r", "screen").contains("item  166,160  yum:letter_of_credit x1"));
        // Closed so the next test starts with no screen open.
        TestGame.run("close");
    }

    @Test
    void badArgumentsAreRefused() {
        // Each bad command runs before the state that would make it valid: the new player holds
        // nothing at the first /bank sm, and the shears are given only before the non-numeric
        // value.
        String out = TestGame.run("as BankCora", "/yumbank add BankNobody 5", "/bank sm 2", "give minecraft:shears",
                "/bank sm abc", "/bank sm 1 BankCoraShears", "/bank rm BankNoSuchAlias", "/bank rm BankCoraShears");
        assertTrue(out.contains("[chat] Player not found"), out);
        assertTrue(out.contains("[chat] Hold the item you want to register as currency."), out);
        assertTrue(out.contains("[chat] The value must be a number greater than 0."), out);
        assertTrue(out.contains("[chat] No saved currency matches that number, key, item id or alias."), out);
        assertTrue(out.contains("[chat] Removed currency"), out);
    }

    @Test
    void aConfigThatDoesNotParseIsLeftAsItIs() throws Exception {
        Path config = TestGame.RUN.resolve("config/yum_bank.json");
        String saved = Files.readString(config);
        try {
            // Cuts the file before its last closing brace, so it no longer parses.
            String broken = saved.substring(0, saved.lastIndexOf('}'));
            Files.writeString(config, broken);
            TestGame.run("as BankCid", "/bank r");
            assertEquals(broken, Files.readString(config));
        } finally {
            Files.writeString(config, saved);
            TestGame.run("/bank r");
        }
    }
}
