/*
 * Checks gift boxes through scripted sessions. Items used on a placed open box go inside and raise
 * its level, a tie turns it into the sealed block, and shears give the contents back and reopen
 * it. Breaking a sealed box yields an item that carries the contents in its BlockEntityTag. The
 * second run in the first test continues the same player's session, so its slot numbers follow
 * from the earlier gives and pickups.
 */
package yum.blocks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** An open gift box is filled and tied; shears open it, a broken sealed box carries its contents. */
class GiftBoxTest {

    @Test
    void fillTieShearAndUnwrap() {
        // Slot 0 holds the open boxes, slot 1 five candy canes, slot 2 the ties, slot 3 one chips
        // and slot 4 the shears. Candy canes and then chips go in, the tie seals the box, and the
        // shears reopen it.
        String out = TestGame.run("as BlockGus", "give yum:gift_1_open 2", "give yum:candycane 5", "give yum:christmas_gift_box_tie 2",
                "give yum:chips_1", "give minecraft:shears", "place 500 0 0",
                "hold 1", "useon 500 0 0", "hold 3", "useon 500 0 0", "block 500 0 0",
                "hold 2", "useon 500 0 0", "block 500 0 0", "hold 4", "useon 500 0 0", "block 500 0 0");
        // Two stacks inside give level=2.
        assertTrue(out.contains("[block] Block{yum:gift_1_open}[facing=north,waterlogged=false,level=2]"), out);
        assertTrue(out.contains("[block] Block{yum:gift_1}[facing=north,waterlogged=false]"), out);
        assertTrue(out.contains("[pickup] yum:candycane x5\n[pickup] yum:chips_1 x1"), out);
        // After shearing, the box is open again at level 0 with an empty item list.
        assertTrue(out.contains("[block] Block{yum:gift_1_open}[facing=north,waterlogged=false,level=0] {Items:{Items:[]"), out);

        out = TestGame.run("hold 1", "useon 500 0 0", "hold 2", "useon 500 0 0", "break 500 0 0", "inv");
        // The dropped sealed box carries the five candy canes, and the assertFalse rules out a
        // plain copy without that tag.
        assertTrue(out.contains("[pickup] yum:gift_1 x1 {BlockEntityTag:{Items:{Items:[{Count:5b,Slot:0,id:\"yum:candycane\"}]"), out);
        assertFalse(out.contains("[pickup] yum:gift_1 x1\n"), out);
        // The sealed box lands in slot 1, which emptied when the canes went in; using it gives the
        // canes back and uses up the box.
        out = TestGame.run("hold 1", "use", "inv");
        assertTrue(out.contains("yum:candycane x5"), out);
        assertFalse(out.contains("yum:gift_1 "), out);
    }

    @Test
    void anEmptyBoxCannotBeTiedAndBreaksIntoItself() {
        // A tie used on an empty box is refused: the block stays open, breaking it drops the open
        // box, and the tie count stays at 1.
        String out = TestGame.run("as BlockGil", "give yum:gift_3_open", "give yum:christmas_gift_box_tie", "place 501 0 0",
                "hold 1", "useon 501 0 0", "block 501 0 0", "break 501 0 0", "inv");
        assertTrue(out.contains("[block] Block{yum:gift_3_open}"), out);
        assertTrue(out.contains("[inv] 0 yum:gift_3_open x1"), out);
        assertTrue(out.contains("[inv] 1* yum:christmas_gift_box_tie x1"), out);
    }
}
