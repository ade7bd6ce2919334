// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        // Returns null for a menu built without a type, as InventoryMenu here, whereas the game
        // throws UnsupportedOperationException.
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    // The carried stack goes back to the player's inventory (or is dropped) when the menu closes.
    public void m_6877_(Player player) {
        if (!carried.m_41619_() && !player.m_9236_().f_46443_) {
            player.m_150109_().m_36054_(carried);
            if (!carried.m_41619_()) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * Does nothing here, whereas the game sends changed slots and the carried stack to the client.
     */
    public void m_38946_() {
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    // Merges the stack into matching stacks of slots [start, end), then into the first empty slot that takes it.
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int max = slot.m_5866_(target);
                    int total = target.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    // A slot click: PICKUP (button 0 whole stack, 1 one item / half) and QUICK_MOVE; slot -999 is outside the window.
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || !f_38839_.get(slotId).m_8010_(player)) {
                return;
            }
            Slot slot = f_38839_.get(slotId);
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        // Every other click type, such as swap, clone, throw, pick-up-all or drag, is ignored
        // here, whereas the game handles each.
        if (type != ClickType.PICKUP) {
            return;
        }
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        if (slotId == -999) {
            if (!carried.m_41619_()) {
                player.m_36176_(action == ClickAction.PRIMARY ? carried : carried.m_41620_(1), true);
                if (action == ClickAction.PRIMARY) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (slotId < 0) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack slotStack = slot.m_7993_();
        ItemStack held = carried;
        if (held.m_41720_().m_142207_(held, slot, action, player)
                || slotStack.m_41720_().m_142305_(slotStack, held, slot, action, player, new SlotAccess() {})) {
            return;
        }
        if (slotStack.m_41619_()) {
            if (!held.m_41619_()) {
                m_142503_(slot.m_150656_(held, action == ClickAction.PRIMARY ? held.m_41613_() : 1));
            }
        } else if (slot.m_8010_(player)) {
            if (held.m_41619_()) {
                int count = action == ClickAction.PRIMARY ? slotStack.m_41613_() : (slotStack.m_41613_() + 1) / 2;
                m_142503_(slot.m_150647_(count, Integer.MAX_VALUE, player));
            } else if (slot.m_5857_(held)) {
                if (ItemStack.m_150942_(slotStack, held)) {
                    m_142503_(slot.m_150656_(held, action == ClickAction.PRIMARY ? held.m_41613_() : 1));
                } else if (held.m_41613_() <= slot.m_5866_(held)) {
                    slot.m_5852_(held);
                    m_142503_(slotStack);
                }
            } else if (ItemStack.m_150942_(slotStack, held)) {
                ItemStack taken = slot.m_150647_(slotStack.m_41613_(), held.m_41741_() - held.m_41613_(), player);
                held.m_41769_(taken.m_41613_());
            }
        }
        slot.m_6654_();
    }
}
