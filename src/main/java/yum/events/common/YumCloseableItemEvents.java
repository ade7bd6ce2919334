/*
 * Handles Forge right-click-item events. When the player passes the m_6047_ check, the held stack
 * is non-empty and closeable, and ItemConversionHandler maps its item back to an original, the
 * event is cancelled with SUCCESS. Then, unless the level's m_5776_ check is true, one original
 * item carrying a copy of the stack's tag goes into the hand and a sound plays.
 */
package yum.events.common;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yum.api.effects.YumEffectsApi;
import yum.effects.handlers.ItemConversionHandler;

/**
 * The annotation registers the static onRightClick on the FORGE bus for the "yum" mod, so no
 * instance is created.
 */
@Mod.EventBusSubscriber(modid = "yum", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class YumCloseableItemEvents {
    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem e) {
        Player p = e.getEntity();
        if (p == null) return;
        // Only when sneaking
        if (!p.m_6047_()) return;

        ItemStack stack = e.getItemStack();
        if (stack == null || stack.m_41619_()) return;

        if (!YumEffectsApi.isCloseable(stack)) return;

        // Find the original item from conversion
        Item original = ItemConversionHandler.getOriginalItem(stack.m_41720_());
        // Every early return comes before the cancel, so items that fail any check keep their
        // default right-click handling.
        if (original == null) return;

        // Cancel default handling
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);

        // The cancellation above is set whether or not this check is true, so both branches
        // suppress the default use. Only the false branch replaces the item and plays the sound.
        if (e.getLevel().m_5776_()) return;

        // Produce exactly one original item and swap hand
        ItemStack out = new ItemStack(original, 1);
        // Copy tag
        if (stack.m_41782_()) out.m_41751_(stack.m_41783_().m_6426_());
        // A null hand falls back to MAIN_HAND, so the replacement always targets a concrete slot.
        p.m_21008_(e.getHand() == null ? InteractionHand.MAIN_HAND : e.getHand(), out);

        // Play sound
        e.getLevel().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12013_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
