/*
 * Keeps one downloader per library item and starts it on each enqueue. Books are keyed by their
 * cid string in bookTasks, and other items by their last-access value in itemTasks. Each map is
 * locked on itself while it is read or changed. All downloaders share one executor of four
 * minimum-priority threads fed by a priority queue. Cancelling finds the downloader by the same
 * key and asks it to cancel its requests. Neither cancel method removes the entry, so a later
 * enqueue with that key reuses the same downloader.
 */
package app.notifications;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.consumers.LibraryItemDownloader;
import app.consumers.MyLibraryItem;
import app.document.DocumentItemDownloader;
import app.document.MyLibraryDocumentItem;
import androidx.collection.LongSparseArray;
import com.evsanor.pressreader.android.core.TaskExecutor;
import mylibrary.BookDownloadTask;
import mylibrary.MyLibraryBookItem;

public final class DownloadManager {

    /**
     * Core and maximum sizes are both 4, and the PriorityBlockingQueue is unbounded, so extra
     * tasks wait in the queue and no further threads are created. The queue orders tasks by their
     * natural ordering, so submitted tasks must be comparable.
     */
    public final TaskExecutor executor = new TaskExecutor("DownloadManager", new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), new PriorityThreadFactory()));

    public final HashMap<String, LibraryItemDownloader> bookTasks = new HashMap<>();
    public final LongSparseArray<LibraryItemDownloader> itemTasks = new LongSparseArray<>();

    public final void enqueue(MyLibraryItem item) {
        LibraryItemDownloader downloader;
        if (item instanceof MyLibraryBookItem) {
            synchronized (bookTasks) {
                downloader = bookTasks.get(item.getCid());
                if (downloader == null) {
                    downloader = new BookDownloadTask(item, executor);
                    Log.v("DownloadManager", "Create Task for book downloader");
                    bookTasks.put(item.getCid(), downloader);
                } else {
                    Log.v("DownloadManager", "Update item");
                    // An existing downloader takes the new item only when its current item has no
                    // listeners. Otherwise it keeps its old item and is simply started again
                    // below.
                    boolean needToRestartTask = downloader.document.listeners.isEmpty();
                    if (needToRestartTask) {
                        downloader.document = item;
                    }
                }
            }

        } else {
            synchronized (itemTasks) {
                // Items are keyed by last access, so two non-book items with equal last-access
                // values share one downloader.
                downloader = itemTasks.get(item.getLastAccess());
                if (downloader == null) {
                    if (item instanceof MyLibraryDocumentItem) {
                        downloader = new DocumentItemDownloader((MyLibraryDocumentItem) item, executor);
                    } else {
                        downloader = new LibraryItemDownloader(item, executor);
                    }
                    itemTasks.put(item.getLastAccess(), downloader);
                } else if (downloader.document.listeners.isEmpty()) {
                    downloader.document = item;
                }
            }
        }
        // Runs outside both locks, and runs for new and reused downloaders alike.
        downloader.start();
    }

    public final void cancel(long id) {
        synchronized (itemTasks) {
            final LibraryItemDownloader downloader = itemTasks.get(id);
            if (downloader != null) {
                downloader.cancelRequests();
            }
        }
    }

    public final void cancelBook(String id) {
        synchronized (bookTasks) {
            // The cast holds for entries made by enqueue, which stores only BookDownloadTask
            // instances in bookTasks.
            final LibraryItemDownloader downloader = (BookDownloadTask) bookTasks.get(id);
            if (downloader != null) {
                downloader.cancelRequests();
            }
        }
    }

}
