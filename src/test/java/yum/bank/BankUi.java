package yum.bank;

import yum.TestGame;
import yum.app.bank.BankService;

/** Where the bank screens draw their controls, and the way a player reaches them. */
final class BankUi {
    /** Phone in hand (first item given) -> home -> bank app. */
    static final String[] PHONE = {"use", "click 222 60"};
    /** Bank app: deposit and withdraw screens; on them, the first row's field and OK. */
    static final String DEPOSIT = "click 165 46", WITHDRAW = "click 234 38", ROW1 = "click 200 100", OK = "click 185 188";
    /** Desktop BankUI: tabs, first row, the tab's button, transfer fields. */
    static final String TAB_DEPOSIT = "click 92 40", TAB_WITHDRAW = "click 189 40", TAB_TRANSFER = "click 289 40",
            UI_ROW1 = "click 150 85", UI_BUTTON = "click 200 205", UI_TARGET = "click 150 105", UI_AMOUNT = "click 150 150";

    private BankUi() {
    }

    /**
     * Gives a computer and a main computer (into the empty slots from {@code slot} on), places them at (x,0,0) and
     * (x+2,0,0), binds them, turns the main computer on and opens the desktop's bank.
     */
    static String computer(int x, int slot) {
        return TestGame.run("give yum:computer", "give yum:maincomputer", "hold " + slot, "place " + x + " 0 0",
                "hold " + (slot + 1), "place " + (x + 2) + " 0 0", "sneak on", "useon " + x + " 0 0", "sneak off",
                "useon " + (x + 2) + " 0 0", "sneak on", "useon " + (x + 2) + " 0 0", "sneak off",
                "useon " + (x + 2) + " 0 0", "click 102 28", "click 102 28");
    }

    static long balance(String name) {
        var server = TestGame.game().server();
        long[] out = new long[1];
        server.executeBlocking(() -> out[0] = BankService.getBalance(server.m_6846_().m_11255_(name)));
        return out[0];
    }
}
