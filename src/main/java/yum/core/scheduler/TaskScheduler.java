/*
 * Runs Runnables after a delay counted in server ticks, storing them in buckets keyed by the
 * absolute tick they are due. schedule adds the delay to the shared counter, and tick, at each
 * tick's END phase, advances the counter, removes that bucket and runs it under a task-count and
 * time budget, pushing leftovers one tick later.
 */
package yum.core.scheduler;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TaskScheduler {
    private static final Logger LOGGER = LogManager.getLogger(TaskScheduler.class);
    
    // 核心存储：Key 是执行的 tick，Value 是该 tick 任务列表
    private static final Long2ObjectOpenHashMap<List<Runnable>> WORK_BUCKETS = new Long2ObjectOpenHashMap<>();
    private static long serverTick = 0;

    // 预算配置：每 tick 最多执行 1000 个任务或 25ms
    private static final int MAX_TASKS_PER_TICK = 1000;
    private static final long MAX_TIME_PER_TICK_NS = 25_000_000L; // 25ms in nanoseconds

    public static void schedule(int tick, Runnable action) {
        // 忽略来自服务器线程以外的调用
        if (Thread.currentThread().getThreadGroup() != SidedThreadGroups.SERVER) {
            // Calls from outside the server thread group are dropped silently, keeping the
            // unsynchronized map on one thread.
            return;
        }
        if (action == null) return;

        // 强制至少下一 tick 执行
        long delay = Math.max(1L, tick);
        long runAt = serverTick + delay;
        
        List<Runnable> bucket = WORK_BUCKETS.get(runAt);
        if (bucket == null) {
            bucket = new ArrayList<>();
            WORK_BUCKETS.put(runAt, bucket);
        }
        bucket.add(action);
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        serverTick++;

        List<Runnable> due = WORK_BUCKETS.remove(serverTick);
        if (due != null) {
            int count = 0;
            long startTime = System.nanoTime();
            List<Runnable> remaining = null;

            for (Runnable r : due) {
                // The budget is checked before each task, so one slow task can overrun it; 2500
                // fast tasks due at tick 100 run as 1000, 1000, then 500 over ticks 100 to 102.
                if (count >= MAX_TASKS_PER_TICK || (System.nanoTime() - startTime >= MAX_TIME_PER_TICK_NS)) {
                    if (remaining == null) remaining = new ArrayList<>();
                    remaining.add(r);
                    continue;
                }
                
                try {
                    r.run();
                } catch (Throwable t) {
                    LOGGER.error("Queued work failed", t);
                }
                count++;
            }

            // 超出预算的任务推迟到下一 tick 执行
            if (remaining != null) {
                long nextTick = serverTick + 1;
                List<Runnable> nextBucket = WORK_BUCKETS.get(nextTick);
                if (nextBucket == null) {
                    nextBucket = new ArrayList<>();
                    WORK_BUCKETS.put(nextTick, nextBucket);
                }
                // Deferred tasks go after anything already filed for that tick.
                nextBucket.addAll(remaining);
            }
        }
    }
}
