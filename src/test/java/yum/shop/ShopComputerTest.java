package yum.shop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** The computer desktop's shop (ShopComputerApp, ShopUI, ShopListingOverlay). */
class ShopComputerTest {

    @Test
    void browseBuyListWithPriceAndRemoveOnTheDesktop() {
        TestGame.run("as ShopMax", "give yum:phone", "give yum:pricetag 5");
        ShopPhoneTest.openShop();
        TestGame.run("click 180 40", "click 210 62", "key 257", "close");

        // bind a computer to a main computer, turn it on, open the desktop and the shop icon (double click)
        String out = TestGame.run("as ShopNed", "give yum:computer", "give yum:maincomputer", "give yum:mouse 3",
                "hold 0", "place 304 0 0", "hold 1", "place 306 0 0", "sneak on", "useon 304 0 0", "sneak off",
                "useon 306 0 0", "sneak on", "useon 306 0 0", "sneak off", "useon 306 0 0", "click 102 48", "click 102 48", "screen");
        if (out.contains("知道了")) TestGame.run("click 213 138");
        out = TestGame.run("click 290 36", "type ShopMax", "screen", "click 179 36", "inv");
        assertTrue(out.contains("item  156,35  yum:pricetag x5") && out.contains("[inv] 0 yum:pricetag x1"), out);

        // "+": pick the mouse, next, price 2, list (a frame is drawn between steps, as the game does)
        out = TestGame.run("click 120 36", "click 202 108", "screen", "click 231 138", "screen", "click 228 106", "hold-key 341 on", "key 65",
                "hold-key 341 off", "type 2", "screen", "click 237 141", "inv");
        assertTrue(out.contains("text  225,105  2\n") && !out.contains("[inv] 2"), out);
        out = TestGame.run("click 290 36", "hold-key 341 on", "key 65", "hold-key 341 off", "type ShopNed", "screen");
        assertTrue(out.contains("item  156,35  yum:mouse x3") && out.contains("2.00元") && out.contains("Remove"), out);
        out = TestGame.run("click 187 36", "inv", "close");
        assertTrue(out.contains("yum:mouse x3"), out);
    }
}
