/*
 * Keeps clients' bank data current: on server start it reloads currency data from the level
 * returned by m_129783_. On each player login it sends that player a BankSyncS2C with their
 * balance, then the ordered currency list. The two send helpers let other code push the currency
 * list to one player or to all players. mapError turns a BankService.Result into a GUI translation
 * key.
 */
package yum.network.handlers;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import yum.app.bank.BankCurrencyManager;
import yum.app.bank.BankService;
import yum.core.network.NetworkManager;
import yum.network.packets.bank.BankCurrencySyncS2C;
import yum.network.packets.bank.BankSyncS2C;

@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BankPacketHandler {
    public static void broadcastCurrenciesAll(ServerLevel level) {
        if (level == null) return;
        // ensureLoaded runs before getCurrenciesOrdered in each send path, so the list is read
        // only after the manager has been asked to load it for that level.
        BankCurrencyManager.ensureLoaded(level);
        NetworkManager.CHANNEL.send(PacketDistributor.ALL.noArg(), new BankCurrencySyncS2C(BankCurrencyManager.getCurrenciesOrdered(level)));
    }
    public static void sendCurrenciesTo(ServerPlayer p) {
        if (p == null) return;
        ServerLevel level = p.m_284548_();
        BankCurrencyManager.ensureLoaded(level);
        NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new BankCurrencySyncS2C(BankCurrencyManager.getCurrenciesOrdered(level)));
    }
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            ServerLevel level = sp.m_284548_();
            BankCurrencyManager.ensureLoaded(level);
            // The balance is sent before the currency list. sendCurrenciesTo then calls
            // ensureLoaded again on the same level.
            NetworkManager.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BankSyncS2C(BankService.getBalance(sp)));
            sendCurrenciesTo(sp);
        }
    }
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent e) {
        MinecraftServer server = e.getServer();
        ServerLevel overworld = server.m_129783_();
        // Skips the reload when m_129783_ returns null, so no currency data is reloaded at start
        // in that case.
        if(overworld != null) {
            BankCurrencyManager.reload(overworld);
        }
    }
    public static String mapError(BankService.Result r) {
        return switch (r) {
            case INVALID_RATE -> "gui.yum.bank.error.invalid_rate";
            case INSUFFICIENT_BALANCE -> "gui.yum.bank.error.insufficient_balance";
            case INVENTORY_FULL -> "gui.yum.bank.error.inventory_full";
            case TARGET_OFFLINE -> "gui.yum.bank.error.target_offline";
            case INSUFFICIENT_CURRENCY -> "gui.yum.bank.error.insufficient_currency";
            // Any result not listed gets gui.yum.unknown, so a new BankService.Result value needs
            // its own case here to show a specific message.
            default -> "gui.yum.unknown";
        };
    }
}
