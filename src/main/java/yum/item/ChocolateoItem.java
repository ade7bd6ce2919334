/*
 * Makes a chocolate food item that runs YumEffectsApi consume effects when a use finishes, then
 * leaves the rest of the consumption to the base Item. Its food values come from the builder in
 * the constructor, and rendering goes through YumItemRenderer.INSTANCE.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import yum.api.effects.YumEffectsApi;

public class ChocolateoItem extends Item {
    
    private final int variant;
   	private final int nutrition;
    private final float saturation;
    
	public ChocolateoItem(int variant) {
		// The builder gets 4 and 0.6F, the same numbers copied into nutrition and saturation
		// below. They are separate literals, so changing one set does not change the other.
		super(new Item.Properties().m_41487_(4).m_41497_(Rarity.COMMON)
            .m_41489_(new FoodProperties.Builder()
                .m_38760_(4)
                .m_38758_(0.6F)
                .m_38765_()
                .m_38767_()
        ));
		this.variant = variant;
		this.nutrition = 4;
		this.saturation = 0.6F;
	}

    /**
     * This applies effects, then calls super, which feeds the entity and shrinks the stack.
     */
    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        YumEffectsApi.applyConsumeEffects(world, entity, itemstack);
        // Whatever stack super returns is handed back to the caller as it is.
        return super.m_5922_(itemstack, world, entity);
    }
    
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
