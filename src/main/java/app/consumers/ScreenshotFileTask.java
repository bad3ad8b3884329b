/*
 * Download task for the item's PDF file, using state bit 128, persistent false, priority 1 and
 * progress weight 60.
 */
package app.consumers;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;

public final class ScreenshotFileTask extends LibraryItemDownloader.DownloadTask {
    public final LibraryItemDownloader owner;

    public ScreenshotFileTask(LibraryItemDownloader owner) {
        owner.super(128, false, 1, 60);
        this.owner = owner;
    }

    @Override
    public final File getFile() {
        return owner.document.getPdfFile();
    }

    @Override
    public final void onStart() {
        // Deletes the PDF range files, then schedules at most one PageRenderTask: none while an
        // update is pending or pendingTask is filled, and compareAndSet settles two racing starts.
        owner.document.deletePdfRangeFiles();
        final LibraryItemDownloader owner = this.owner;
        if (owner.document.hasPendingUpdate() || owner.pendingTask.get() != null) {
            return;
        }
        final PageRenderTask task = new PageRenderTask(owner);
        if (owner.pendingTask.compareAndSet(null, task)) {
            TaskExecutor.shared.submit(task);
        }
    }
}
