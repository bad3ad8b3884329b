/*
 * Handles the end of the owner's cid download. Success clears the cidRequest slot, and failure
 * hands the stored task back to downloadManager.
 */
package app.consumers;

import app.notifications.DownloadNotifier;
import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;

public final class CacheCleanupListener implements DownloadNotifier.CompletionListener {
    public final LibraryItemDownloader owner;

    public CacheCleanupListener(LibraryItemDownloader downloader) {
        this.owner = downloader;
    }

    @Override
    public final void onCompleted(boolean ok, File cacheDir) {
        if (ok) {
            this.owner.cidRequest.set(null);
            return;
        }
        TaskExecutor.CancellableTask task = this.owner.cidRequest.get();
        // Null or cancelled tasks are dropped instead of retried.
        if (task != null && !task.isCancelled()) {
            this.owner.downloadManager.execute(task);
        }
    }
}
