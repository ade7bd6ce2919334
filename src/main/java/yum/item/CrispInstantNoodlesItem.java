/*
 * Makes noodles in one of two forms, chosen at construction by openedByDefault, which each use
 * path checks first. The unopened form has no food properties and runs ItemConversionHandler on
 * the server when used in the air or on a block without sneaking (m_6144_). When the player
 * sneaks, it places a NOODLES snack stack block whose SUB is the variant. The opened form is eaten
 * in bites: each use credits hunger, counts a bite through a BiteCounter and applies YumEffectsApi
 * effects, and when the counter reaches its limit one unit is removed.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;
import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

public class CrispInstantNoodlesItem extends Item {
    /**
     * Passed to setMaxStack on the JellyStackBlockEntity of a freshly placed block.
     */
    private static final int MAX_STACK_IN_BLOCK = 3;
    private final BiteCounter biteCounter;
    private final int variant;
    /**
     * Fixed per instance, so an opened and an unopened noodle have to be separate item instances.
     */
    private final boolean openedByDefault;

    // Convenience ctor: unopened (no onUse)
    public CrispInstantNoodlesItem(int variant) {
        this(variant, false);
    }

    // Full ctor allowing specifying whether this item is constructed "opened" (uses BiteCounter/onUse)
    public CrispInstantNoodlesItem(int variant, boolean openedByDefault) {
        // Only the opened form gets food values (0 and 0f). The unopened form has none, which is
        // why m_7203_ and m_5922_ null-check the food.
        super(
            openedByDefault
                ? new Item.Properties().m_41487_(1).m_41489_(new FoodProperties.Builder().m_38760_(0).m_38758_(0f).m_38765_().m_38767_())
                : new Item.Properties().m_41487_(1)
        );

        this.biteCounter = new BiteCounter("yum:bites", 3);
        this.variant = variant;
        this.openedByDefault = openedByDefault;
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        // NONE for the unopened form, EAT only for the opened one.
        return this.openedByDefault ? UseAnim.EAT : UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        // If this item instance is an unopened placeable instance, apply the ItemConversionHandler on use.
        if (!this.openedByDefault) {
            // The inherited use runs first and its result is returned unchanged; the conversion is
            // a side effect only when m_5776_ is false.
            InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
            if (!world.m_5776_()) {
                ItemConversionHandler.execute(world, entity);
            }
            return result;
        }

        // Otherwise behave like the BiteCounter-driven opened noodles
        ItemStack itemstack = entity.m_21120_(hand);
        var food = itemstack.getFoodProperties(entity);
        // A missing food or a failed m_36391_ check returns m_19100_ without starting a use.
        if (food != null && entity.m_36391_(food.m_38747_())) {
            entity.m_6672_(hand);
            return InteractionResultHolder.m_19096_(itemstack);
        } else {
            return InteractionResultHolder.m_19100_(itemstack);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // If unopened instance, do nothing at onUse completion (handler performs conversion)
        if (!this.openedByDefault) return stack;

        // --- Hunger ---
        var foodProps = stack.getFoodProperties(entity);

        if (foodProps != null && entity instanceof Player player) {
            // Hunger comes from the food's m_38744_ and m_38745_ values, 0 and 0f as built, and
            // only a Player receives it.
            player.m_36324_().m_38707_(foodProps.m_38744_(), foodProps.m_38745_());
        }

        // --- Bite Tracking ---
        this.biteCounter.incrementBites(stack);

        // --- Effects ---
        YumEffectsApi.applyConsumeEffects(level, entity, stack);

        // --- Stack Consumption ---
        if (this.biteCounter.isMaxUsesReached(stack)) {
            // No leftover is handed back here, unlike ChristmasChocolateOpenItem and IcecreamItem.
            stack.m_41774_(1);

            // If units remain after the shrink, the counter is reset so the next unit starts a
            // fresh count; an emptied stack gets no reset.
            if (!stack.m_41619_()) {
                this.biteCounter.resetBites(stack);
            }
        }
        return stack;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // With no player there is no sneak state to read, so the inherited handling is used.
        if (player == null) return super.m_6225_(context);

        // Sneak + use to place a noodle stack block
        if (!player.m_6144_()) {
            // If this is an unopened item, apply ItemConversionHandler on regular use
            if (!this.openedByDefault) {
                // The conversion runs only when f_46443_ is false, while the m_19078_ result is
                // built from that flag on both sides.
                if (!context.m_43725_().f_46443_) {
                    ItemConversionHandler.execute(context.m_43725_(), player);
                }
                return InteractionResult.m_19078_(context.m_43725_().f_46443_);
            }
            return super.m_6225_(context);
        }
        
        if (this.openedByDefault) return InteractionResult.PASS; // Don't allow opened items to be placed as blocks

        Level level = context.m_43725_();

        // Place at the clicked position if replaceable, otherwise next to it
        BlockPlaceContext blockContext = new BlockPlaceContext(context);
        BlockPos pos = context.m_8083_();
        BlockState replaceState = level.m_8055_(pos);
        // If the clicked block accepts replacement the block goes there; otherwise pos moves one
        // step along the clicked face.
        boolean replaceClicked = replaceState.m_60629_(blockContext);
        if (!replaceClicked) {
            pos = pos.m_121945_(context.m_43719_());
            // The hit is rebuilt at the shifted pos so the new BlockPlaceContext judges
            // replacement at the neighbour, not at the clicked block.
            var hit = new BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
            blockContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
        }

        BlockState state = level.m_8055_(pos);
        // These three checks run in order and any failure returns before the world is touched: the
        // target must accept replacement, lie within m_6857_(), and pass the player's m_36204_
        // check for the held stack.
        if (!state.m_60629_(blockContext)) return InteractionResult.FAIL;
        if (!level.m_6857_().m_61937_(pos)) return InteractionResult.FAIL;
        if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) return InteractionResult.FAIL;

        Direction facing = player.m_6350_().m_122424_();
        // Waterlogged only when the fluid at pos is of type Fluids.f_76193_.
        boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;

        // variant is used as the block's sub value
        BlockState stack = YumModBlocks.SNACK_STACK.get().m_49966_()
                .m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.NOODLES)
                .m_61124_(SnackStackBlock.FACING, facing)
                .m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
                .m_61124_(SnackStackBlock.LEVEL, 0)
                .m_61124_(SnackStackBlock.SUB, variant)
                .m_61124_(SnackStackBlock.OPEN, false);

        // The built state must pass m_60710_ at pos, and a false return from m_7731_ also counts
        // as failure.
        if (!stack.m_60710_(level, pos)) return InteractionResult.FAIL;
        if (!level.m_7731_(pos, stack, 3)) return InteractionResult.FAIL;

            // Block entity setup, sound and shrink run only when f_46443_ is false; the other side
            // just returns the m_19078_ result.
            if (!level.f_46443_) {
                var be = level.m_7702_(pos);
                if (be instanceof JellyStackBlockEntity entity) {
                    // storedCopy is taken before the held stack is shrunk below, so the block
                    // entity still gets the item when the last unit is placed. Any other block
                    // entity type is skipped.
                    ItemStack storedCopy = context.m_43722_().m_41777_();
                    storedCopy.m_41764_(1);
                    entity.setStored(storedCopy);
                    entity.setCount(1);
                    entity.setMaxStack(MAX_STACK_IN_BLOCK);
                }

                var st = (SoundType)stack.getSoundType(level, pos, player);
                // The sound type's first value is averaged with 1 and its second scaled by 0.8:
                // 0.5 and 1.0 give 0.75 and 0.8.
                level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS, (st.m_56773_() + 1.0f) / 2.0f, st.m_56774_() * 0.8f);

                // The held stack loses one unit unless player.m_150110_().f_35937_ is set.
                if (!player.m_150110_().f_35937_) {
                    context.m_43722_().m_41774_(1);
                }
            }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
    }

    // BiteCounter provides a visual tooltip image for the item form
    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return this.biteCounter.getTooltipImage(stack);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
