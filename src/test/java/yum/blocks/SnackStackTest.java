/*
 * Sneak-using a food on the top face of a block at y -1 places a snack_stack at y 0. Its block
 * entity keeps Count and Max, and the level state tracks Count - 1. A plain use with the food adds
 * one, and a plain use with an empty hand takes one back into the held slot.
 */
package yum.blocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** A food sneak-used on a block is placed as a snack stack, added to up to its maximum, taken back and broken. */
class SnackStackTest {

    @Test
    void placeAddTakeAndBreak() {
        // Placing uses one jelly and two adds reach Max 3. The third add is refused, so 5 - 3 = 2
        // remain in slot 0, and slot 1 is left empty for taking.
        String out = TestGame.run("as BlockSam", "give yum:jelly_1 5", "sneak on", "useon 510 -1 0", "sneak off", "block 510 0 0",
                "useon 510 0 0", "useon 510 0 0", "useon 510 0 0", "block 510 0 0", "inv",
                "hold 1", "useon 510 0 0", "block 510 0 0", "break 510 0 0", "inv");
        assertTrue(out.contains("[block] Block{yum:snack_stack}[facing=north,waterlogged=false,level=0,sub=0,open=false,snack=jelly] {Count:1,Max:3"), out);
        assertTrue(out.contains("level=2,sub=0,open=false,snack=jelly] {Count:3,Max:3"), out);
        assertTrue(out.contains("[inv] 0* yum:jelly_1 x2"), out);
        assertTrue(out.contains("level=1,sub=0,open=false,snack=jelly] {Count:2,Max:3"), out);
        // Breaking the stack of two drops two single items, which join the one taken earlier to
        // make three in slot 1.
        assertTrue(out.contains("[pickup] yum:jelly_1 x1\n[pickup] yum:jelly_1 x1\n"), out);
        assertTrue(out.contains("[inv] 1* yum:jelly_1 x3"), out);
    }

    @Test
    void takingTheLastOneRemovesTheBlock() {
        // Taking one from a Count 1 stack removes the block and puts the jelly into the empty slot
        // 1.
        String out = TestGame.run("as BlockSue", "give yum:jelly_2", "sneak on", "useon 511 -1 0", "sneak off",
                "hold 1", "useon 511 0 0", "block 511 0 0", "inv");
        assertTrue(out.contains("[block] Block{minecraft:air}"), out);
        assertTrue(out.contains("[inv] 1* yum:jelly_2 x1"), out);
    }

    @Test
    void aSneakUseAgainstATakenSpotPlacesNothingFurtherOut() {
        // The cola is sneak-used on the same face as the jelly. The spot above is taken and
        // nothing goes to y 1 either, so the cola stays in slot 1.
        String out = TestGame.run("as BlockSid", "give yum:jelly_1", "give yum:canned_cola_1", "sneak on", "useon 512 -1 0",
                "hold 1", "useon 512 -1 0", "sneak off", "block 512 1 0", "inv");
        assertTrue(out.contains("[block] Block{minecraft:air}"), out);
        assertTrue(out.contains("[inv] 1* yum:canned_cola_1 x1"), out);
    }
}
