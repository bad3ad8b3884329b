/*
 * Records a task's byte counts and pushes the downloader's recomputed overall progress to the
 * document, so the shown progress covers every task and not just this one.
 */
package app.consumers;

import app.notifications.DownloadNotifier;

public final class DownloadProgressCallback implements DownloadNotifier.ProgressListener {
    public final LibraryItemDownloader.DownloadTask task;

    public DownloadProgressCallback(LibraryItemDownloader.DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(long bytesDone, long bytesTotal) {
        LibraryItemDownloader.DownloadTask task = this.task;
        task.bytesDone = bytesDone;
        task.bytesTotal = bytesTotal;
        task.downloader.document.setProgress(task.downloader.getProgress(), false);
    }
}
