/*
 * Holds the ModelData key through which an integer texture variant reaches YumDynamicBakedModel.
 */
package yum.client.model;

import net.minecraftforge.client.model.data.ModelProperty;

public class YumModelProperties {
    public static final ModelProperty<Integer> VARIANT = new ModelProperty<>();
}
