/*
 * Makes a block item for a gift box that can also be held to open it. m_7203_ always starts the
 * use, and after OPEN_TIME ticks m_5922_ unwraps one box on the side where f_46443_ is false.
 * unwrap reads the "Items" entry under BlockEntityTag into a three-slot ItemStackHandler, gives
 * each non-empty slot to the player and plays two sounds. The tooltip puts the shears line ahead
 * of the inherited lines.
 */
package yum.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public class SealedGiftBoxItem extends BlockItem {
    /**
     * Returned as the use length, so a box opens after this many ticks of holding.
     */
    private static final int OPEN_TIME = 32;

    public SealedGiftBoxItem(Block block, Item.Properties props) { super(block, props); }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.yum.open_with_shears").m_130940_(ChatFormatting.DARK_GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }
    @Override public int  m_8105_(ItemStack stack) { return OPEN_TIME; }      // 32-tick hold

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The use starts unconditionally, even for a box with no saved contents.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Non-player entities get the stack back unchanged.
        if (entity instanceof Player player) {
            if (!level.f_46443_) {
                // unwrap works on a one-item copy, so the held stack is not changed by it and only
                // one box opens even when several are held.
                ItemStack one = stack.m_41777_();
                one.m_41764_(1);
                unwrap(one, level, player);
                // The box is kept when the player's f_35937_ flag is set.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
            }
            return stack;
        }
        return stack;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int ticksLeft) {
        // no-op
    }

    private void unwrap(ItemStack stack, Level level, Player player) {
        // A box with no BlockEntityTag or no Items entry gives nothing and plays no sound, yet
        // m_5922_ still uses it up.
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        if (tag != null && tag.m_128441_("Items")) {
            // The handler is fixed at 3 slots, so the loop visits slots 0 to 2.
            ItemStackHandler handler = new ItemStackHandler(3);
            handler.deserializeNBT(tag.m_128469_("Items"));

            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack s = handler.getStackInSlot(i);
                if (!s.m_41619_()) {
                    // Copies are handed to ItemHandlerHelper.giveItemToPlayer, which drops any
                    // part that does not fit in the inventory.
                    ItemStack copy = s.m_41777_();
                    ItemHandlerHelper.giveItemToPlayer(player, copy); // give contents
                }
            }
            // Both sounds play at the player's position after all contents are handed out.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12639_, SoundSource.PLAYERS, 1.0F, 1.0F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }
}
