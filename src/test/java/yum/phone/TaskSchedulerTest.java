/*
 * Fills the system shop config with three listings, each padded to roughly 180,000 characters,
 * reloads it, and joins a new player. The login sync packet must be followed by a page packet on
 * the second tick after login, not on the first. Finally the original config is restored and
 * reloaded, and the player leaves.
 */
package yum.phone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** Listings too big for the login packet go out as pages that TaskScheduler sends on later ticks. */
class TaskSchedulerTest {

    @Test
    void theListingPagesAtLoginArriveTwoTicksLater() throws IOException {
        TestGame.game();
        Path file = TestGame.RUN.resolve("config/yum_system_shop.json");
        String original = Files.readString(file);
        // Each pad is 60000 "p" characters in escaped quotes, so it stays a quoted SNBT string
        // inside the JSON string value.
        String pad = "\\\"" + "p".repeat(60000) + "\\\"";
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Each of the three items gets its own n and three pads, about 180,000 characters in
            // all; only the first item has no leading comma.
            items.append(i == 0 ? "" : ",").append("{\"item\":\"yum:pricetag\",\"price\":1,\"nbt_snbt\":\"{n:").append(i)
                    .append(",pad:[").append(pad).append(',').append(pad).append(',').append(pad).append("]}\"}");
        }
        try {
            Files.writeString(file, "{\"tags\":[{\"name\":\"PhoneBig\",\"items\":[" + items + "]}]}");
            TestGame.run("as PhonePager", "/yumshop reload");
            String login = TestGame.run("join PhonePaged");
            assertTrue(login.contains("[packet -> PhonePaged] ListingsSyncS2C"), login);
            String first = TestGame.run("tick");
            // No page is sent on the first tick after login.
            assertFalse(first.contains("[packet -> PhonePaged] ListingsPageS2C"), first);
            String second = TestGame.run("tick");
            assertTrue(second.contains("[packet -> PhonePaged] ListingsPageS2C"), second);
        } finally {
            Files.writeString(file, original);
            TestGame.run("/yumshop reload", "leave PhonePaged");
        }
    }
}
