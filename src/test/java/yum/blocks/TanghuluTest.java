/*
 * Eating steps tanghulu_1 through tanghulu_1_1 and tanghulu_1_2 until nothing is left. In the
 * inventory screen a right-click with a carried stack combines or splits pieces, and the number in
 * the id counts them. A sneak-use places a tanghulu_block whose count state drops by one with each
 * take until the block is gone.
 */
package yum.blocks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** A tanghulu is eaten stage by stage, combined on a slot, placed as a block and taken back piece by piece. */
class TanghuluTest {

    @Test
    void eatCombinePlaceAndTake() {
        String out = TestGame.run("as BlockTom", "give yum:tanghulu_1", "use", "inv", "use", "inv", "use", "inv");
        assertTrue(out.contains("[inv] 0* yum:tanghulu_1_1 x1"), out);
        // The third use eats the last stage, so the inventory line after it is empty.
        assertTrue(out.contains("[inv] 0* yum:tanghulu_1_2 x1\n> use\n> inv\n"), out);

        // In the inventory screen (E), a carried pair right-clicked onto a single makes three.
        out = TestGame.run("give yum:tanghulu_1", "give yum:tanghulu_2", "key 69", "click 151 179", "click 133 179 1", "screen", "close", "inv");
        assertTrue(out.contains("item  133,179  yum:tanghulu_3 x1\ntext"), out);
        assertTrue(out.contains("[inv] 0* yum:tanghulu_3 x1\n"), out);

        // Placing the triple empties slot 0, so takes land there. The first take gives tanghulu_1
        // and leaves count=2; the next two leave air while the pieces merge back into tanghulu_3.
        out = TestGame.run("sneak on", "useon 520 -1 0", "sneak off", "block 520 0 0", "useon 520 0 0", "block 520 0 0", "inv",
                "useon 520 0 0", "useon 520 0 0", "block 520 0 0", "inv");
        assertTrue(out.contains("[block] Block{yum:tanghulu_block}[facing=north,count=3]"), out);
        assertTrue(out.contains("[block] Block{yum:tanghulu_block}[facing=north,count=2]\n> inv\n[inv] 0* yum:tanghulu_1 x1"), out);
        assertTrue(out.contains("[block] Block{minecraft:air}\n> inv\n[inv] 0* yum:tanghulu_3 x1"), out);
    }

    @Test
    void aCarriedTripleSplitsOntoAnEmptySlot() {
        // Picks up the triple from slot 0 and right-clicks once on empty slot 1, leaving one piece
        // there; the carried pair is back in slot 0 after the screen closes.
        String out = TestGame.run("as BlockTia", "give yum:tanghulu_3", "key 69", "click 133 179", "click 151 179 1", "close", "inv");
        assertTrue(out.contains("[inv] 0* yum:tanghulu_2 x1"), out);
        assertTrue(out.contains("[inv] 1 yum:tanghulu_1 x1"), out);
        // Only the output after closing is checked, because the triple appears earlier in the
        // transcript.
        assertFalse(out.substring(out.indexOf("> close")).contains("tanghulu_3"), out);
    }
}
