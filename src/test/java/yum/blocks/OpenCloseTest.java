/*
 * Checks opening and closing through inventory lines. The first use swaps soda_1 for sodao_1 with
 * no tag, a second use drinks once, and sneak-use swaps back to soda_1 while keeping drinks:1.
 * Chips are not closeable, so a sneak-use after opening takes a bite instead.
 */
package yum.blocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** Using an unopened snack or drink opens it; sneak-use closes a closeable opened drink again. */
class OpenCloseTest {

    @Test
    void openDrinkAndCloseItAgain() {
        String out = TestGame.run("as BlockOli", "give yum:soda_1", "use", "inv", "use", "inv", "sneak on", "use", "inv", "sneak off");
        assertTrue(out.contains("[inv] 0* yum:sodao_1 x1\n"), out);
        assertTrue(out.contains("[inv] 0* yum:sodao_1 x1 {drinks:1}"), out);
        assertTrue(out.contains("[inv] 0* yum:soda_1 x1 {drinks:1}"), out);
    }

    @Test
    void sneakUseOfAnOpenedSnackThatIsNotCloseableEatsIt() {
        // christmas_chocolate is in slot 0 and chips_1 in slot 1, so the sneak-use acts on the
        // opened chips.
        String out = TestGame.run("as BlockOla", "give yum:christmas_chocolate", "use", "inv", "give yum:chips_1", "hold 1", "use",
                "sneak on", "use", "inv", "sneak off");
        assertTrue(out.contains("[inv] 0* yum:christmas_chocolate_open x1"), out);
        assertTrue(out.contains("[inv] 1* yum:chipso_1 x1 {bites:1}"), out);
    }
}
