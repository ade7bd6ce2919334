package yum.menu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/**
 * Slot subclass that writes the final x/y fields via reflection so the
 * slot position can be updated at runtime.
 */
public class MovableSlot extends Slot {

    private static volatile Field X_FIELD;
    private static volatile Field Y_FIELD;

    public MovableSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    /**
     * Fields are looked up once per class. Double-checked locking on the volatile fields lets
     * later calls skip the lock.
     */
    private static void ensureFields(Slot slot) {
        if (X_FIELD != null && Y_FIELD != null) return;
        synchronized (MovableSlot.class) {
            if (X_FIELD != null && Y_FIELD != null) return;

            try {
                // First try: find int fields whose current value equals the constructor-provided
                // position on this instance. This is robust to mapping differences / obfuscated names.
                List<Field> candidates = new ArrayList<>();
                // This relies on the slot still being at its construction position (-1000, -1000).
                // The first two matching int fields are taken as x, then y.
                for (Field f : Slot.class.getDeclaredFields()) {
                    if (f.getType() == int.class) {
                        f.setAccessible(true);
                        if (f.getInt(slot) == -1000) {
                            candidates.add(f);
                        }
                    }
                }
                if (candidates.size() >= 2) {
                    X_FIELD = candidates.get(0);
                    Y_FIELD = candidates.get(1);
                    return;
                }
            } catch (Throwable ignored) {
            }

            // Fallback: look the fields up by their plain names
            try {
                // This runs when fewer than two fields matched, for example when the first slot
                // moved was created at another position.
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

    /**
     * Reflection failures are swallowed and the slot stays where it was. If neither field was
     * found, calls do nothing.
     */
    public void setPos(int x, int y) {
        try {
            ensureFields(this);
            if (X_FIELD != null) X_FIELD.setInt(this, x);
            if (Y_FIELD != null) Y_FIELD.setInt(this, y);
        } catch (Throwable ignored) {
            // ignore reflection failures
        }
    }
}
