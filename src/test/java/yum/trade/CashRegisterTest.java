/*
 * Covers the cash register block end to end. listTrade places a register, makes the caller its
 * owner, and sets up a trade of 2 keyboards for 1 mouse with stock 3. Buyers then check out with
 * keyboards, and the owner mutes notices, collects income, removes the listing and breaks the
 * block. Each test uses its own x position and player names, so registers from different tests
 * never share a block.
 */
package yum.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** A cash register's owner lists a trade, others check out, the owner takes the income. */
class CashRegisterTest {
    /**
     * The owner's checkout notice, matched as a whole chat line.
     */
    private static final String NOTICE = "[chat -> TradeOwen] A customer checked out at your cash register.";

    // The owner places a register at x, opens it and lists 2 keyboards -> 1 mouse with stock 3, then closes it.
    private static String listTrade(String owner, int x) {
        // A trailing 1 on a click is a right click: two on the keyboard slot set a cost of 2, and
        // one on the mouse slot sets a sale of 1.
        return TestGame.run("as " + owner, "give yum:cash_register", "give yum:keyboard 10", "give yum:mouse 5",
                "place " + x + " 0 0", "hold 8", "useon " + x + " 0 0", "click 60 20",
                "click 119 158", "click 73 60 1", "click 73 60 1", "click 119 158",
                "click 137 158", "click 213 60 1", "click 137 158",
                "click 230 84", "key 259", "type 3", "click 280 200", "screen", "inv", "click 296 26", "close");
    }

    @Test
    void ownerListsBuyersCheckOutAndTheRegisterKeepsItsData() {
        String out = listTrade("TradeOwen", 410);
        assertTrue(out.contains("[chat] You are now the owner of this cash register."), out);
        assertTrue(out.contains("item  13,43  yum:keyboard x2") && out.contains("item  46,43  yum:mouse x1"), out);
        // Stock 3 at one mouse each takes 3 of the owner's 5 mice, leaving 2.
        assertTrue(out.contains("[inv] 2 yum:mouse x2"), out);

        out = TestGame.run("as TradeBuyer", "give yum:keyboard 5", "hold 8", "useon 410 0 0", "click 100 50", "inv", "close");
        assertTrue(out.contains("[chat] Checkout complete.") && out.contains(NOTICE), out);
        // Checkout takes 2 of the buyer's 5 keyboards, leaving 3, and gives 1 mouse.
        assertTrue(out.contains("[inv] 0 yum:keyboard x3") && out.contains("[inv] 1 yum:mouse x1"), out);

        // The owner turns notices off, so the next checkout must not send NOTICE.
        assertTrue(TestGame.run("as TradeOwen", "useon 410 0 0", "click 110 20", "screen", "close").contains("Muted"));
        out = TestGame.run("as TradeBuyer", "useon 410 0 0", "click 100 50", "close");
        assertTrue(out.contains("[chat] Checkout complete.") && !out.contains(NOTICE), out);

        // Income: shift-click the first income slot; then Ctrl+right-click removes the listing and returns its stock.
        out = TestGame.run("as TradeOwen", "useon 410 0 0", "click 160 20", "screen", "hold-key 340 on", "click 102 51",
                "hold-key 340 off", "click 160 20", "hold-key 341 on", "click 100 50 1", "hold-key 341 off", "screen", "inv", "close");
        // Income holds 4 keyboards from two checkouts of 2.
        assertTrue(out.contains("item  101,50  yum:keyboard x4"), out);
        assertFalse(out.substring(out.lastIndexOf("[screen]")).contains("item  13,43"), out);
        // The owner ends with 10 + 4 = 14 keyboards and, once the 1 unsold mouse of stock 3
        // returns, 2 + 1 = 3 mice.
        assertTrue(out.contains("[inv] 1 yum:keyboard x14") && out.contains("[inv] 2 yum:mouse x3"), out);

        // Only one register drops, carrying owner and mute; placed again it brings them back.
        out = TestGame.run("break 410 0 0", "hold 0", "place 410 0 0", "block 410 0 0");
        // Splitting on the pickup line counts the drops: exactly one register item that carries
        // block entity data.
        assertEquals(1, out.split("\\[pickup\\] yum:cash_register x1 \\{BlockEntityTag:").length - 1, out);
        // The register placed again reports mute on and an owner stored as an int array.
        assertTrue(out.contains("[block] Block{yum:cash_register}") && out.contains("MuteNotice:1b,Owner:[I;"), out);
    }

    @Test
    void missingCostItemsAStrangerBreakingAndABusyRegisterAreRefused() {
        listTrade("TradeOwna", 414);
        String out = TestGame.run("as TradeBuyet", "give yum:keyboard", "hold 8", "useon 414 0 0", "click 100 50", "inv", "close");
        // One keyboard is below the cost of 2, so checkout fails and the buyer keeps the keyboard.
        assertTrue(out.contains("[chat] Failed: invalid items or stock."), out);
        assertTrue(out.contains("[inv] 0 yum:keyboard x1") && !out.contains("mouse"), out);
        // A player who is not the owner cannot break the register.
        assertTrue(TestGame.run("break 414 0 0").contains("[break] the block does not break"));
        out = TestGame.run("as TradeOwna", "useon 414 0 0", "as TradeBuyet", "useon 414 0 0", "screen");
        // While the owner has the register open, another player is refused and no screen opens.
        assertTrue(out.contains("[actionbar] Someone else is using this cash register.") && out.contains("[screen] none"), out);
    }

    @Test
    void oneItemInTwoSellSlotsIsStockedFromOneSupply() {
        // Two right-clicks on the mouse put one mouse in each of two sell slots.
        String out = TestGame.run("as TradeOwey", "give yum:cash_register", "give yum:keyboard 10", "give yum:mouse 5",
                "place 418 0 0", "hold 8", "useon 418 0 0", "click 60 20", "click 119 158", "click 73 60 1", "click 119 158",
                "click 137 158", "click 213 60 1", "click 231 60 1", "click 137 158",
                "click 230 84", "key 259", "type 3", "click 280 200", "inv", "close");
        // Two mice a trade: 5 carried give a stock of 2, and the fifth stays with the owner.
        assertTrue(out.contains("yum:mouse x1"), out);
    }
}
