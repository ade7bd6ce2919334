/*
 * Mixes scripted sessions with direct reads of the server-side player, so it can set hunger and
 * read food level and active effects. Before eating, the player is given a tag with foodLevel 10,
 * so each bite's gain shows instead of being lost at a full bar. Effects are cleared before a last
 * bite, so the assertion shows that this bite applied them itself.
 */
package yum.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.init.YumModItems;

/** Each finished use counts a bite, feeds and applies the configured effects; the last bite leaves a leftover. */
class MultiBiteTest {

    /**
     * Returns the ServerPlayer the running test server holds under the given name, so its state
     * can be read and changed outside the command script.
     */
    private static ServerPlayer player(String name) {
        return TestGame.game().server().m_6846_().m_11255_(name);
    }

    private static String effects(ServerPlayer player) {
        // Collects the registry names of all active effects and sorts them, so the comparison does
        // not depend on effect order.
        return player.m_21220_().stream().map(e -> String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_()))).sorted().toList().toString();
    }

    @Test
    void bitesFeedApplyEffectsAndLeaveTheLeftover() {
        String out = TestGame.run("as BlockEve", "give yum:christmas_chocolate_open");
        ServerPlayer eve = player("BlockEve");
        CompoundTag hungry = new CompoundTag();
        // A food level of 10 leaves room for each bite's gain to show.
        hungry.m_128405_("foodLevel", 10);
        eve.m_36324_().m_38715_(hungry);
        out = TestGame.run("use", "inv", "tooltip");
        assertTrue(out.contains("[inv] 0* yum:christmas_chocolate_open x1 {bites:1}"), out);
        assertTrue(out.contains("BiteTooltipComponent[bites=1, maxUses=5]"), out);
        // The bites item property, read from the client player's main-hand stack, returns the bite
        // count, which is 1 here.
        assertEquals(1f, ItemProperties.getProperty(YumModItems.CHRISTMAS_CHOCOLATE_OPEN.get(), new ResourceLocation("yum", "bites"))
                .unclampedCall(Minecraft.m_91087_().f_91074_.m_21205_(), null, null, 0));
        // 10 plus one per bite gives 11.
        assertEquals(11, eve.m_36324_().m_38702_());
        assertEquals("[minecraft:luck, minecraft:regeneration]", effects(eve));

        // The last bite of a single item still applies the effects, and the opened chocolate's leftover takes its slot.
        out = TestGame.run("use", "use", "use", "inv");
        assertTrue(out.contains("{bites:4}"), out);
        eve.m_21220_().clear();
        out = TestGame.run("use", "inv");
        assertTrue(out.contains("[inv] 0* yum:christmas_chocolate_open_item x1"), out);
        // Five bites in all: 10 + 5 = 15.
        assertEquals(15, eve.m_36324_().m_38702_());
        assertEquals("[minecraft:luck, minecraft:regeneration]", effects(eve));

        // The ice cream goes to slot 1: two uses give bites:2, and the third leaves a cone.
        out = TestGame.run("give yum:icecream_1", "hold 1", "use", "use", "inv");
        assertTrue(out.contains("[inv] 1* yum:icecream_1 x1 {bites:2}"), out);
        out = TestGame.run("use", "inv");
        assertTrue(out.contains("[inv] 1* yum:cone x1"), out);
    }

    @Test
    void theLastBiteOfAPlainMultiBiteFoodAppliesItsEffects() {
        TestGame.run("as BlockEli", "give yum:chipso_1", "use", "use");
        ServerPlayer eli = player("BlockEli");
        // Clears the effects of the first two bites, so any resistance seen afterwards comes from
        // the last one.
        eli.m_21220_().clear();
        String out = TestGame.run("use", "inv");
        // The stack is gone after the third use.
        assertTrue(!out.contains("yum:chipso_1"), out);
        assertEquals("[minecraft:resistance]", effects(eli));
    }

    @Test
    void anOpenedChocolateIsUsedUpAndFeeds() {
        TestGame.run("as BlockEla", "give yum:chocolateo_1 2");
        ServerPlayer ela = player("BlockEla");
        CompoundTag hungry = new CompoundTag();
        hungry.m_128405_("foodLevel", 10);
        ela.m_36324_().m_38715_(hungry);
        String out = TestGame.run("use", "inv");
        assertTrue(out.contains("[inv] 0* yum:chocolateo_1 x1"), out);
        // One use takes one of the two chocolates and raises food from 10 to 14.
        assertEquals(14, ela.m_36324_().m_38702_());
    }
}
