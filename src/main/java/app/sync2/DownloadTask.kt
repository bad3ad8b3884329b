/*
 * Downloader for one library item that routes its downloads through the sync worker. Starting
 * attaches a DownloadCallback, then either hands the item to the worker's download queue or
 * cancels any running task and queued copy and downloads directly. Stopping cancels the same way,
 * swaps in a ServiceDownloader and refreshes progress.
 */
package app.sync2

import android.content.Context
import app.consumers.MyLibraryItem
import app.consumers.MyLibraryItemDownloader
import app.consumers.ServiceDownloader
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker
import mylibrary.LibraryBook
import timber.log.Timber

class DownloadTask(private val item: MyLibraryItem, private val worker: DQSyncWorker, private val context: Context): MyLibraryItemDownloader(item) {

    override fun onStartDownload() {
        val logger = Timber.Forest
        logger.tag("getMyLibraryDownloadingViaWorker")
        logger.d("startDownloadingProcess")
        // Attached before either branch, so the listener is in place whichever path runs.
        item.setProgressListener(DownloadCallback(worker, context, item))
        // The queue is used when there is no cache dir or the storage dir already exists; only a
        // cache dir without a storage dir takes the direct path below.
        if (item.getCacheDir() == null || item.getStorageDir(true).exists()) {
            worker.downloadQueue.enqueue(item)
        } else {
            if (worker.isDownloadable(item)) {
                item.cancelDownloadTask()
            }

            // Books are cancelled by cid, other items by last access; this clears any queued copy
            // before the direct download starts.
            if (item is LibraryBook) {
                worker.downloadQueue.cancelBook(item.getCid())
            } else {
                worker.downloadQueue.cancel(item.lastAccess)
            }

            item.startDownload()
        }
    }

    override fun onStopDownload() {
        val logger = Timber.Forest
        logger.tag("getMyLibraryDownloadingViaWorker")
        logger.d("stopDownloadingProcess")
        if (worker.isDownloadable(item)) {
            item.cancelDownloadTask()
        }

        if (item is LibraryBook) {
            worker.downloadQueue.cancelBook(item.getCid())
        } else {
            // Stop cancels non-books by last access, as start does.
            worker.downloadQueue.cancel(item.lastAccess)
        }

        // After a stop the item no longer uses this worker-driven downloader.
        item.downloader = ServiceDownloader(item)
        worker.syncLock.updateDownloadProgress(context)
    }

}
