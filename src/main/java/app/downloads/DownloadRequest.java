/*
 * run() tries a copy of the URL list in order and stops at the first download that succeeds. It
 * checks for cancellation before each attempt and once more before reporting. The callbacks are
 * read from their atomic references only at the end.
 */
package app.downloads;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.catalog4.ServerRequest;
import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import app.notifications.DownloadNotifier;

/**
 * Downloads one file of a library item from the first of its URLs that answers (the others are
 * mirrors), then reports progress and the outcome to the callbacks set on it. Requests with a
 * higher priority leave the download queue first.
 */
public final class DownloadRequest extends TaskExecutor.CancellableTask implements Comparable<DownloadRequest> {
    public final int priority;
    public List<String> items;
    public final File file;
    public final MyLibraryItem item;
    public final AtomicReference<DownloadNotifier.ProgressListener> progressCallback = new AtomicReference<>();
    public final AtomicReference<DownloadNotifier.CompletionListener> completionCallback = new AtomicReference<>();

    public DownloadRequest(int priority, List<String> items, File file, MyLibraryItem item) {
        this.priority = priority;
        // A null list becomes an empty one, so run() then reports failure without making any
        // request.
        this.items = items != null ? items : new ArrayList<>();
        this.file = file;
        this.item = item;
    }

    @Override public final void run() {
        boolean ok = false;
        // Missing parent directories are made before the first attempt. A file with no parent path
        // skips this step.
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // The loop runs over a copy, so changing or replacing items during the download does not
        // disturb it.
        for (String url : new ArrayList<>(items)) {
            if (isCancelled()) {
                return;
            }
            if (ServerRequest.downloadContent(AppContainer.peekInstance().getServiceManager().getService(item.serviceName), url, file)) {
                ok = true;
                break;
            }
        }
        if (isCancelled()) {
            return;
        }
        DownloadNotifier.ProgressListener progress = progressCallback.get();
        if (ok && progress != null) {
            // On success, the progress callback gets the file's length as both the amount done and
            // the total.
            progress.onProgress(file.length(), file.length());
        }
        DownloadNotifier.CompletionListener completion = completionCallback.get();
        if (completion != null) {
            completion.onCompleted(ok, file);
        }
    }

    @Override public final int compareTo(DownloadRequest other) {
        // The arguments are swapped to sort by descending priority. For example, priority 5
        // compares below priority 1, so it leaves a priority queue first.
        return Integer.compare(other.priority, priority);
    }
}
