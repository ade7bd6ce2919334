package yum.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import yum.TestGame;
import yum.app.bank.BankService;

/** The balance is kept in the player's file across logins and a restart, and copied to a respawned player. */
class BankBalanceSavedTest {

    @Test
    void theBalanceStaysWithThePlayer() {
        TestGame.run("as BankSal", "/yumbank add BankSal 700", "leave BankSal", "as BankSal");
        assertEquals(700, BankUi.balance("BankSal"));

        TestGame.game().stopServer();
        TestGame.game().startServer();
        TestGame.run("as BankSal");
        assertEquals(700, BankUi.balance("BankSal"));

        // Respawning makes a new player entity from the old one; the game posts PlayerEvent.Clone.
        var server = TestGame.game().server();
        long[] copied = new long[1];
        server.executeBlocking(() -> {
            ServerPlayer old = server.m_6846_().m_11255_("BankSal");
            ServerPlayer respawned = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
            old.invalidateCaps();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, old, true));
            copied[0] = BankService.getBalance(respawned);
        });
        assertEquals(700, copied[0]);
    }
}
