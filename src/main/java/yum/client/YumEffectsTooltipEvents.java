/*
 * Adds effect information to item tooltips on the client. For a non-empty stack it first notes
 * when the item is an unopened convertible, then asks YumEffectsApi which stack to preview and
 * lists that stack's effects from RuleConfig. When no rule yields effects, three opened noodle
 * items get one hard-coded effect each instead. If no effects are found, nothing is added beyond
 * the unopened note.
 */
package yum.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yum.api.effects.YumEffectsApi;
import yum.effects.config.RuleConfig;

/**
 * Subscribed on the Forge event bus for the client side only, so this tooltip code never runs on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class YumEffectsTooltipEvents
{
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event)
    {
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_())
        {
            return;
        }

        // Kept in a local because it decides both the first tooltip line and the later "effects
        // after open" line.
        boolean unopened = YumEffectsApi.isConvertibleUnopened(stack);
        if (unopened)
        {
            event.getToolTip().add(Component.m_237115_("tooltip.yum.open_to_eat").m_130940_(ChatFormatting.GRAY));
        }
        ItemStack target = YumEffectsApi.getTooltipPreviewTarget(stack);
        java.util.List<net.minecraft.world.effect.MobEffectInstance> instances = RuleConfig.get().getEffects(target, true);
        if (instances.isEmpty())
        {
            // Built-in fallback effects for opened noodle items without a configured rule
            ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(target.m_41720_());
            if (id != null)
            {
                String path = id.m_135815_();
                java.util.List<net.minecraft.world.effect.MobEffectInstance> tmp = new java.util.ArrayList<>(1);
                // Each fallback lasts 20 * 30 = 600 ticks, which is 30 seconds at 20 ticks per
                // second, at amplifier 0. It is not ambient and shows particles and icon. An
                // effect missing from the registry just leaves the list empty.
                if ("crisp_instant_noodles_1_open".equals(path))
                {
                    var eff = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:strength"));
                    if (eff != null) tmp.add(new net.minecraft.world.effect.MobEffectInstance(eff, 20 * 30, 0, false, true, true));
                }
                else if ("crisp_instant_noodles_2_open".equals(path))
                {
                    var eff = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:resistance"));
                    if (eff != null) tmp.add(new net.minecraft.world.effect.MobEffectInstance(eff, 20 * 30, 0, false, true, true));
                }
                else if ("crisp_instant_noodles_3_open".equals(path))
                {
                    var eff = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:fire_resistance"));
                    if (eff != null) tmp.add(new net.minecraft.world.effect.MobEffectInstance(eff, 20 * 30, 0, false, true, true));
                }
                // Replaced even when no path matched, so an unknown item ends with an empty list
                // and the check below returns.
                instances = tmp;
            }
            if (instances.isEmpty())
            {
                return;
            }
        }
        // Compares items rather than stacks, so a preview target of the same item type gets no
        // extra header.
        if (unopened && target.m_41720_() != stack.m_41720_())
        {
            event.getToolTip().add(Component.m_237115_("tooltip.yum.effects_after_open").m_130940_(ChatFormatting.GRAY));
        }
        // The effect list and the live tooltip list go to PotionUtils.m_257410_ with 1.0F as its
        // float argument.
        PotionUtils.m_257410_(instances, event.getToolTip(), 1.0F);
    }
}
