/*
 * A multi-bite food that can also be placed as a block. Each finished use counts a bite through
 * BiteCounter, feeds a Player from the stack's FoodProperties and applies YumEffectsApi effects.
 * The item is removed only once the counter reports maxUses reached, so the same stack stays in
 * hand between bites. When used on a block with m_6144_ true, it places a CUP_NOODLES SNACK_STACK
 * and fills a JellyStackBlockEntity found there. Tooltips come from BiteCounter, and rendering
 * goes through YumItemRenderer.INSTANCE.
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
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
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
import yum.init.YumModBlocks;

/**
 * Multi-bite cup noodles food item that can also be placed as a block.
 * - variant: selects the sub style of the placed block
 * - nutrition: base hunger restored per bite
 * - saturation: base saturation modifier
 * - maxUses: number of bites before the item is fully consumed
 */
public class oCupNoodlesItem extends Item {
    /**
     * The cap passed to the JellyStackBlockEntity through setMaxStack on placement.
     */
    private static final int MAX_STACK_IN_BLOCK = 2;

    private final int variant;
    private final int nutrition;
    private final float saturation;
    private final int maxUses;
    private final String bitesKey;
    /**
     * Built once per item from bitesKey and maxUses, which are "bites" and 4, and shared by every
     * stack of this item. Each call passes in the stack it acts on.
     */
    private final BiteCounter biteCounter;

    public oCupNoodlesItem(int variant) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON)
                .m_41489_(
                        new FoodProperties.Builder().m_38760_(4).m_38758_(0.3f).m_38765_().m_38767_()));
        this.variant = variant;
        this.nutrition = 4;
        this.saturation = 0.3f;
        this.maxUses = 4;
        this.bitesKey = "bites";
        this.biteCounter = new BiteCounter(bitesKey, maxUses);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        ItemStack itemstack = entity.m_21120_(hand);
        // Use starts only when m_36391_ accepts the food's m_38747_ value. Otherwise m_19100_ is
        // returned and nothing starts.
        if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
            entity.m_6672_(hand);
            return InteractionResultHolder.m_19096_(itemstack);
        }
        return InteractionResultHolder.m_19100_(itemstack);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // This follows the same placement path as TanghuluItem.m_6225_, except for the block state
        // and the block entity setup.
        if (player == null)
            return super.m_6225_(context);
        if (!player.m_6144_())
            return super.m_6225_(context);

        Level level = context.m_43725_();

        // 先尝试点击位置
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockPos pos = context.m_8083_();

        // 点击位置不可替换时，沿点击面偏移一格
        BlockState replaceState = level.m_8055_(pos);
        if (!replaceState.m_60629_(placeContext)) {
            pos = pos.m_121945_(context.m_43719_());
            BlockHitResult hit = new BlockHitResult(
                    context.m_43720_(),
                    context.m_43719_(),
                    pos,
                    false);
            placeContext = new BlockPlaceContext(level, player, context.m_43724_(), context.m_43722_(), hit);
        }

        // 与原版一致：目标格需可替换，否则失败返回
        BlockState stateAt = level.m_8055_(pos);
        if (!stateAt.m_60629_(placeContext))
            return InteractionResult.FAIL;

        // 世界边界与玩家权限检查
        if (!level.m_6857_().m_61937_(pos))
            return InteractionResult.FAIL;
        if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_()))
            return InteractionResult.FAIL;

        // 按 variant 选择子样式（0..3）
        int sub = Math.max(0, Math.min(3, variant - 1));

        Direction facing = player.m_6350_().m_122424_();
        // True only when the fluid type at the target position is Fluids.f_76193_.
        boolean waterlogged = level.m_6425_(pos).m_76152_() == Fluids.f_76193_;
        // A newly placed cup starts with LEVEL 0 and OPEN true.
        BlockState placed = YumModBlocks.SNACK_STACK
                .get()
                .m_49966_()
                .m_61124_(SnackStackBlock.SNACK, SnackStackBlock.SnackKind.CUP_NOODLES)
                .m_61124_(SnackStackBlock.FACING, facing)
                .m_61124_(SnackStackBlock.WATERLOGGED, waterlogged)
                .m_61124_(SnackStackBlock.LEVEL, 0)
                .m_61124_(SnackStackBlock.SUB, sub)
                .m_61124_(SnackStackBlock.OPEN, true);

        // 原版一致：方块自身支撑校验
        if (!placed.m_60710_(level, pos))
            return InteractionResult.FAIL;
        // A false return with flag 3 leaves the held stack unspent.
        if (!level.m_7731_(pos, placed, 3))
            return InteractionResult.FAIL;

        // 放置成功的副作用与消耗
        if (!level.f_46443_) {
            // The block entity is filled before the held stack is reduced, so the stored one-count
            // stack is taken from the held stack as it was. A block entity of any other type is
            // left alone.
            if (
                level.m_7702_(pos) instanceof JellyStackBlockEntity be
            ) {
                ItemStack stored = context.m_43722_().m_41777_();
                stored.m_41764_(1);
                be.setStored(stored);
                be.setCount(1);
                be.setMaxStack(MAX_STACK_IN_BLOCK);
            }
            SoundType sound = placed.getSoundType(level, pos, player);
            level.m_5594_(
                    null,
                    pos,
                    sound.m_56777_(),
                    SoundSource.BLOCKS,
                    (sound.m_56773_() + 1.0f) / 2.0f,
                    sound.m_56774_() * 0.8f);
            // The stack is reduced only when m_150110_().f_35937_ is false. The sound plays either
            // way.
            if (!player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * super is not called, so every part of a bite happens here, in order: count, feed, effects,
     * then shrink once the limit is reached. The same stack is returned, so between bites it stays
     * in place.
     */
    @Override
    public net.minecraft.world.item.ItemStack m_5922_(ItemStack itemstack, net.minecraft.world.level.Level world,
            net.minecraft.world.entity.LivingEntity entity) {
        // Track bites
        biteCounter.incrementBites(itemstack);

        // 应用营养
        FoodProperties foodProperties = itemstack.getFoodProperties(entity);
        // Only a Player is fed, using the stack's own m_38744_ and m_38745_ values. Any other
        // LivingEntity gets effects but no food.
        if (foodProperties != null && entity instanceof Player player) {
            player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
        }

        // 应用效果（如果有）
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);

        // If reached max uses, shrink the stack by 1 (remaining -> empty)
        if (biteCounter.isMaxUsesReached(itemstack)) {
            // The bite was counted first, so this check already includes the current bite against
            // the limit of 4.
            itemstack.m_41774_(1);
        }

        return itemstack;
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return super.m_142159_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
    }

    // 使物品不可修复
    @Override
    public boolean isRepairable(ItemStack itemstack) {
        return false;
    }

    // 禁用附魔
    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    // 隐藏耐久条
    @Override
    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        // The tooltip image comes entirely from the bite counter for this stack.
        return biteCounter.getTooltipImage(stack);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Always returns the shared YumItemRenderer.INSTANCE, which draws this item's icon in GUI
        // and FIXED contexts.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
