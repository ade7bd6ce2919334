/*
 * Drives the phone shop with scripted clicks and keys for several players. The tests cover listing
 * with and without a price, buying, removing, balance and stock limits, client-side tags, and
 * paging of large listings. openShop and balance are helpers that the other shop tests also use.
 * Players and listings persist in the shared TestGame world, so each test uses its own seller
 * names and searches by seller to see only its own rows.
 */
package yum.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import yum.TestGame;
import yum.app.bank.BankService;
import yum.app.shop.ListingRecord;
import yum.app.shop.ShopListdata;
import yum.init.YumModItems;

/** The phone shop (ShopPhoneApp) on typed input. */
class ShopPhoneTest {

    /** Opens the phone's shop app, dismissing the one-time help popup if it shows. */
    static String openShop(String... searchSeller) {
        // Uses the held item and clicks the shop icon, so callers give the phone first to have it
        // in hand.
        String out = TestGame.run("use", "click 190 50", "screen");
        // The popup's click output is appended only when the popup appeared.
        if (out.contains("知道了")) out += TestGame.run("click 213 146");
        // An optional first argument is typed into the seller search box; any further arguments
        // are ignored.
        if (searchSeller.length > 0) out += TestGame.run("click 300 122", "type " + searchSeller[0]);
        return out;
    }

    /**
     * Looks up the named player on the server and returns BankService's balance, in hundredths, so
     * 150 is 1.50.
     */
    static long balance(String name) {
        ServerPlayer sp = TestGame.game().server().m_6846_().m_11255_(name);
        return BankService.getBalance(sp);
    }

    @Test
    void listBuyAndRemoveWithSellerPaidOnlineAndAtLogin() {
        TestGame.run("as ShopAmy", "give yum:phone", "give yum:pricetag 5", "give yum:mouse 2", "give yum:keyboard 3");
        openShop();
        // "+", pick slots 1 and 2 (shift), List, price the first 1.50, OK; then quick-list slot 3 with Enter
        String out = TestGame.run("click 180 40", "click 210 62", "hold-key 340 on", "click 230 62", "hold-key 340 off",
                "click 215 212", "click 255 68", "key 259", "key 259", "key 259", "key 259", "type 1.50", "click 295 184",
                "click 180 40", "click 190 84", "key 257", "inv", "close");
        // After listing, only the phone is left in slot 0, and slots 1 and 3 are empty.
        assertTrue(out.contains("[inv] 0* yum:phone x1") && !out.contains("[inv] 1") && !out.contains("[inv] 3"), out);

        TestGame.run("as ShopBob", "/yumbank add ShopBob 1000", "give yum:phone");
        openShop("ShopAmy");
        out = TestGame.run("screen", "click 245 60", "close");
        assertTrue(out.contains("item  171,58  yum:pricetag x5") && out.contains("item  171,98  yum:keyboard x3"), out);
        // Amy is online, so a sale of one pricetag at 1.50 is paid at once and shows as 150.
        assertEquals(150, balance("ShopAmy"));

        // With the seller gone, the next sale can only be kept as pending income.
        TestGame.run("leave ShopAmy");
        openShop("ShopAmy");
        out = TestGame.run("click 245 60", "screen", "inv", "close");
        // After the second purchase the listing shows 3 pricetags left, and the buyer holds 2.
        assertTrue(out.contains("7.00元") && out.contains("yum:pricetag x3") && out.contains("[inv] 1 yum:pricetag x2"), out);

        TestGame.run("as ShopAmy");
        // The sale made while Amy was offline is credited at login: 150 + 150 = 300.
        assertEquals(300, balance("ShopAmy"));
        openShop("ShopAmy");
        out = TestGame.run("screen", "click 225 80", "inv", "close");
        // Removing the mouse listing returns both mice to slot 1.
        assertTrue(out.contains("3.00元") && out.contains("[inv] 1 yum:mouse x2"), out);
    }

    @Test
    void tooManyOrTooDearShowsThePopupNotAPurchase() {
        TestGame.run("as ShopDan", "give yum:phone", "give yum:pricetag 3");
        openShop();
        // Lists the three pricetags with a typed price of 2.
        TestGame.run("click 180 40", "click 210 62", "click 215 212", "click 255 68", "key 259", "key 259", "key 259", "key 259",
                "type 2", "click 295 184", "close");

        // Eve's 100 is 1.00, below the 2.00 price, so the first attempt must fail on balance.
        TestGame.run("as ShopEve", "/yumbank add ShopEve 100", "give yum:phone");
        openShop("ShopDan");
        // Enter dismisses each popup; after 9 is typed, the next attempt asks for more than the
        // stock of 3.
        String out = TestGame.run("click 245 60", "screen", "key 257", "click 190 60", "screen", "type 9", "click 245 60", "screen", "key 257", "inv", "close");
        assertTrue(out.contains("Balance too low") && out.contains("Exceeds stock"), out);
        assertFalse(out.contains("pricetag x1") || out.contains("[inv] 1"), out);
        // Neither refusal charged the buyer, so the balance is still 100.
        assertEquals(100, balance("ShopEve"));
    }

    @Test
    void tagsCreateRenameAssignHideDeleteAreSaved() throws Exception {
        TestGame.run("as ShopFay", "give yum:phone", "give yum:pricetag 2");
        openShop();
        TestGame.run("click 180 40", "click 210 62", "key 257");
        // search own listings, new tag, rename it (right click), select it, shift-click the row to assign, hide it
        String out = TestGame.run("click 300 122", "type ShopFay", "click 372 142", "click 300 152 1",
                "key 259", "key 259", "key 259", "key 259", "key 259", "type Snacks", "key 257",
                "click 300 152", "hold-key 340 on", "click 190 60", "hold-key 340 off", "click 360 152", "screen");
        // The tag name is cut to "Snack…" in the list, and hiding the tag hides its pricetag row.
        assertTrue(out.contains("> Snack…") && out.contains("Show") && !out.contains("yum:pricetag"), out);
        String saved = Files.readString(TestGame.RUN.resolve("localcache/yum/shop_tags.json"));
        // Tags are saved client-side under localcache, with each assigned listing stored as a
        // 36-character UUID string.
        assertTrue(saved.contains("\"name\": \"Snacks\"") && saved.contains("\"hidden\": true") && saved.matches("(?s).*\"items\": \\[\\s*\"[0-9a-f-]{36}\".*"), saved);

        // Deleting the tag shows the row again and drops the tag from the saved file.
        out = TestGame.run("click 343 152", "screen", "close");
        assertTrue(!out.contains("Snack") && out.contains("item  171,58  yum:pricetag x2"), out);
        assertFalse(Files.readString(TestGame.RUN.resolve("localcache/yum/shop_tags.json")).contains("Snacks"));
    }

    @Test
    void manyListingsArriveInPagesOnLaterTicks() {
        // three listings of ~190 KB each: the first sync packet holds two (512000 budget), a page brings the third
        ServerLevel level = TestGame.game().server().m_129783_();
        ShopListdata data = ShopListdata.get(level);
        List<ListingRecord> big = new ArrayList<>();
        UUID seller = UUID.randomUUID();
        // Listings are added on the server thread, and the returned records are kept so finally
        // can remove them.
        TestGame.game().server().executeBlocking(() -> {
            for (int i = 0; i < 3; i++) {
                ItemStack stack = new ItemStack(YumModItems.PRICETAG.get());
                CompoundTag tag = new CompoundTag();
                for (int k = 0; k < 4; k++) tag.m_128359_("pad" + k, "x".repeat(48_000) + i);
                stack.m_41751_(tag);
                big.add(data.add(seller, "ShopPager", stack, 1));
            }
        });
        try {
            TestGame.run("as ShopGus", "give yum:phone");
            openShop("ShopPager");
            String first = TestGame.run("screen");
            String later = TestGame.run("tick 3", "screen", "close");
            // At first only the rows at y 58 and 78 are shown; the third row at y 98 arrives after
            // three ticks.
            assertTrue(first.contains("item  171,78  yum:pricetag x1") && !first.contains("item  171,98"), first);
            assertTrue(later.contains("item  171,98  yum:pricetag x1"), later);
        } finally {
            TestGame.game().server().executeBlocking(() -> big.forEach(data::remove));
        }
    }

    @Test
    void keysPressedInTheSearchBoxDoNotBuy() {
        TestGame.run("as ShopZed", "give yum:phone", "give yum:pricetag 3");
        openShop();
        TestGame.run("click 180 40", "click 210 62", "key 257", "close");
        TestGame.run("as ShopYan", "/yumbank add ShopYan 1000", "give yum:phone");
        openShop("ShopZed");
        // Down and Enter typed while the search box has focus must not reach the list, so nothing
        // is bought.
        String out = TestGame.run("key 264", "key 257", "inv", "close");
        assertFalse(out.contains("pricetag"), out);
    }
}
