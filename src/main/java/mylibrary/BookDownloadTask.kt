/*
 * Downloads a library book, which includes a license-file job. start rebuilds that job's item list
 * from the document's listeners, then includes or removes the job depending on flag bit 128.
 * Finally it begins every task while holding the tasks lock. The license job writes to a file
 * named "file" in the book's storage directory and posts BookDownloadCompleteEvent when it starts.
 */
package mylibrary

import on.EventBus
import app.consumers.LibraryItemDownloader
import app.consumers.MyLibraryItem
import app.events.BookDownloadCompleteEvent
import com.evsanor.pressreader.android.core.TaskExecutor
import java.io.File

class BookDownloadTask(
    item: MyLibraryItem, threadPool: TaskExecutor
) : LibraryItemDownloader(item, threadPool) {
    /**
     * This single job instance is reused across start calls, so its items are cleared and refilled
     * each time.
     */
    val licenseJob = LicenseFileJob()

    override fun start() {
        synchronized(tasks) {
            // Clearing first keeps repeated start calls from adding the same listeners twice.
            licenseJob.items.clear()

            val list = document.listeners
            for (szPath in list) {
                licenseJob.items.add(szPath)
            }
            // If bit 128 is unset, the job is added once; the contains check stops duplicates. If
            // it is set, the job is removed.
            if (0 == (this.getFlags() and 128)) {
                if (!this.tasks.contains(licenseJob)) {
                    this.tasks.add(licenseJob)
                }
            } else {
                removeTask(licenseJob)
            }
            for (t in this.tasks) {
                t.begin()
            }
        }
    }

    // Downloads the book's license file into the item's storage directory
    inner class LicenseFileJob : DownloadTask(128, true, 10, 60) {
        override fun getFile(): File {
            // The cast assumes the document is a MyLibraryBookItem; any other type throws
            // ClassCastException.
            val libraryBook = document as MyLibraryBookItem
            val issueDir = libraryBook.getStorageDir(true)
            return File(issueDir, "file")
        }

        /**
         * The completion event is posted when the job starts, not after the file is written.
         */
        override fun onStart() {
            EventBus.instance.post(BookDownloadCompleteEvent(document))
        }
    }
}
