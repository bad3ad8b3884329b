/*
 * A cancellable task that fetches one url into a file through the service named by the item's
 * serviceName. Listeners are set before the task runs. The progress listener gets a single call
 * after a successful fetch, and the complete listener gets the result and the file. A cancel seen
 * before or after the fetch skips both calls.
 */
package download;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.catalog4.ServerRequest;
import app.consumers.MyLibraryItem;
import app.di4.AppContainer;

/**
 * Downloads one url of an issue into a file on the executor's thread, then reports the size as
 * progress and tells its complete listener whether it succeeded. A cancelled task reports nothing.
 */
public final class DownloadTask extends TaskExecutor.CancellableTask {

    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    public interface CompleteListener {
        void onComplete(boolean success, File file);
    }

    public final int priority;
    public final String url;
    public final File file;
    public final MyLibraryItem item;
    public final AtomicReference<ProgressListener> progressListener = new AtomicReference<>();
    private volatile CompleteListener completeListener;

    public DownloadTask(int priority, String url, File file, MyLibraryItem item) {
        this.priority = priority;
        this.url = url;
        this.file = file;
        this.item = item;
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void run() {
        // When cancelled before starting, the task creates no folder, downloads nothing and makes
        // no callbacks.
        if (isCancelled()) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        boolean ok = ServerRequest.downloadContent(
                AppContainer.peekInstance().getServiceManager().getService(item.serviceName), url, file);
        // A cancel that arrives while the fetch is running is seen here, and both reports are
        // dropped.
        if (isCancelled()) {
            return;
        }
        ProgressListener progress = progressListener.get();
        if (ok && progress != null) {
            // The file length is passed as both values, so listeners see the download as complete
            // in one step.
            progress.onProgress(file.length(), file.length());
        }
        // Read once into a local so the null check and the call use the same listener, even if
        // another thread changes the field in between.
        CompleteListener complete = completeListener;
        if (complete != null) {
            complete.onComplete(ok, file);
        }
    }
}
