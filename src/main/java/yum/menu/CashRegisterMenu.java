/*
 * Builds the cash register's container menu from the player's 36 inventory slots and the block
 * entity's buy, sell and income slots. Each slot starts at (-1000, -1000) so a screen can place it
 * later through setPos. Whether a player can use the register's slots depends on ownership and on
 * the block entity's UI mode byte. The shift-click handler reads the same two values to choose a
 * target range. Closing the menu clears the block's OPEN property and the entity's active user.
 */
package yum.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import yum.block.CashRegisterBlock;
import yum.blockentity.CashRegisterBlockEntity;
import yum.init.YumModBlocks;
import yum.init.YumModMenus;

public class CashRegisterMenu extends AbstractContainerMenu {
    public final CashRegisterBlockEntity blockEntity;
    public final Inventory playerInventory;
    private final ContainerLevelAccess levelAccess;

    /**
     * Reads a block position from the extra data and fetches the block entity at that spot in the
     * player's level; the spot must hold a CashRegisterBlockEntity or the cast in the next
     * constructor throws.
     */
    public CashRegisterMenu(int id, Inventory playerInv, FriendlyByteBuf extraData) {
        this(id, playerInv, playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    public CashRegisterMenu(int id, Inventory playerInv, BlockEntity entity) {
        super(YumModMenus.CASH_REGISTER_MENU.get(), id);
        blockEntity = ((CashRegisterBlockEntity) entity);
        playerInventory = playerInv;
        // Binds the menu to the entity's level and position, which the reach check and the close
        // handler both use.
        levelAccess = ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_());

        int i;
        int j;
        // Adding order fixes the indices the shift-click handler relies on: menu slots 0–26 are
        // player inventory 9–35, 27–35 are the hotbar (0–8), 36–38 buy, 39–41 sell, and 42 onward
        // income.
        for (i = 0; i < 3; ++i) {
            for (j = 0; j < 9; ++j)
                this.m_38897_(new MovableSlot(playerInv, j + i * 9 + 9, -1000, -1000));
        }

        for (i = 0; i < 9; ++i)
            this.m_38897_(new MovableSlot(playerInv, i, -1000, -1000));
        // Listing buy slots — only available to the machine's owner
        for (int slot = 0; slot < 3; ++slot)
            this.m_38897_(new MovableSlotItemHandler(blockEntity.getBuyInv(), slot, -1000, -1000) {
                @Override
                public boolean m_8010_(Player player) {
                    return allowListingSlots(player);
                }

                // Placement receives no player, so it checks the player who owns the inventory
                // this menu was opened with.
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return allowListingSlots(playerInv.f_35978_);
                }
            });

        // Listing sell slots — only available to the machine's owner
        for (int i2 = 0; i2 < 3; ++i2)
            this.m_38897_(new MovableSlotItemHandler(blockEntity.getSellInv(), i2, -1000, -1000) {
                @Override
                public boolean m_8010_(Player player) {
                    return allowListingSlots(player);
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return allowListingSlots(playerInv.f_35978_);
                }
            });

        // Income slots — only available to the machine's owner
        for (int i3 = 0; i3 < blockEntity.getIncomeInv().getSlots(); ++i3)
            this.m_38897_(new MovableSlotItemHandler(blockEntity.getIncomeInv(), i3, -1000, -1000) {
                // The income slot count follows the income handler's size, which is why the
                // shift-click handler takes INC_END from the slot list.
                @Override
                public boolean m_8010_(Player player) {
                    return allowIncomeSlots(player);
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return allowIncomeSlots(playerInv.f_35978_);
                }
            });
    }

    // Whether the player is the owner of the cash register
    public boolean isOwner(Player player) {
        // With no owner set nobody matches, so the owner-only slots stay locked for every player.
        return blockEntity.getOwner() != null && blockEntity.getOwner().equals(player.m_20148_());
    }

    private boolean allowListingSlots(Player player) {
        // Mode 1 unlocks only the listing slots and mode 2 only the income slots; in any other
        // mode even the owner can neither take from nor place into them.
        return isOwner(player) && blockEntity.getUiMode() == 1;
    }

    private boolean allowIncomeSlots(Player player) {
        return isOwner(player) && blockEntity.getUiMode() == 2;
    }

    /**
     * Shift-click handler: returns a copy of the original stack if anything moved, or the empty
     * stack when nothing could move.
     */
    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        Slot sourceSlot = this.f_38839_.get(index);
        if (!sourceSlot.m_6657_()) return ItemStack.f_41583_;
        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();

        int playerInvStart = 0;
        int playerInvEnd = 27;
        int hotbarStart = 27;
        int hotbarEnd = 36;
        // BUY_START to SELL_END (36–41) covers the buy and sell slots together; income runs from
        // 42 to the last slot.
        int INV_SIZE = 36;
        int BUY_START = 36;
        int SELL_END = 42;
        int INC_START = 42;
        int INC_END = this.f_38839_.size();

        // Handle transferring between the container inv and playerInv.
        if (index < INV_SIZE) {
            boolean moved = false;

            // Try shift-click into allowed listing/income slots first, but only if owner
            if (isOwner(playerIn)) {
                // Example: the owner shift-clicks menu slot 5 in mode 1, so the stack tries slots
                // 36–41 first and only goes to the hotbar if nothing fit there.
                byte mode = blockEntity.getUiMode();
                if (mode == 2) {
                    moved = this.m_38903_(sourceStack, INC_START, INC_END, false);
                } else if (mode == 1) {
                    moved = this.m_38903_(sourceStack, BUY_START, SELL_END, false);
                }
            }

            // Otherwise, move between playerInv sections (hotbar <-> main)
            if (!moved) {
                // Main inventory stacks go to the hotbar and hotbar stacks go to the main
                // inventory.
                if (index < playerInvEnd) {
                    if (!this.m_38903_(sourceStack, hotbarStart, hotbarEnd, false)) {
                        return ItemStack.f_41583_;
                    }
                } else {
                    if (!this.m_38903_(sourceStack, playerInvStart, playerInvEnd, false)) {
                        return ItemStack.f_41583_;
                    }
                }
            }
        } else if (index >= INC_START && index < INC_END) {
            // Stacks leaving income or listing slots try the hotbar first, then the main
            // inventory.
            if (!this.m_38903_(sourceStack, hotbarStart, hotbarEnd, false)
                    && !this.m_38903_(sourceStack, playerInvStart, playerInvEnd, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index >= BUY_START && index < SELL_END) {
            if (!this.m_38903_(sourceStack, hotbarStart, hotbarEnd, false)
                    && !this.m_38903_(sourceStack, playerInvStart, playerInvEnd, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        // An emptied slot is set to the empty stack; a partly moved one is only marked changed.
        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }

        // An unchanged count means nothing moved, for example because every target slot was full.
        if (sourceStack.m_41613_() == copyOfSourceStack.m_41613_()) {
            return ItemStack.f_41583_;
        }

        sourceSlot.m_142406_(playerIn, sourceStack);
        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Keeps the menu open only while the block at the stored position is still the cash
        // register and the player stays within reach.
        return m_38889_(levelAccess, player, YumModBlocks.CASH_REGISTER.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Runs against the stored level and position: if the block there is still a cash register
        // with OPEN set, it is closed with flag 3 (block update plus client sync) and a sound
        // plays; the active user is cleared whenever that block is a cash register.
        this.levelAccess.m_39292_((world, pos) -> {
            BlockState state = world.m_8055_(pos);
            if (state.m_60734_() instanceof CashRegisterBlock) {

                if (state.m_61143_(CashRegisterBlock.OPEN)) {
                    world.m_7731_(pos, state.m_61124_(CashRegisterBlock.OPEN, false), 3);
                    world.m_5594_(null, pos, SoundEvents.f_11724_, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
                BlockEntity be = world.m_7702_(pos);
                if (be instanceof CashRegisterBlockEntity activeBe) {
                    activeBe.setActiveUser(null);
                }
            }
        });
    }
}
