// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.client.model.geometry;

public interface IGeometryLoader<T extends IUnbakedGeometry<T>> {
}
