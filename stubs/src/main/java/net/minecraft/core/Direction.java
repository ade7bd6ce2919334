// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.core;

/**
 * Six directions with unit steps, opposites, and 2D and 3D indices; m_122424_ looks up values() by
 * opposite, so the order of the constants must match data3d.
 */
public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN(0, 1, -1, 0, -1, 0),
    UP(1, 0, -1, 0, 1, 0),
    NORTH(2, 3, 2, 0, 0, -1),
    SOUTH(3, 2, 0, 0, 0, 1),
    WEST(4, 5, 1, -1, 0, 0),
    EAST(5, 4, 3, 1, 0, 0);

    private final int data3d;
    private final int opposite;
    private final int data2d;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int data3d, int opposite, int data2d, int stepX, int stepY, int stepZ) {
        this.data3d = data3d;
        this.opposite = opposite;
        this.data2d = data2d;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }

    public int m_122411_() { return data3d; }

    public static Direction m_122407_(int data2d) {
        return switch (Math.abs(data2d % 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public Direction m_122424_() { return values()[opposite]; }

    public int m_122429_() { return stepX; }

    public int m_122430_() { return stepY; }

    public int m_122431_() { return stepZ; }

    public float m_122435_() { return (float) ((data2d & 3) * 90); }
}
