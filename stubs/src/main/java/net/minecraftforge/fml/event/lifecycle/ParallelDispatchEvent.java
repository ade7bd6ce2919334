// Stand-in for the host (Forge): only the members the mod calls, written from its call sites.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class ParallelDispatchEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    // Stand-in only: the loader runs the queued work right after posting the event.
    public void runEnqueuedWork() {
        for (Runnable r : work) r.run();
        work.clear();
    }
}
