/*
 * Drives one scripted game session through TestGame to check the price tag. With a tag in the main
 * hand and keyboards in the off hand, a sneaking use opens PricetagScreen. Confirming an amount
 * stores it in cents as yum_price on the off-hand stack and spends one tag. Each run call
 * continues from the state earlier calls left, so the item setup comes before OPEN and the typed
 * amount comes after it.
 */
package yum.trade;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** A price tag used on the item in the other hand writes its price. */
class PricetagTest {
    // Sneak-use the tag (main hand) on the keyboard (off hand) and clear the price box.
    private static final String[] OPEN = {"sneak on", "use", "screen", "click 262 118", "key 259", "key 259", "key 259", "key 259"};

    @Test
    void aPriceIsWrittenAndShown() {
        TestGame.run("as TradeAmy", "give yum:keyboard 3", "give yum:pricetag 2", "offhand", "hold 1");
        assertTrue(TestGame.run(OPEN).contains("[screen] yum.gui.PricetagScreen"));
        // 12.5 is stored as 1250 on all three keyboards, and only one of the two tags is spent.
        String out = TestGame.run("type 12.5", "click 253 133", "screen", "inv", "sneak off", "offhand", "tooltip");
        assertTrue(out.contains("[screen] none"), out);
        assertTrue(out.contains("[inv] 1* yum:pricetag x1"), out);
        assertTrue(out.contains("[inv] 40 yum:keyboard x3 {yum_price:1250L}"), out);
        assertTrue(out.contains("[tooltip] <ClientPriceTooltipComponent PriceTooltipComponent[cents=1250]>"), out);
    }

    @Test
    void aZeroPriceOrAPricedItemChangesNothing() {
        TestGame.run("as TradeBen", "give yum:keyboard", "give yum:pricetag 3", "offhand", "hold 1");
        TestGame.run(OPEN);
        String out = TestGame.run("type 0", "click 253 133", "inv");
        assertTrue(out.contains("[inv] 1* yum:pricetag x3"), out);
        // The newline right after x1 shows that no price data follows, so an amount of 0 writes
        // nothing.
        assertTrue(out.contains("[inv] 40 yum:keyboard x1\n"), out);
        TestGame.run(OPEN);
        TestGame.run("type 3", "click 253 133");
        // On the keyboard already priced at 300, a further sneaking use opens no screen and spends
        // no tag.
        out = TestGame.run("use", "screen", "inv", "sneak off");
        assertTrue(out.contains("[screen] none"), out);
        assertTrue(out.contains("[inv] 1* yum:pricetag x2"), out);
        assertTrue(out.contains("[inv] 40 yum:keyboard x1 {yum_price:300L}"), out);
    }

    @Test
    void aDecimalYuanAmountKeepsItsFraction() {
        TestGame.run("as TradeCyd", "give yum:keyboard", "give yum:pricetag", "offhand", "hold 1");
        TestGame.run(OPEN);
        // The trailing 元 sign is accepted, and 1.5 becomes 150.
        String out = TestGame.run("type 1.5元", "click 253 133", "inv", "sneak off");
        assertTrue(out.contains("[inv] 40 yum:keyboard x1 {yum_price:150L}"), out);
    }
}
