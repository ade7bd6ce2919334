/*
 * Opens a menu on an old computer block entity that holds no slots. It keeps only the entity and
 * its location, and checks that the player is still near the block.
 */
package yum.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import yum.blockentity.OldComputerBlockEntity;
import yum.init.YumModBlocks;
import yum.init.YumModMenus;

public class ComputerMenu extends AbstractContainerMenu {
    public final OldComputerBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;

    public ComputerMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        // Fetches the block entity at the block position read from the extra data; it must be an
        // OldComputerBlockEntity for the cast to succeed.
        this(id, playerInv, playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    public ComputerMenu(int id, Inventory playerInv, BlockEntity entity) {
        super(YumModMenus.COMPUTER_MENU.get(), id);
        blockEntity = ((OldComputerBlockEntity) entity);
        levelAccess = ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_());
    }


    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(levelAccess, player, YumModBlocks.OLD_COMPUTER.get());
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        // With no slots, shift-clicking never moves anything.
        return ItemStack.f_41583_;
    }
}
