package yum;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: the booted game runs a command and opens a screen from an item. */
class StartTest {

    @Test
    void aCommandRunsAndAnItemOpensItsScreen() {
        String out = TestGame.run("/yum effects reload", "give yum:phone", "use", "screen", "close");
        assertTrue(out.contains("[chat] 已重载 yum-item-effects.toml"), out);
        assertTrue(out.contains("[screen] yum.gui.PhoneHomeScreen"), out);
        assertTrue(out.contains("text  222,70  Bank"), out);
    }
}
