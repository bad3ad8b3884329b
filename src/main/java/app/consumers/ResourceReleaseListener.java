/*
 * Finishes the owner's page download. On success it fetches advertisements when the document has
 * any, updates the document's state flags and progress, and clears pageRequest. On failure it
 * resubmits the pending task unless the task is missing or cancelled.
 */
package app.consumers;

import app.notifications.DownloadNotifier;
import com.evsanor.pressreader.android.core.TaskExecutor;
import logging.Logger;

import java.io.File;

public final class ResourceReleaseListener implements DownloadNotifier.CompletionListener {
    public final LibraryItemDownloader owner;

    public ResourceReleaseListener(LibraryItemDownloader downloadManager) {
        this.owner = downloadManager;
    }

    @Override
    public final void onCompleted(boolean ok, File cacheDir) {
        if (ok) {
            if (this.owner.document.advertisement != null) {
                try {
                    this.owner.document.downloadAdvertisements();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
            // Sets the bit with value 4 atomically and leaves the other bits as they are; for
            // example, flags 3 become 7.
            this.owner.document.stateFlags.getAndUpdate(flags -> flags | 4);
            this.owner.document.updateStateFlags();
            this.owner.document.setProgress(this.owner.getProgress(), true);
            this.owner.pageRequest.set(null);
            return;
        }
        TaskExecutor.CancellableTask task = this.owner.pageRequest.get();
        if (task != null && !task.isCancelled()) {
            this.owner.downloadManager.execute(task);
        }
    }
}
