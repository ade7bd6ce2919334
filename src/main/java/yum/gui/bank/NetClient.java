/*
 * Static helpers that each build one client-to-server bank packet from their arguments and send it
 * through the channel returned by NetworkManager.getChannel(). They keep no state, and none of
 * them waits for or returns a reply, so callers such as the bank window read results elsewhere.
 */
package yum.gui.bank;

import java.util.UUID;

import yum.core.network.NetworkManager;
import yum.network.packets.bank.BankSyncRequestC2S;
import yum.network.packets.bank.DepositC2S;
import yum.network.packets.bank.DepositKeyC2S;
import yum.network.packets.bank.TransferC2S;
import yum.network.packets.bank.WithdrawC2S;
import yum.network.packets.bank.WithdrawCurrencyC2S;
import yum.network.packets.bank.WithdrawKeyC2S;

public class NetClient {
    public static void requestSync() {
        NetworkManager.getChannel().sendToServer(new BankSyncRequestC2S());
    }

    public static void deposit(String itemId, int amount) {
        NetworkManager.getChannel().sendToServer(new DepositC2S(itemId, amount));
    }

    public static void depositByKey(String currencyKey, int items) {
        NetworkManager.getChannel().sendToServer(new DepositKeyC2S(currencyKey, items));
    }

    /**
     * Sends a long amount only, unlike the overload below, which sends an item id with an item
     * count as a different packet type.
     */
    public static void withdraw(long amount) {
        NetworkManager.getChannel().sendToServer(new WithdrawC2S(amount));
    }

    public static void withdraw(String itemId, int items) {
        NetworkManager.getChannel().sendToServer(new WithdrawCurrencyC2S(itemId, items));
    }

    public static void withdrawByKey(String currencyKey, int items) {
        NetworkManager.getChannel().sendToServer(new WithdrawKeyC2S(currencyKey, items));
    }

    public static void transfer(UUID target, long amount) {
        NetworkManager.getChannel().sendToServer(new TransferC2S(target, amount));
    }
}
