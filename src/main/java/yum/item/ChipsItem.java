/*
 * Makes a chip item with no food properties of its own; it either runs an item conversion or
 * places a snack-stack block. A right-click in the air returns super's result after calling
 * ItemConversionHandler.execute. Right-clicking a block while m_6144_ is false runs that handler
 * on the server side only. With m_6144_ true, it places a SNACK_STACK block of kind CHIPS whose
 * SUB comes from the variant, and the block entity gets one copy of the item with a maximum of
 * two.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.block.SnackStackBlock;
import yum.blockentity.JellyStackBlockEntity;
import yum.effects.handlers.ItemConversionHandler;
import yum.init.YumModBlocks;

public class ChipsItem extends Item {

    /**
     * Holds the variant, which m_6225_ turns into SUB by clamping variant minus 1 into 0..3.
     */
    private final int variant;
    private final UseAnim useAnim;
    private final int useDuration;
	private static final int MAX_STACK_IN_BLOCK = 2;

    /**
     * The default is variant 1, the EAT animation and a use duration of 32.
     */
    public ChipsItem() {
        this(1, UseAnim.EAT, 32);
    }

    public ChipsItem(int variant) {
        this(variant, UseAnim.EAT, 32);
    }

    public ChipsItem(int variant, UseAnim useAnim, int useDuration) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
        this.variant = variant;
        this.useAnim = useAnim;
        this.useDuration = useDuration;
    }

    public UseAnim m_6164_(ItemStack itemstack) {
        return useAnim;
    }

    public int m_8105_(ItemStack itemstack) {
        return useDuration;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        // Super's result is kept before the handler runs, and here the handler is called on both
        // sides with no f_46443_ check.
        InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
        ItemConversionHandler.execute(world, entity);
        return result;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // With no player there is nothing to place or convert, so the base handling takes over.
        if (player == null) return super.m_6225_(context);

        // With m_6144_ false the click converts instead of placing: the handler runs only where
        // f_46443_ is false, and m_19078_ is returned without touching the block.
        if (!player.m_6144_()) {
            if (!context.m_43725_().f_46443_) {
                ItemConversionHandler.execute(context.m_43725_(), player);
            }
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }

        var level = context.m_43725_();
        var placeContext = new net.minecraft.world.item.context.BlockPlaceContext(context);
        var pos = placeContext.m_8083_();
        var replaceState = level.m_8055_(pos);
        // An unreplaceable clicked block moves the target one block along the clicked face, and
        // the context is rebuilt around that spot.
        if (!replaceState.m_60629_(placeContext)) {
            pos = pos.m_121945_(context.m_43719_());
            var hit = new net.minecraft.world.phys.BlockHitResult(context.m_43720_(), context.m_43719_(), pos, false);
            placeContext = new net.minecraft.world.item.context.BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
        }

        var stateAt = level.m_8055_(pos);
        if (!stateAt.m_60629_(placeContext)) {
            return InteractionResult.FAIL;
        }
        if (!level.m_6857_().m_61937_(pos)) {
            return InteractionResult.FAIL;
        }
        if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
            return InteractionResult.FAIL;
        }

        // Clamp examples: variant 1 gives SUB 0, 3 gives 2, 7 gives 3, and 0 or a negative value
        // gives 0.
        int sub = Math.max(0, Math.min(3, this.variant - 1));
        Direction facing = player.m_6350_().m_122424_();
        boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;

        // Chips are placed with OPEN false and with SUB from the clamp above.
        BlockState state = YumModBlocks.SNACK_STACK.get().m_49966_()
            .m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.CHIPS)
            .m_61124_(SnackStackBlock.FACING, facing)
            .m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
            .m_61124_(SnackStackBlock.LEVEL, 0)
            .m_61124_(SnackStackBlock.SUB, sub)
            .m_61124_(SnackStackBlock.OPEN, false);

        if (!state.m_60710_(level, pos)) {
            return InteractionResult.FAIL;
        }
        if (!level.m_7731_(pos, state, 3)) {
            return InteractionResult.FAIL;
        }
        if (!level.f_46443_) {
            if (level.m_7702_(pos) instanceof JellyStackBlockEntity be) {
                ItemStack stored = context.m_43722_().m_41777_();
                stored.m_41764_(1);
                be.setStored(stored);
                be.setCount(1);
                // The count starts at 1 with a maximum of 2, matching MAX_STACK_IN_BLOCK; the
                // stored copy is taken before the held stack shrinks.
                be.setMaxStack(2);
            }
            SoundType sound = state.getSoundType(level, pos, player);
            // The volume is (v + 1) / 2 and the pitch is scaled by 0.8, so 1.0 and 1.0 play at 1.0
            // and 0.8.
            level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS, (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
            // One item is spent unless m_150110_().f_35937_ is set.
            if (!player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
