/*
 * Places an old computer, opens its catalogue, and buys the first entry until the 1000 added to
 * the bank is gone. It then moves to another entry and checks that entry's item and price.
 */
package yum.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** The old computer's catalogue (ComputerMenu, ComputerScreen, BuyItemPacket). */
class ShopOldComputerTest {

    @Test
    void buyFromTheCatalogueUntilTheMoneyRunsOut() {
        String out = TestGame.run("as ShopLee", "/yumbank add ShopLee 1000", "give yum:old_computer", "place 310 0 0",
                "useon 310 0 0", "screen");
        // The first entry shows one bubble tea with the price text 5.
        assertTrue(out.contains("[screen] yum.gui.ComputerScreen") && out.contains("item  183,54  yum:bubble_tea_1 x1")
                && out.contains("text  190,74  5"), out);
        out = TestGame.run("click 190 82", "click 190 82", "click 190 82", "inv");
        // Only the first click buys, filling slot 1; the later clicks hit the not-enough-money
        // message, and slot 2 stays empty.
        assertTrue(out.contains("[actionbar] You don't have enough money.") && out.contains("[inv] 1 yum:bubble_tea_1 x1")
                && !out.contains("[inv] 2"), out);
        assertEquals(0, ShopPhoneTest.balance("ShopLee"));

        // This click moves to another entry, which shows a phone priced 500.
        out = TestGame.run("click 150 74", "screen", "close");
        assertTrue(out.contains("item  183,54  yum:phone x1") && out.contains("text  187,74  500"), out);
    }
}
