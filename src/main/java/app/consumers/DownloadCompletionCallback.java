/*
 * Handles the end of one download task. A good file merges the task's flags into the document and
 * is announced on the event bus. A bad file is deleted and retried once. Afterwards, the states of
 * all the downloader's tasks decide whether to warn about the connection and restart the download.
 */
package app.consumers;

import com.evsanor.zubeteandroid.R;

import java.io.File;

import on.EventBus;
import app.di4.AppContainer;
import app.events.ArticleBinding;
import app.notifications.DownloadNotifier;
import app.downloads.DownloadRequest;
import timber.log.Timber;

public final class DownloadCompletionCallback implements DownloadNotifier.CompletionListener {

    public final LibraryItemDownloader.DownloadTask task;

    public DownloadCompletionCallback(LibraryItemDownloader.DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onCompleted(final boolean success, final File file) {
        LibraryItemDownloader.DownloadTask task = this.task;
        // Marks this task finished for the aggregate check at the end; paused records whether the
        // download succeeded.
        task.wifiOnly = true;
        task.paused = success;

        if (success) {
            // By operator precedence this accepts a non-persistent task, an ExpungeFileTask whose
            // file is gone, or a file the document validates.
            if (!task.persistent
                    || task instanceof ExpungeFileTask
                    && !file.exists()
                    || task.downloader.document.isFileValid(file)) {

                task.downloader.document.stateFlags.getAndUpdate(
                        flags -> flags | task.flags);
                task.downloader.document.updateStateFlags();
                task.downloader.document.setProgress(task.downloader.getProgress(), false);

                task.request.set(null);
                task.onStart();
                // A failure while posting the event is logged and reported so it can't escape the
                // callback.
                try {
                    EventBus.instance.post(
                            new ArticleBinding(task.downloader.document, task.flags, null));
                } catch (Throwable t) {
                    Timber.e(t);
                    AppContainer.peekInstance().reporter.report(t);
                }
            } else {
                file.delete();
                task.bytesDone = 0;
                task.paused = false;
                // Only the first failure retries, by running the stored request again and
                // returning early; a second failure falls through to the check below.
                if (!task.failed) {
                    task.failed = true;
                    final DownloadRequest notifier = task.request.get();
                    if (notifier != null) {
                        task.downloader.downloadManager.execute(notifier);
                        return;
                    }
                }
            }
        }

        boolean wifiOnly = true;
        boolean paused = true;
        LibraryItemDownloader downloader = task.downloader;
        for (LibraryItemDownloader.DownloadTask t : downloader.snapshotTasks()) {
            wifiOnly &= t.wifiOnly;
            paused &= t.paused;
        }
        // Example: every task is finished, but one failed with paused false. Then wifiOnly is true
        // and paused is false, so the message shows and the download restarts.
        if (wifiOnly && !paused) {
            DownloadNotifier.showMessage(R.string.dlg_bad_connection);
            downloader.document.startDownload();
        }
    }
}
