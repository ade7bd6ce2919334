package yum.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * 价格提示组件，cents 以分为单位
 */
public record PriceTooltipComponent(long cents) implements TooltipComponent {
}
