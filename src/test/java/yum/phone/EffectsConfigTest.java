/*
 * Edits the item-effects TOML under the test run directory, reloads it by command, and checks
 * which effects a player gets from eating opened chips. The first pass uses a valid custom rule,
 * the second a file that fails to parse. The finally block writes the saved defaults back, deletes
 * the backup and reloads, so later tests see the original rules.
 */
package yum.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** config/yum-item-effects.toml is read again by /yum effects reload; a broken file gives way to the defaults. */
class EffectsConfigTest {

    private static final Path FILE = TestGame.RUN.resolve("config/yum-item-effects.toml");

    @Test
    void anEditedRuleChangesEatingAndABrokenFileIsMovedAside() throws IOException {
        // Starting the game first makes sure the config file exists before its default text is
        // read.
        TestGame.game();
        String defaults = Files.readString(FILE);
        try {
            Files.writeString(FILE, "[[rule]]\nid = \"chips_1\"\nmatch.item = \"yum:chipso_1\"\neffects = \"minecraft:speed,5,1\"\n");
            String out = TestGame.run("as PhoneEaterA", "/yum effects reload", "give yum:chipso_1", "use");
            assertTrue(out.contains("[chat] 已重载 yum-item-effects.toml"), out);
            // The rule's 5 becomes 100 in this listing, and its 1 stays 1.
            assertEquals(List.of("minecraft:speed 100 1"), effects("PhoneEaterA"));

            // A truncated table header makes the file unparseable.
            Files.writeString(FILE, "[[rule\nid = ");
            TestGame.run("as PhoneEaterB", "/yum effects reload", "give yum:chipso_1", "use");
            // The broken text is kept beside the file as a .bak and the defaults are written back,
            // so PhoneEaterB gets the default resistance effect.
            assertEquals("[[rule\nid = ", Files.readString(FILE.resolveSibling("yum-item-effects.toml.bak")));
            assertEquals(defaults, Files.readString(FILE));
            assertEquals(List.of("minecraft:resistance 600 0"), effects("PhoneEaterB"));
        } finally {
            Files.writeString(FILE, defaults);
            Files.deleteIfExists(FILE.resolveSibling("yum-item-effects.toml.bak"));
            TestGame.run("/yum effects reload");
        }
    }

    /**
     * Lists a player's active effects as the registry key followed by the effect's two numeric
     * values, separated by spaces.
     */
    private static List<String> effects(String name) {
        return TestGame.game().server().m_6846_().m_11255_(name).m_21220_().stream()
                .map(e -> ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_()) + " " + e.m_19557_() + " " + e.m_19564_()).toList();
    }
}
