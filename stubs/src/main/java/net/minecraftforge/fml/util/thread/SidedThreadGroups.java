// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.fml.util.thread;

// Server-side work must run on a thread of SERVER for TaskScheduler.schedule to accept it.
public class SidedThreadGroups {
    public static final ThreadGroup SERVER = new ThreadGroup("SERVER");
}
