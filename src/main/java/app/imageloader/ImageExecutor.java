package app.imageloader;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pool that keeps one running task per target view, keyed by the view's hash.
 */
public final class ImageExecutor extends ThreadPoolExecutor {

    public final ImageLoaderManager manager;

    public ImageExecutor(ImageLoaderManager manager, int corePoolSize, int maximumPoolSize, BlockingQueue workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, 1L, TimeUnit.SECONDS, workQueue, threadFactory);
        this.manager = manager;
    }

    @Override
    public final void afterExecute(Runnable r, Throwable t) {
        // Every runnable passed here must be an ImageLoadTask, or the cast throws.
        ImageLoadTask task = (ImageLoadTask) r;
        // Frees the target's slot once the task ends, whether it finished or threw,
        // unless a newer task for the same target has already taken the slot.
        manager.runningTasks.remove(Integer.valueOf(task.getTargetHash()), task);
        super.afterExecute(r, t);
    }

    // Cancels any task still bound to the same target view before queueing the new one.
    @Override
    public final void execute(Runnable command) {
        ImageLoadTask task = (ImageLoadTask) command;
        // Order matters: the old task is cancelled before the new one takes its key.
        manager.cancel((TaskExecutor.CancellableTask) manager.runningTasks.get(task.getTargetHash()));
        manager.runningTasks.put(task.getTargetHash(), task);
        super.execute(task);
    }
}
