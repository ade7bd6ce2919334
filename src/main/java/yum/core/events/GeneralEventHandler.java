/*
 * Server-side event handlers that register an operator-gated /yum effects reload command, which
 * rereads RuleConfig and replies to the sender, and that flush OfflinePlayerDataStore when the
 * server stops and when the overworld unloads.
 */
package yum.core.events;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yum.common.OfflinePlayerDataStore;
import yum.effects.config.RuleConfig;

/**
 * General server events (commands + persistence safety).
 */
public class GeneralEventHandler {

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent e) {
        // The permission check sits on the root node, so it gates every subcommand beneath yum,
        // including effects reload.
        e.getDispatcher().register(
            Commands.m_82127_("yum")
                .requires(src -> src.m_6761_(2)) // OP2+
                .then(Commands.m_82127_("effects")
                    .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            RuleConfig.reload();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("已重载 yum-item-effects.toml"), true);
                            // Returning 1 reports one successful execution to the command
                            // dispatcher.
                            return 1;
                        })
                    )
                )
        );
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent e) {
        // Persist all offline cached players on shutdown.
        OfflinePlayerDataStore.flushAll(e.getServer());
    }

    /**
     * Other dimensions are ignored, so unloading several levels triggers a single flush rather
     * than one per level.
     */
    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload e) {
        // Flush when the overworld unloads.
        if (e.getLevel() instanceof ServerLevel sl && sl.m_46472_() == Level.f_46428_) {
            OfflinePlayerDataStore.flushAll(sl.m_7654_());
        }
    }
}
