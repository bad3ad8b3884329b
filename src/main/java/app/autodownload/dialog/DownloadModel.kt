package app.autodownload.dialog

import android.app.Activity
import android.view.View
import app.account.IssueDetails
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import on.EventBus

/**
 * The download action of a thumbnail: the state of the library item behind data, refreshed on
 * every library change, and what a tap on the action does.
 */
class DownloadModel(
    @JvmField val data: Any?,
    @JvmField val subscription: Any?,
    @JvmField val overlayProvider: Any?,
    @JvmField val onAction: (Activity, View?, ItemState) -> Unit
) {
    /** The item's download state; highPriority marks an item queued ahead of the others. */
    class ItemState(val state: DownloadState, val item: MyLibraryItem?, val highPriority: Boolean) {
        val status: DownloadState get() = state
    }

    /** The latest state, for a tap on the action. */
    val itemState: BehaviorSubject<ItemState> = BehaviorSubject.createDefault(currentState())

    val state: Observable<ItemState> =
        EventBus.observe(MyLibraryCatalog.LibraryChangedEvent::class.java)
            .map { currentState() }
            .startWith(Observable.fromCallable { currentState() })
            .doOnNext { itemState.onNext(it) }

    val progress: Int get() = item?.getProgress() ?: 0

    val item: MyLibraryItem?
        get() = when (data) {
            is MyLibraryItem -> data
            is IssueDetails -> AppContainer.peekInstance().libraryManager.findByCidAndDate(data.cid, data.issueDate)
            else -> null
        }

    /** The same order as NewspaperDownloadProgress: ready, purchased, downloading, else progress. */
    private fun currentState(): ItemState {
        val item = item ?: return ItemState(DownloadState.Stopped, null, false)
        val state = when {
            item.isOfflineReady() -> DownloadState.Ready
            item.purchased -> DownloadState.Stopped
            item.isDownloading() -> DownloadState.Downloading
            else -> DownloadState.Cloud
        }
        return ItemState(state, item, item.priority < 2)
    }
}
