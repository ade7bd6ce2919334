package yum.phone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** The tooltip lines the mod adds: coins, price tag, bite icons, effects (unopened and opened), carton and gift hints. */
class TooltipTest {

    @Test
    void theModsLinesShowInTheHeldItemsTooltip() {
        String out = TestGame.run("as PhoneTips", "give yum:copper_pfennig", "offhand", "give yum:pricetag", "sneak on", "use",
                "click 170 118", "type 12.5", "click 253 133", "sneak off", "offhand", "tooltip");
        assertTrue(out.contains("[tooltip] A small copper coin.\n[tooltip] Value: 1.00\n[tooltip] 16 Copper Pfennigs = 1 Mithril Coin"), out);
        assertTrue(out.contains("[tooltip] <ClientPriceTooltipComponent PriceTooltipComponent[cents=1250]>"), out);

        out = TestGame.run("give yum:chips_1", "hold 1", "tooltip");
        assertTrue(out.contains("[tooltip] Open it before eating\n[tooltip] When opened:\n[tooltip] Resistance (0:30)"), out);
        // An opened item is its own preview target: its effects show without the "after open" header.
        out = TestGame.run("give yum:chipso_1", "hold 2", "tooltip");
        assertTrue(out.contains("[tooltip] <ClientBiteTooltipComponent BiteTooltipComponent[bites=0, maxUses=3]>\n[tooltip] Resistance (0:30)"), out);
        assertTrue(!out.contains("When opened:"), out);

        out = TestGame.run("give yum:carton_box", "hold 3", "tooltip", "give yum:open_carton_box", "hold 4", "tooltip",
                "give yum:gift_1_open", "hold 5", "tooltip");
        assertTrue(out.contains("[tooltip] Carton Box\n[tooltip] Open with shears"), out);
        assertTrue(out.contains("[tooltip] Sneak + use to close the box."), out);
        assertTrue(out.contains("[tooltip] Use a gift box tie on it to seal it."), out);
    }
}
