/*
 * Progress listener attached to a library item during a worker-driven download; each progress call
 * refreshes download progress through the worker's sync lock and shows the issue-available notice
 * while the item still needs a thumbnail.
 */
package app.sync2

import android.content.Context
import on.EventBus
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker

class DownloadCallback(private val worker: DQSyncWorker, private val context: Context, private val item: MyLibraryItem):
    MyLibraryItem.ProgressListener {

    override fun onProgress(progress: Int) {
        worker.syncLock.updateDownloadProgress(context)
        if (item.needsThumbnail()) {
            worker.syncLock.showIssueAvailable(context, item)
        }

        // Checked on every progress call, so once the item is offline-ready each further call
        // posts the library event and indexes the issue again.
        if (item.isOfflineReady()) {
            EventBus.post(MyLibraryCatalog.LibraryChangedEvent())
            AppContainer.peekInstance().getPreferenceStore().indexIssue(item)
        }
    }

}
