/*
 * Boots the shared test game and checks what loading left behind: every deferred register filled,
 * the network channel's message count, the item effects config file and the four root commands. A
 * second test checks which items each of the two tabs holds.
 */
package yum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

import yum.core.network.NetworkManager;
import yum.init.YumModBlockEntities;
import yum.init.YumModBlockItems;
import yum.init.YumModBlocks;
import yum.init.YumModItems;
import yum.init.YumModMenus;
import yum.init.YumModTabs;

/** The mod loads as the game loads it. */
class LoadTest {

    @Test
    void theModLoadsAndRegistersEverything() {
        // The server is kept for the command check below; game() boots the game only on its first
        // call in a run.
        var server = TestGame.game().server();
        assertTrue(ModList.get().isLoaded("yum"));
        // Each of the six registers must have entries and every entry must resolve; a failure
        // names the entry's id.
        for (DeferredRegister<?> register : List.of(YumModItems.REGISTRY, YumModBlocks.REGISTRY, YumModBlockItems.REGISTRY,
                YumModBlockEntities.REGISTRY, YumModMenus.REGISTRY, YumModTabs.REGISTRY)) {
            assertFalse(register.getEntries().isEmpty());
            for (RegistryObject<?> entry : register.getEntries()) assertNotNull(entry.get(), entry.getId().toString());
        }
        // The count follows the registerMessage calls made during loading, so adding or removing a
        // packet means changing 44.
        assertEquals(44, NetworkManager.CHANNEL.messageCount());
        assertTrue(Files.exists(TestGame.RUN.resolve("config/yum-item-effects.toml")));
        // Takes the root node of the command tree reached through the server, so each name can be
        // checked as a direct child.
        var root = server.m_129892_().m_82094_().getRoot();
        for (String command : List.of("yum", "yumbank", "bank", "yumshop")) assertNotNull(root.getChild(command), command);
    }

    @Test
    void theTabsListTheModsItemsAndTheCartonBoxIsForTrading() {
        // Called only to make sure the game is booted before the tab contents are read.
        TestGame.game();
        List<ItemStack> yum = List.copyOf(YumModTabs.YUM.get().m_260957_());
        List<ItemStack> trading = List.copyOf(YumModTabs.YUM_TRADING.get().m_260957_());
        assertTrue(yum.stream().anyMatch(s -> s.m_41720_() == YumModItems.CHIPS_1.get()));
        assertTrue(trading.stream().anyMatch(s -> s.m_41720_() == YumModItems.PHONE.get()));
        assertTrue(trading.stream().anyMatch(s -> s.m_41720_() == YumModBlockItems.CARTON_BOX.get()));
        assertFalse(yum.stream().anyMatch(s -> s.m_41720_() == YumModBlockItems.CARTON_BOX.get()));
    }
}
