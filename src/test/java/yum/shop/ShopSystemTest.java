/*
 * Writes system shop listings into config/yum_system_shop.json, applies them with /yumshop
 * renovate or reload, and buys from them as a player. The configured listing is infinite: it shows
 * 64 in stock, a purchase does not reduce it, and it has no remove button. The finally block
 * restores an empty tag list and reloads, after which the listing must be gone.
 */
package yum.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** The system shop from config/yum_system_shop.json. */
class ShopSystemTest {

    @Test
    void configuredItemsBecomeSystemListingsAnyoneBuysAndNobodyRemoves() throws Exception {
        TestGame.game();
        Path config = TestGame.RUN.resolve("config/yum_system_shop.json");
        // Server start must already have written the template with an empty tags array.
        assertTrue(Files.readString(config).contains("\"tags\": []"), "template written at server start");
        try {
            Files.writeString(config, "{\"tags\":[{\"name\":\"ShopSys\",\"items\":[{\"item\":\"yum:mouse\",\"count\":5,\"price\":200,\"infinite\":true}]}]}");
            String out = TestGame.run("as ShopIvy", "as ShopHal", "/yumshop renovate");
            // Renovate also sends a fresh listing sync to another online player, here ShopIvy.
            assertTrue(out.contains("[packet -> ShopIvy] ListingsSyncS2C") && out.contains("Applied system shop config globally"), out);

            TestGame.run("/yumbank add ShopHal 500", "give yum:phone");
            ShopPhoneTest.openShop("ShopSys");
            out = TestGame.run("click 190 60", "screen", "click 245 60", "key 259", "screen", "inv", "close");
            // The configured price 200 is shown as 2.00.
            assertTrue(out.contains("item  171,58  yum:mouse x64") && out.contains("2.00元") && out.contains("3.00元"), out);
            // The buyer receives one mouse, and no truncated Remove button appears, so nobody can
            // remove a system listing.
            assertTrue(out.contains("[inv] 1 yum:mouse x1") && !out.contains("Rem…"), out);

            Files.writeString(config, "{\"tags\":[{\"name\":\"ShopSys\",\"items\":[{\"item\":\"yum:mouse\",\"count\":5,\"price\":300,\"infinite\":true}]}]}");
            out = TestGame.run("/yumshop reload");
            assertTrue(out.contains("Reloaded yum_system_shop.json"), out);
            ShopPhoneTest.openShop("ShopSys");
            out = TestGame.run("click 190 60", "screen", "close");
            // After reload the price reads 3.00 and there is still a single row (nothing at y 78),
            // so the old listing was replaced rather than joined by a new one.
            assertTrue(out.contains("item  171,58  yum:mouse x64") && out.contains("3.00元") && !out.contains("171,78"), out);
        } finally {
            Files.writeString(config, "{\"tags\": []}");
            TestGame.run("/yumshop reload");
        }
        // Once the config is empty again and reloaded, searching the tag finds no mouse.
        ShopPhoneTest.openShop("ShopSys");
        assertFalse(TestGame.run("screen", "close").contains("yum:mouse"));
    }
}
