/*
 * Makes a one-use food item with 0 and 0f food values, shown with the EAT animation and drawn by
 * the shared YumItemRenderer; IcecreamItem hands one of these back when its bites run out.
 */
package yum.item;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ConeItem extends Item {

    public ConeItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON).m_41489_(
                new FoodProperties.Builder().m_38760_(0).m_38758_(0f).m_38765_()
                        .m_38767_()));
    }

    @Override
    public UseAnim m_6164_(ItemStack itemstack) {
        return UseAnim.EAT;
    }

    @Override
    public ItemStack m_5922_(ItemStack itemstack, Level world, LivingEntity entity) {
        // Finishing a use falls through to the inherited behaviour, with no bite counting or
        // consume effects.
        return super.m_5922_(itemstack, world, entity);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // All five items in this package return this one INSTANCE.
                return YumItemRenderer.INSTANCE;
            }
        });
    }
}
