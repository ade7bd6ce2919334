/*
 * Holds no state of its own and only acts as a menu provider. It supplies the translated title
 * "block.yum.old_computer" and, on each open, creates a ComputerMenu over this entity and the
 * opening player's inventory.
 */
package yum.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import yum.init.YumModBlockEntities;
import yum.menu.ComputerMenu;

public class OldComputerBlockEntity extends BlockEntity implements MenuProvider {
    public OldComputerBlockEntity(BlockPos pos, BlockState state) {
        super(YumModBlockEntities.OLD_COMPUTER_BE.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.yum.old_computer");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // A new menu is built on every call, so several players each get their own ComputerMenu
        // over the same entity.
        return new ComputerMenu(id, inventory, this);
    }
}
