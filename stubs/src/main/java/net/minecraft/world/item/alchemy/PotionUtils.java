// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffectInstance;

public class PotionUtils {
    private static final String[] POTENCY = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    // One line per effect: "<name> [potency] (m:ss)".
    public static void m_257410_(List<MobEffectInstance> effects, List<Component> tooltip, float durationFactor) {
        for (MobEffectInstance effect : effects) {
            MutableComponent line = Component.m_237115_(effect.m_19544_().m_19481_());
            int amplifier = effect.m_19564_();
            if (amplifier > 0) {
                line.m_130946_(" " + (amplifier < POTENCY.length ? POTENCY[amplifier] : String.valueOf(amplifier + 1)));
            }
            int ticks = (int) (effect.m_19557_() * durationFactor);
            if (ticks > 20) {
                int seconds = ticks / 20;
                line.m_130946_(String.format(" (%d:%02d)", seconds / 60, seconds % 60));
            }
            tooltip.add(line);
        }
    }
}
