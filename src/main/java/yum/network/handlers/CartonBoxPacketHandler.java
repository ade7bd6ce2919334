/*
 * Handles two carton box requests on the server: renaming a carton box item held in a hand, and
 * taking a box out of a placed carton box block under a given name. Both paths clean the requested
 * name with cleanName and mark the named stack with a boolean tag under NAME_LOCK_KEY.
 * isNameLocked refuses a rename once that tag is set or m_41788_ is true. Each handler queues its
 * work with enqueueWork and marks the packet handled at once, so the checks and edits run later
 * from the work queue.
 */
package yum.network.handlers;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

import yum.block.CartonBoxBlock;
import yum.blockentity.CartonBoxBlockEntity;
import yum.item.CartonBoxItem;
import yum.network.packets.carton.CartonBoxSetNameC2S;
import yum.network.packets.carton.CartonBoxTakeNamedC2S;

public class CartonBoxPacketHandler {
    /**
     * Once this boolean is true in a stack's tag, handleSetName leaves that stack unchanged.
     */
    private static final String NAME_LOCK_KEY = "yum_carton_name_locked";

    public static void handleSetName(CartonBoxSetNameC2S msg, final Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            // handIndex 1 selects the off hand; 0 or any other value falls back to the main hand.
            InteractionHand targetHand = msg.handIndex == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack targetStack = sp.m_21120_(targetHand);
            if (targetStack.m_41619_()) return;
            if (!(targetStack.m_41720_() instanceof CartonBoxItem)) return;
            if (isNameLocked(targetStack)) return;
            String cleaned = cleanName(msg.name);
            if (cleaned.isEmpty()) return;
            // When this flag is set the whole stack is renamed in place, however many items it
            // holds, and the split below is skipped.
            if (sp.m_150110_().f_35937_) {
                targetStack.m_41714_(Component.m_237113_(cleaned));
                lockName(targetStack);
                sp.m_5496_(SoundEvents.f_11871_, 1f, 1f);
                return;
            }
            // For a stack of 5, a copy with count 1 gets the name and lock and the held stack
            // drops to 4. The copy goes to m_36356_, falling back to m_36176_ when that returns
            // false.
            if (targetStack.m_41613_() > 1) {
                ItemStack named = targetStack.m_41777_();
                named.m_41764_(1);
                named.m_41714_(Component.m_237113_(cleaned));
                lockName(named);
                targetStack.m_41774_(1);
                if (!sp.m_36356_(named)) sp.m_36176_(named, false);
            } else {
                targetStack.m_41714_(Component.m_237113_(cleaned));
                lockName(targetStack);
            }
            sp.m_5496_(SoundEvents.f_11871_, 1f, 1f);
        });
        // Runs right after queuing, before the lambda has executed.
        c.setPacketHandled(true);
    }

    public static void handleTakeNamed(CartonBoxTakeNamedC2S msg, final Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            Level level = sp.m_9236_();
            BlockPos pos = msg.pos;
            if (pos == null) return;
            // Rejects the request when m_20275_ to the block centre exceeds 64.0; the centre is
            // each coordinate plus 0.5, so a block at 10, 64, -3 is measured at 10.5, 64.5, -2.5.
            if (sp.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > 64.0D) return;
            BlockEntity be = level.m_7702_(pos);
            if (!(be instanceof CartonBoxBlockEntity boxBe)) return;
            String cleaned = cleanName(msg.name);
            // The name is checked before removeBox, so an empty name after cleaning leaves the
            // block's contents untouched.
            if (cleaned.isEmpty()) return;
            ItemStack removed = boxBe.removeBox();
            if (removed.m_41619_()) return;
            // A removed box that is already locked keeps its existing name. In that case the sent
            // name only serves the empty check above.
            if (!isNameLocked(removed)) {
                removed.m_41714_(Component.m_237113_(cleaned));
                lockName(removed);
            }
            if (!sp.m_36356_(removed)) sp.m_36176_(removed, false);
            int newCount = 0;
            // Counts the non-empty boxes left after removal to decide the block's new state.
            for (ItemStack stack : boxBe.getBoxes()) if (!stack.m_41619_()) newCount++;
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof CartonBoxBlock) {
                if (newCount > 0) {
                    // COUNT is capped at 3, so 5 remaining boxes still show 3; with none left the
                    // block is removed instead, and a block that is no longer a CartonBoxBlock is
                    // not touched.
                    level.m_7731_(pos, state.m_61124_(CartonBoxBlock.COUNT, Math.min(3, newCount)), 3);
                } else {
                    level.m_7471_(pos, false);
                }
            }
            sp.m_5496_(SoundEvents.f_11871_, 1f, 1f);
        });
        c.setPacketHandled(true);
    }

    private static boolean isNameLocked(ItemStack stack) {
        // Any stack for which m_41788_ is true counts as locked, even without the tag.
        if (stack.m_41788_()) return true;
        if (!stack.m_41782_()) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(NAME_LOCK_KEY);
    }

    private static void lockName(ItemStack stack) {
        // Stores the lock flag in the tag from m_41784_, then sets that tag on the stack again
        // with m_41751_.
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(NAME_LOCK_KEY, true);
        stack.m_41751_(tag);
    }

    /**
     * Example: "  §aBox" followed by a bell character (code 7) is trimmed, kept within 64 chars,
     * and loses § to become "aBox" plus the bell, which the loop drops. Truncation happens first,
     * so results can be shorter than 64. Chars above 127 are kept. The final trim removes spaces
     * exposed at the ends, and null or blank input gives an empty string, which both handlers
     * reject.
     */
    private static String cleanName(String raw) {
        if (raw == null) return "";
        String name = raw.trim();
        if (name.isEmpty()) return "";
        if (name.length() > 64) name = name.substring(0, 64);
        name = name.replace("§", "");
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch >= 32 && ch != 127) sb.append(ch);
        }
        return sb.toString().trim();
    }
}
