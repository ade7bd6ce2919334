// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.world.phys.shapes;

import java.util.List;

// A shape as a list of boxes, each {minX, minY, minZ, maxX, maxY, maxZ} in block units.
public class VoxelShape {
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }
}
