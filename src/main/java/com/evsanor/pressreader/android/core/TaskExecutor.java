/*
 * Wraps a thread pool that runs CancellableTask instances, with a shared instance sized from the
 * processor count. A task the pool rejects is logged and dropped rather than thrown to the caller.
 * cancel sets the task's flag and also removes it from the pool's queue if it has not started yet;
 * a task already running keeps going unless its own run checks isCancelled.
 */
package com.evsanor.pressreader.android.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;
import strings.StringUtils;

public class TaskExecutor {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Passes 2n+1 and 4n+1 as the minimum and maximum thread counts: with 4 processors, 9 and 17.
     */
    public static TaskExecutor shared = new TaskExecutor("PRCommon", cpuCount * 2 + 1, cpuCount * 4 + 1);

    public ThreadPoolExecutor executor;

    /**
     * name is not used here; the given executor is kept as is.
     */
    public TaskExecutor(String name, ThreadPoolExecutor e) {
        executor = e;
    }

    public TaskExecutor(String name, int minTheads, int maxThreads) {
        // The queue holds at most 128 waiting tasks.
        executor = new SearchPagerAdapter(minTheads, maxThreads, new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory(name));
    }

    public final void execute(CancellableTask task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Logger.error(e);
        }
    }

    /** Same as execute: queues the task on the pool. */
    public final void submit(CancellableTask task) {
        execute(task);
    }

    public final void cancel(CancellableTask cancellableTask) {
        if (cancellableTask == null) {
            return;
        }
        cancellableTask.cancel();
        // remove only succeeds for a task still waiting in the queue; the flag set just above is
        // what a running task would have to check.
        executor.remove(cancellableTask);
    }


    public static abstract class CancellableTask implements Runnable {

        public final AtomicBoolean cancelled = new AtomicBoolean();

        public void cancel() {
            cancelled.set(true);
        }

        public final boolean isCancelled() {
            return cancelled.get();
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Numbering starts at 1, so threads are named prefix-thread-1, prefix-thread-2 and so on.
         */
        public final AtomicInteger threadCount = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = StringUtils.concat(namePrefix, "-thread-");
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + threadCount.getAndIncrement());
            // New threads take their daemon status and priority from the creating thread, so both
            // are reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
