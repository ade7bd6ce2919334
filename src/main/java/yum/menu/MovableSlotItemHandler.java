/*
 * Adds setPos, which overwrites the slot's position fields at run time. Those fields are found on
 * the first setPos call and cached in static fields shared by every instance; failures are
 * swallowed, so setPos may do nothing.
 */
package yum.menu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.Slot;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Movable version of {@link SlotItemHandler} so we can change its rendered position
 * at runtime by writing the final x/y fields via reflection.
 */
public class MovableSlotItemHandler extends SlotItemHandler {

    private static volatile Field X_FIELD;
    private static volatile Field Y_FIELD;

    public MovableSlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    private static void ensureFields(Slot slot) {
        if (X_FIELD != null && Y_FIELD != null) return;
        // Double-checked under the class lock so only one thread searches; volatile makes the
        // cached fields visible to the others.
        synchronized (MovableSlotItemHandler.class) {
            if (X_FIELD != null && Y_FIELD != null) return;

            try {
                List<Field> candidates = new ArrayList<>();
                for (Field f : Slot.class.getDeclaredFields()) {
                    if (f.getType() == int.class) {
                        f.setAccessible(true);
                        // Works only if the slot being moved still sits at (-1000, -1000): its two
                        // position fields then both read -1000, and the first two matches become x
                        // and y.
                        if (f.getInt(slot) == -1000) candidates.add(f);
                    }
                }
                if (candidates.size() >= 2) {
                    X_FIELD = candidates.get(0);
                    Y_FIELD = candidates.get(1);
                    return;
                }
            } catch (Throwable ignored) {
            }

            // If fewer than two fields matched, the fields are looked up by name; if that fails
            // too, both stay null and the next setPos call searches again.
            try {
                Field xf = Slot.class.getDeclaredField("x");
                Field yf = Slot.class.getDeclaredField("y");
                xf.setAccessible(true);
                yf.setAccessible(true);
                X_FIELD = xf;
                Y_FIELD = yf;
            } catch (Throwable ignored) {
            }
        }
    }

    public void setPos(int x, int y) {
        try {
            ensureFields(this);
            if (X_FIELD != null) X_FIELD.setInt(this, x);
            if (Y_FIELD != null) Y_FIELD.setInt(this, y);
        } catch (Throwable ignored) {
        }
    }
}
