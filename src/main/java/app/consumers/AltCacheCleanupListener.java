/*
 * Handles the end of the owner's expunge download. Success empties the owner's expungeRequest
 * slot, and failure resubmits the stored task to the owner's downloadManager.
 */
package app.consumers;

import app.notifications.DownloadNotifier;
import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;

public final class AltCacheCleanupListener implements DownloadNotifier.CompletionListener {
    public final LibraryItemDownloader owner;

    public AltCacheCleanupListener(LibraryItemDownloader downloadManager) {
        this.owner = downloadManager;
    }

    @Override
    public final void onCompleted(boolean ok, File cacheDir) {
        if (ok) {
            this.owner.expungeRequest.set(null);
            return;
        }
        TaskExecutor.CancellableTask task = this.owner.expungeRequest.get();
        // A missing or cancelled task is not resubmitted, so cancelling stops further retries.
        if (task != null && !task.isCancelled()) {
            this.owner.downloadManager.execute(task);
        }
    }
}
