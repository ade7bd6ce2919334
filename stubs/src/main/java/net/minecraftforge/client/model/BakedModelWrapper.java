// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.model;

public abstract class BakedModelWrapper<T extends net.minecraft.client.resources.model.BakedModel> implements net.minecraft.client.resources.model.BakedModel {
}
