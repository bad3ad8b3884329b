/*
 * Creates threads through the parent factory, named "DownloadManager", and sets each one to the
 * lowest thread priority.
 */
package app.notifications;

import com.evsanor.pressreader.android.core.TaskExecutor;

public final class PriorityThreadFactory extends TaskExecutor.NamedThreadFactory {
    public PriorityThreadFactory() {
        super("DownloadManager");
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = super.newThread(r);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
