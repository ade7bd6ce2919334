/*
 * Carries a player's task inbox and sent lists from server to client as two strings plus a history
 * flag. On the client, handle passes the three values to EmailClientState.updateTask on the work
 * queue. It then uses reflection to find and call onTaskSyncArrived on yum.client.ClientEvents.
 * Both strings are written and read with the same 512 * 1024 bound.
 */
package yum.network.packets.email;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import yum.gui.computer.email.EmailClientState;

public class TaskSyncS2C {
    public final String inboxJson;
    public final String sentJson;
    public final boolean history;

    public TaskSyncS2C(String inboxJson, String sentJson, boolean history) {
        this.inboxJson = inboxJson;
        this.sentJson = sentJson;
        this.history = history;
    }

    public static void encode(TaskSyncS2C msg, FriendlyByteBuf buf) {
        // The constructor keeps nulls, so encode writes a null string as an empty one.
        buf.m_130072_(msg.inboxJson == null ? "" : msg.inboxJson, 512 * 1024);
        buf.m_130072_(msg.sentJson == null ? "" : msg.sentJson, 512 * 1024);
        buf.writeBoolean(msg.history);
    }

    public static TaskSyncS2C decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads happen in the write order: inbox,
        // sent, flag.
        return new TaskSyncS2C(buf.m_130136_(512 * 1024), buf.m_130136_(512 * 1024), buf.readBoolean());
    }

    // Reflectively calls a matching public static method; any failure is silently ignored
    private static void invokeStatic(String className, String methodName, Object... args) {
        try {
            Object[] actual = (args == null) ? new Object[0] : args;
            Class<?> clz = Class.forName(className);
            for (Method m : clz.getMethods()) {
                if (!m.getName().equals(methodName)) continue;
                if (m.getParameterCount() != actual.length) continue;
                boolean ok = true;
                Class<?>[] ps = m.getParameterTypes();
                for (int i = 0; i < ps.length; i++) {
                    Object x = actual[i];
                    // A null argument passes the type check for any parameter, so the first method
                    // with the right name and parameter count is invoked.
                    if (x == null) continue;
                    if (!ps[i].isAssignableFrom(x.getClass())) { ok = false; break; }
                }
                if (ok) { m.invoke(null, actual); return; }
            }
        } catch (Throwable ignored) {}
    }

    public static void handle(TaskSyncS2C msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            EmailClientState.get().updateTask(msg.inboxJson, msg.sentJson, msg.history);
            // With no arguments, only a zero-parameter onTaskSyncArrived qualifies. It runs after
            // updateTask, so it sees the new task state.
            invokeStatic("yum.client.ClientEvents", "onTaskSyncArrived");
        });
        ctx.get().setPacketHandled(true);
    }
}
