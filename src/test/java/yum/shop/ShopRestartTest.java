/*
 * Lists 4 pricetags at 1.00 for a seller who then logs off, and has a buyer take one. The test
 * then stops the server, checks the saved listings file, and starts the server again. After the
 * restart the seller logs in, finds the 100 of pending income paid, and still sees the remaining 3
 * listed.
 */
package yum.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** Listings and pending income are kept in world/yum/shop_listings.json across a restart. */
class ShopRestartTest {

    @Test
    void listingsAndPendingIncomeSurviveARestart() throws Exception {
        TestGame.run("as ShopJo", "give yum:phone", "give yum:pricetag 4");
        ShopPhoneTest.openShop();
        // The seller leaves right after listing, so the coming sale can only be paid as pending
        // income.
        TestGame.run("click 180 40", "click 210 62", "click 215 212", "click 255 68", "key 259", "key 259", "key 259", "key 259",
                "type 1", "click 295 184", "close", "leave ShopJo");
        TestGame.run("as ShopKim", "/yumbank add ShopKim 500", "give yum:phone");
        ShopPhoneTest.openShop("ShopJo");
        TestGame.run("click 245 60", "close");

        TestGame.game().stopServer();
        Path file = TestGame.RUN.resolve("world/yum/shop_listings.json");
        String saved = Files.readString(file);
        // totalCount 3 is the 4 listed minus the 1 bought, and amount 100 is that sale at 1.00.
        assertTrue(saved.contains("\"sellerName\":\"ShopJo\",\"totalCount\":3") && saved.contains("\"amount\":100"), saved);
        TestGame.game().startServer();

        TestGame.run("as ShopJo");
        assertEquals(100, ShopPhoneTest.balance("ShopJo"));
        TestGame.run("give yum:phone");
        ShopPhoneTest.openShop("ShopJo");
        String out = TestGame.run("screen", "close");
        // The current player is switched to Dev before the assertion, so the switch happens even
        // when the check fails.
        TestGame.run("as Dev");
        assertTrue(out.contains("item  171,58  yum:pricetag x3") && out.contains("1.00元"), out);
    }
}
