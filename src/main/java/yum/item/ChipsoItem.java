/*
 * Makes a food item that takes three finished uses to eat, with its use animation, duration,
 * saturation and tooltip key set per instance. Starting a use from the air requires m_36391_ to
 * accept the food. Each finished use first records a bite through BiteCounter, then feeds a Player
 * and runs YumEffectsApi consume effects. The stack shrinks by one only once BiteCounter reports
 * the limit. It cannot be repaired, and its tooltip image comes from BiteCounter.
 */
package yum.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;

public class ChipsoItem extends Item {

    /**
     * Shared by every stack of this item; each call gets the ItemStack it works on, with "bites"
     * and 3 fixed here.
     */
    private final BiteCounter biteCounter = new BiteCounter("bites", 3);
    private final UseAnim useAnim;
    private final int useDuration;
    private final float saturationModifier;
    private final String tooltipKey;
    private final int variant;

    public ChipsoItem() {
        this(1, UseAnim.EAT, 32, 0.1F, "item.chipso.tooltip");
    }

    public ChipsoItem(int variant) {
        this(variant, UseAnim.EAT, 32, 0.1F, "item.chipso.tooltip");
    }

    /**
     * The saturation argument goes to the food builder as well as the field, while nutrition stays
     * 2; the shorter constructors pass EAT, 32, 0.1F and "item.chipso.tooltip".
     */
    public ChipsoItem(int variant, UseAnim useAnimation, int useDuration, float saturationModifier, String tooltipText) {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON)
            .m_41489_(new FoodProperties.Builder()
                .m_38760_(2)
                .m_38758_(saturationModifier)
                .m_38765_()
                .m_38767_()
        ));
        this.variant = variant;
        this.useAnim = useAnimation;
        this.useDuration = useDuration;
        this.saturationModifier = saturationModifier;
        this.tooltipKey = tooltipText;
    }

    public int m_8105_(ItemStack itemstack) {
        return useDuration;
    }

    public UseAnim m_6164_(ItemStack itemstack) {
        return useAnim;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        ItemStack itemstack = entity.m_21120_(hand);
        // When m_36391_ rejects the m_38747_ flag, m_19100_ returns the stack and no use starts.
        if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_())) {
            entity.m_6672_(hand);
            return InteractionResultHolder.m_19096_(itemstack);
        } else {
            return InteractionResultHolder.m_19100_(itemstack);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        // The bite is recorded before food and effects here, so YumEffectsApi sees the stack with
        // this bite already counted.
        biteCounter.incrementBites(itemstack);
        FoodProperties foodProperties = itemstack.getFoodProperties(entity);
        // An entity that is not a Player gets no food but still counts the bite and receives
        // effects.
        if (foodProperties != null && entity instanceof Player player) {
            player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
        }
        // Effects run before any shrink and see the stack whole.
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
        // Below the limit the same stack returns unshrunk, so it stays in hand for the next bite.
        if (biteCounter.isMaxUsesReached(itemstack)) {
            itemstack.m_41774_(1);
        }
        return itemstack;
    }

    /**
     * This and the next two checks return false for every stack.
     */
    public boolean isRepairable(ItemStack stack) {
        return false;
    }

    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return super.m_142159_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
    }

    /**
     * The tooltip image is taken wholly from BiteCounter for the given stack.
     */
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return biteCounter.getTooltipImage(stack);
    }

    
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
