/*
 * Adds a price line to the tooltip of any stack whose tag holds a positive long under "yum_price".
 * The value is wrapped in a PriceTooltipComponent. ClientEvents maps that component to
 * ClientPriceTooltipComponent for drawing.
 */
package yum.client;

import com.mojang.datafixers.util.Either;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yum.client.tooltip.PriceTooltipComponent;

@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PriceTooltipEvents {
  @SubscribeEvent
  public static void onGather(RenderTooltipEvent.GatherComponents e) {
    ItemStack stack = e.getItemStack();
    if (stack == null || stack.m_41619_()) return;
    CompoundTag tag = stack.m_41783_();
    if (tag == null) return;
    // The value is read as a count of fen. Zero or a negative value adds nothing, so only priced
    // stacks show the line.
    long fen = tag.m_128454_("yum_price");
    if (fen <= 0) return;
    e.getTooltipElements().add(Either.right(new PriceTooltipComponent(fen)));
  }
}
