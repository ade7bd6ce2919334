/*
 * Holds one shared copy of the client's last received bank balance and currency list, along with
 * the times they were synced.
 */
package yum.gui.bank;

import java.util.Collections;
import java.util.List;

import yum.app.bank.BankCurrencyManager;

public class BankClientState {
    private static final BankClientState INSTANCE = new BankClientState();
    public static BankClientState get() { return INSTANCE; }

    public long balance = 0;
    public long lastSyncRequestMs = 0;
    public long lastCurrencySyncMs = 0;
    public List<BankCurrencyManager.CurrencyDef> currencies = List.of();

    public void updateBalance(long b) {
        // Negative input is stored as zero, so -5 becomes 0.
        this.balance = Math.max(0, b);
    }

    public void updateCurrencies(List<BankCurrencyManager.CurrencyDef> list) {
        // A null list becomes empty. The read-only wrapper still shows later changes made to the
        // list that was passed in.
        this.currencies = (list == null) ? List.of() : Collections.unmodifiableList(list);
        this.lastCurrencySyncMs = System.currentTimeMillis();
    }
}
