package yum.trade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** Carton boxes stack, get names, open with shears and carry their contents when closed. */
class CartonBoxTest {
    private static final String[] NAME = {"click 200 118", "type Snacks", "click 253 133"};

    @Test
    void boxesStackAreNamedAndCarryTheirContents() {
        TestGame.run("as TradeCarl", "give yum:carton_box 4", "place 400 0 0", "useon 400 0 0", "useon 400 0 0");
        assertTrue(TestGame.run("block 400 0 0").contains("count=3"));
        // In the air: names the box in hand; on the block with an empty hand: takes the top box named.
        assertTrue(TestGame.run("use", "screen").contains("[screen] yum.gui.CartonBoxNameScreen"));
        TestGame.run(NAME);
        TestGame.run("hold 5", "useon 400 0 0");
        TestGame.run(NAME);
        String out = TestGame.run("inv", "block 400 0 0");
        assertTrue(out.contains("[inv] 0 yum:carton_box x2 {display:{Name:'{\"text\":\"Snacks\"}'},yum_carton_name_locked:1b}"), out);
        assertTrue(out.contains("count=2"), out);
        // A locked box on the block is handed over directly.
        assertTrue(TestGame.run("hold 0", "useon 400 0 0", "block 400 0 0").contains("count=3"));
        out = TestGame.run("hold 5", "useon 400 0 0", "inv", "block 400 0 0");
        assertTrue(out.contains("[inv] 0 yum:carton_box x2 {display") && out.contains("count=2"), out);

        // Shears open a single box; the open carton takes 6 items, gives the last back, and closes.
        TestGame.run("as TradeCarla", "give yum:carton_box", "give minecraft:shears", "give yum:candycane 8",
                "place 400 0 2", "hold 1", "useon 400 0 2", "hold 2");
        for (int i = 0; i < 7; i++) TestGame.run("useon 400 0 2");
        out = TestGame.run("hold 5", "useon 400 0 2", "inv", "hold 6", "sneak on", "useon 400 0 2", "sneak off", "useon 400 0 2");
        assertTrue(out.contains("[inv] 2 yum:candycane x2"), out);
        assertTrue(out.contains("[inv] 5* yum:candycane x1"), out);
        TestGame.run(NAME);
        out = TestGame.run("inv", "hold 0", "place 400 0 2", "hold 1", "useon 400 0 2", "block 400 0 2");
        assertTrue(out.contains("[inv] 0 yum:carton_box x1 {OpenCartonBoxData:{Items:[{Count:1b,Slot:0b,id:\"yum:candycane\"}"), out);
        assertTrue(out.contains("[block] Block{yum:open_carton_box}"), out);
        assertTrue(out.contains("{Count:1b,Slot:4b,id:\"yum:candycane\"}]}"), out);
    }

    @Test
    void shearsLeaveAStackClosedAndAnEmptyNameTakesNothing() {
        TestGame.run("as TradeCora", "give yum:carton_box 2", "give minecraft:shears", "place 400 0 4", "useon 400 0 4");
        String out = TestGame.run("hold 1", "useon 400 0 4", "hold 5", "useon 400 0 4", "screen", "click 253 133", "inv", "block 400 0 4");
        assertTrue(out.contains("[block] Block{yum:carton_box}") && out.contains("count=2"), out);
        assertTrue(out.contains("[screen] yum.gui.CartonBoxNameScreen"), out);
        assertFalse(out.contains("[inv] 5"), out);
    }
}
