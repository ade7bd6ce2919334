/*
 * Defines the opened cola can, a drinkable item in two variants whose food properties are built
 * from the values 0 and 0f plus two flag calls. Starting a use needs the player to pass m_36391_
 * for the food's flag. Finishing a drink counts a bite in BiteCounter, passes the food values to
 * the player, applies YumEffectsApi consume effects, and shrinks the stack only once three drinks
 * are counted. The tooltip image is read from the same counter.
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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;

public class CannedColaoItem extends Item {
	public enum ColaType {
		/**
		 * The config keys equal those of the unopened CannedColaItem variants, while the item
		 * names differ.
		 */
		TYPE_1("canned_colao_1", "打开的罐装可乐", "canned_cola_1"),
		TYPE_2("canned_colao_2", "打开的罐装可乐2", "canned_cola_2");

		private final String itemName;
		private final String chineseName;
		private final String configKey;

		ColaType(String itemName, String chineseName, String configKey) {
			this.itemName = itemName;
			this.chineseName = chineseName;
			this.configKey = configKey;
		}

		public String getItemName() {
			return this.itemName;
		}

		public String getChineseName() {
			return this.chineseName;
		}

		public String getConfigKey() {
			return this.configKey;
		}
	}
	/**
	 * Labelled "drinks" with a limit of 3; the finish-use method relies on it to decide when the
	 * can is used up, and the tooltip image is read from it.
	 */
	private final BiteCounter biteCounter = new BiteCounter("drinks", 3);
	private final ColaType colaType;

	public CannedColaoItem(ColaType colaType) {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON).m_41489_(new FoodProperties.Builder()
				.m_38760_(0).m_38758_(0f).m_38765_().m_38767_()));
		this.colaType = colaType;
	}

	public ColaType getColaType() {
		return this.colaType;
	}
	public UseAnim m_6164_(ItemStack itemstack) {return UseAnim.DRINK;}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		ItemStack itemstack = entity.m_21120_(hand);
		// The drink starts on this hand only when m_36391_ accepts the food's flag; otherwise a
		// different holder returns the stack unchanged.
		if (entity.m_36391_(itemstack.getFoodProperties(entity).m_38747_()))
		{
			entity.m_6672_(hand);
			return InteractionResultHolder.m_19096_(itemstack);
		} else
		{
			return InteractionResultHolder.m_19100_(itemstack);
		}
	}

	@Override
	public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
		// The bite is counted first, so the check below includes this drink. On the third finish
		// the count reaches 3 and the stack shrinks by one.
		biteCounter.incrementBites(itemstack);
		FoodProperties foodProperties = itemstack.getFoodProperties(entity);
		// Food values go to the player's food data only for a Player with non-null properties;
		// other living entities still count the bite and get the effects.
		if (foodProperties != null && entity instanceof Player player) {
			player.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
		}
		// Effects always apply, and they get the stack before any shrink below.
		YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
		if (this.biteCounter.isMaxUsesReached(itemstack)) {
			itemstack.m_41774_(1);
		}
		// The same stack is returned whether or not it shrank, so earlier drinks leave the can in
		// hand.
		return itemstack;
	}

	public boolean isRepairable(ItemStack itemstack) {return false;}
	public boolean m_8120_(ItemStack itemstack) {return false;}
	public boolean m_142522_(ItemStack itemstack) {return false;}
	public int m_142159_(ItemStack itemstack) {
		return super.m_142159_(itemstack);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level world, List<Component> tooltip, TooltipFlag flag) {
		// Adds nothing beyond the superclass tooltip.
		super.m_7373_(itemstack, world, tooltip, flag);
	}

	@Override
	public Optional<TooltipComponent> m_142422_(ItemStack stack) {
		// The bite progress is shown as a tooltip image taken from the counter.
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
