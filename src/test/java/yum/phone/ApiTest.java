/*
 * Exercises the mod's public surface from outside. One test asks YumEffectsApi about an unopened
 * and an opened chips stack, then applies the opened stack's consume effects to a live player. The
 * other registers listeners for the three shop events on the Forge bus and drives a seller and a
 * buyer through the phone shop with scripted clicks. Both tests share the TestGame world, so
 * players are named per test, and the note helper keeps only events whose seller is
 * PhoneApiSeller.
 */
package yum.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

import yum.TestGame;
import yum.api.effects.YumEffectsApi;
import yum.events.common.ShopEvents;
import yum.init.YumModItems;

/** What another mod sees: YumEffectsApi's answers and the shop events on the Forge bus. */
class ApiTest {

    @Test
    void theEffectsApiAnswersForUnopenedAndOpenedItems() {
        // Joining as PhoneApiEater creates the player that is looked up by name further down.
        TestGame.run("as PhoneApiEater");
        ItemStack chips = new ItemStack(YumModItems.CHIPS_1.get());
        ItemStack opened = new ItemStack(YumModItems.CHIPSO_1.get());
        assertTrue(YumEffectsApi.isConvertibleUnopened(chips));
        assertFalse(YumEffectsApi.isConvertibleUnopened(opened));
        // An unopened stack previews as its opened form, so the target's item is the opened chips,
        // while an opened stack is returned as the very same instance.
        assertSame(YumModItems.CHIPSO_1.get(), YumEffectsApi.getTooltipPreviewTarget(chips).m_41720_());
        assertSame(opened, YumEffectsApi.getTooltipPreviewTarget(opened));
        assertTrue(YumEffectsApi.isCloseable(new ItemStack(YumModItems.SODAO_2.get())));
        ServerPlayer player = TestGame.game().server().m_6846_().m_11255_("PhoneApiEater");
        // Effects are applied on the server thread through executeBlocking. The assertion below
        // expects exactly one active effect, so this player must have none before eating.
        TestGame.game().server().executeBlocking(() -> YumEffectsApi.applyConsumeEffects(player.m_9236_(), player, opened));
        assertEquals(1, player.m_21220_().size());
    }

    @Test
    void listingAddedPurchasedAndRemovedArePosted() {
        List<String> seen = new ArrayList<>();
        // The listeners are never removed and see shop events from every test, which is why note
        // filters by seller name.
        MinecraftForge.EVENT_BUS.addListener((ShopEvents.ListingAddedEvent e) -> note(seen, "added", e.record.sellerName, 0));
        MinecraftForge.EVENT_BUS.addListener((ShopEvents.ListingPurchasedEvent e) -> note(seen, "purchased", e.record.sellerName, e.quantity));
        MinecraftForge.EVENT_BUS.addListener((ShopEvents.ListingRemovedEvent e) -> note(seen, "removed", e.record.sellerName, 0));
        TestGame.run("as PhoneApiSeller", "give yum:keyboard 2", "give yum:phone", "hold 1", "use", "click 179 35");
        // The help popup does not show on every opening, so its button is clicked only when the
        // screen text contains it.
        if (TestGame.run("screen").contains("知道了")) TestGame.run("click 200 145");
        // The shop's "+" opens the inventory; the first slot is picked and Enter lists it.
        TestGame.run("click 176 42", "click 190 63", "key 257");
        TestGame.run("as PhoneApiBuyer", "give yum:phone", "use", "click 179 35", "click 300 123", "type phoneapiseller",
                "click 244 60");
        // Both inventories are printed into one output, so the check needs a single keyboard in
        // slot 0 and one in slot 1.
        String out = TestGame.run("inv", "as PhoneApiSeller", "hold 1", "use", "click 179 35", "click 300 123",
                "type phoneapiseller", "click 224 60", "inv");
        assertTrue(out.contains("[inv] 1 yum:keyboard x1") && out.contains("[inv] 0 yum:keyboard x1"), out);
        // List equality also checks order, so the events must arrive as added, then purchased,
        // then removed.
        assertEquals(List.of("added", "purchased 1", "removed"), seen, out);
        // Listed with a price: "+", the first slot, List, 2.00, OK.
        String priced = TestGame.run("close", "use", "click 179 35", "click 176 42", "click 190 63", "click 215 212", "click 255 68",
                "key 259", "key 259", "key 259", "key 259", "type 2", "click 295 184", "inv", "close");
        // Exactly one more "added" is expected, because the priced listing is neither bought nor
        // removed here.
        assertEquals(List.of("added", "purchased 1", "removed", "added"), seen, priced);
    }

    /**
     * Records an event by name and appends the quantity when it is non-zero, so a purchase of 1
     * reads "purchased 1"; added and removed pass 0.
     */
    private static void note(List<String> seen, String what, String seller, int quantity) {
        if ("PhoneApiSeller".equals(seller)) seen.add(quantity == 0 ? what : what + " " + quantity);
    }
}
