/*
 * Drives scripted play sessions through TestGame.run, which runs command strings in order and
 * returns a transcript; each assertion searches it for action-bar messages, opened screens, block
 * states and pickups. Commands act on the player named by the last "as". "hold n" picks the hotbar
 * slot that later "place" and "useon" commands use, so the order of the gives decides which slot
 * holds which item. Each test uses its own player name and its own x coordinates.
 */
package yum.blocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import yum.TestGame;

/** Select a computer, bind it to a main computer, turn that on and open its desktop; breaking either unbinds. */
class ComputerTest {

    @Test
    void selectBindOpenDesktopAndUnbindOnBreak() {
        // Slot 0 holds the computer and slot 1 the main computer, and hold 3 selects an empty slot
        // so useon acts with a bare hand. Sneak-use on 530 selects the computer and a plain use on
        // 531 links it. Sneak-use on 531 turns the main computer on, and a last plain use opens
        // its desktop before 530 is broken.
        String out = TestGame.run("as BlockCal", "give yum:computer", "give yum:maincomputer", "place 530 0 0", "hold 1", "place 531 0 0",
                "hold 3", "sneak on", "useon 530 0 0", "sneak off", "useon 531 0 0", "sneak on", "useon 531 0 0", "sneak off",
                "useon 531 0 0", "screen", "close", "break 530 0 0", "block 531 0 0");
        assertTrue(out.contains("[actionbar] Computer selected. Now use a main computer to link it."), out);
        assertTrue(out.contains("[actionbar] Computer linked to this main computer."), out);
        assertTrue(out.contains("[actionbar] Main computer turned on."), out);
        assertTrue(out.contains("[screen] yum.gui.computer.desktop.MainComputerScreen"), out);
        assertTrue(out.contains("emailicon.png") && out.contains("bankicon.png") && out.contains("shop.png"), out);
        // After 530 is broken, the main computer's tag reads bound_computer:0L, which shows the
        // link was cleared.
        assertTrue(out.contains("[block] Block{yum:maincomputer}[facing=north,waterlogged=false,open=false] {bound_computer:0L}"), out);
    }

    @Test
    void bindingRulesAndBreakingTheMainComputer() {
        // Slot 0 holds two computers, slot 1 the main computer, slot 2 the old computer, and slot
        // 4 is empty. The script uses the unlinked main computer, links 533, tries to link 534 to
        // the same main computer, breaks 535, and finally toggles an old computer at 536 twice.
        String out = TestGame.run("as BlockCid", "give yum:computer 2", "give yum:maincomputer", "give yum:old_computer",
                "place 533 0 0", "place 534 0 0", "hold 1", "place 535 0 0", "hold 4",
                "sneak on", "useon 535 0 0", "sneak off", "useon 535 0 0", "screen",
                "sneak on", "useon 533 0 0", "sneak off", "useon 535 0 0",
                "sneak on", "useon 534 0 0", "sneak off", "useon 535 0 0",
                "break 535 0 0", "block 533 0 0", "sneak on", "useon 533 0 0", "sneak off",
                "hold 2", "place 536 0 0", "hold 4", "sneak on", "useon 536 0 0", "useon 536 0 0", "sneak off");
        assertTrue(out.contains("[actionbar] This main computer is not linked to a computer."), out);
        // A plain use of a main computer that is off opens nothing, so the screen query right
        // after it reports none.
        assertTrue(out.contains("[actionbar] The main computer is turned off. Sneak + use to turn it on.\n> screen\n[screen] none"), out);
        assertTrue(out.contains("[actionbar] This main computer is already linked."), out);
        // After 535 is broken, 533 reads bound_main:0L and a new sneak-use selects it again,
        // showing it was freed.
        assertTrue(out.contains("[block] Block{yum:computer}[facing=north,waterlogged=false] {bound_main:0L}\n> sneak on\n> useon 533 0 0\n[actionbar] Computer selected."), out);
        assertTrue(out.contains("[actionbar] Old computer turned on.\n> useon 536 0 0\n[actionbar] Old computer turned off."), out);
    }

    @Test
    void breakingWithAFullInventoryLeavesTheDropUntilThereIsRoom() {
        // 2304 is 36 stacks of 64, which fills every slot. Placing one leaves 63, and the extra
        // give tops that slot back up to 64, so the broken block's drop finds no room.
        String out = TestGame.run("as BlockFull", "give yum:computer 2304", "place 537 0 0", "give yum:computer", "break 537 0 0",
                "place 538 0 0", "inv");
        // Placing at 538 brings slot 0 down to 63, and the waiting drop then fills it back to 64,
        // as the inv line shows.
        assertTrue(out.contains("> break 537 0 0\n[pickup] yum:computer x1\n> place 538 0 0\n[pickup] yum:computer x1\n> inv\n[inv] 0* yum:computer x64\n"), out);
    }
}
