/*
 * Registers the yumshop command with two subcommands, renovate and reload, on the Forge command
 * event. Both resolve the server's m_129783_ level, falling back to the executing level when that
 * is null. They then run SystemShopLoader on it, broadcast all listings through ShopPacketHandler,
 * and send feedback to the source. renovate calls apply and reload calls applyForce.
 */
package yum.app.shop;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yum.network.handlers.ShopPacketHandler;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShopCommands {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {
        e.getDispatcher().register(
            Commands.m_82127_("yumshop")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("renovate")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            ServerLevel overworld = level.m_7654_().m_129783_();
                            ServerLevel target = overworld != null ? overworld : level;
                            // Loading must finish before the broadcast so that clients receive the
                            // updated listings.
                            SystemShopLoader.apply(target);
                                ShopPacketHandler.broadcastListingsAll(target);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Applied system shop config globally"), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            ServerLevel overworld = level.m_7654_().m_129783_();
                            ServerLevel target = overworld != null ? overworld : level;
                            // Same flow as renovate, differing only in calling applyForce.
                            SystemShopLoader.applyForce(target);
                                ShopPacketHandler.broadcastListingsAll(target);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Reloaded yum_system_shop.json"), true);
                            return 1;
                        }))
        );
    }
}
