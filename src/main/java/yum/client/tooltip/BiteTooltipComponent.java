package yum.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * 咬数提示组件数据
 * 在物品悬停提示框中按 bites 与 maxUses 显示次数图标
 */
public record BiteTooltipComponent(int bites, int maxUses) implements TooltipComponent {
}
