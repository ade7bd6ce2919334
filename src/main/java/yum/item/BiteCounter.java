/*
 * Reads, raises and resets the bite count, tests it against maxUses, and passes both numbers to
 * the tooltip.
 */
package yum.item;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import yum.client.tooltip.BiteTooltipComponent;

/**
 * Counts the bites taken from a stack, kept as an int in the stack's tag under nbtKey.
 */
public class BiteCounter {
    private final String nbtKey;
    private final int maxUses;

    public BiteCounter(String nbtKey, int maxUses) {
        this.nbtKey = nbtKey;
        this.maxUses = maxUses;
    }

    public BiteCounter() {
        this("bites", 3);
    }

    public int getCurrentBites(ItemStack stack) {
        // A stack with no tag counts as 0 bites, and reading never writes a tag.
        return stack.m_41782_() ? stack.m_41783_().m_128451_(nbtKey) : 0;
    }

    public void incrementBites(ItemStack stack) {
        stack.m_41784_().m_128405_(nbtKey, getCurrentBites(stack) + 1);
    }

    public boolean isMaxUsesReached(ItemStack stack) {
        // With the default limit of 3, the third increment makes this true, and it stays true for
        // any count past the limit.
        return getCurrentBites(stack) >= maxUses;
    }

    public void resetBites(ItemStack stack) {
        stack.m_41784_().m_128405_(nbtKey, 0);
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // The Optional is always present, even at 0 bites.
        return Optional.of(new BiteTooltipComponent(getCurrentBites(stack), maxUses));
    }
}
