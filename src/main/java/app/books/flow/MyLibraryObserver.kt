package app.books.flow

import android.content.Context
import android.util.SparseArray
import app.consumers.MyLibraryCatalog
import app.library.LibraryCallbacks
import app.library.LibraryItemView
import app.notifications.DownloadServiceClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import on.EventBus

/**
 * Follows My Library for one screen: while registered, every change of the library refreshes the
 * screen through its [LibraryCallbacks].
 */
class MyLibraryObserver(val context: Context) {
    private val disposables = CompositeDisposable()
    var groupItem: LibraryGroupItem? = null
        private set
    var callbacks: LibraryCallbacks? = null
        private set

    fun register(item: LibraryGroupItem?, callbacks: LibraryCallbacks) {
        unregister()
        groupItem = item
        this.callbacks = callbacks
        disposables.add(
            EventBus.instance.observe(MyLibraryCatalog.LibraryChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refresh() }
        )
        disposables.add(
            EventBus.instance.observe(MyLibraryCatalog.ReportsSentEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refresh() }
        )
    }

    fun bind(item: LibraryGroupItem?, callbacks: LibraryCallbacks) = register(item, callbacks)

    fun unregister() {
        disposables.clear()
        callbacks = null
    }

    /** Same as [unregister], for holders that treat the observer as a disposable. */
    fun dispose() = unregister()

    /** Hands the change on to the screen, which redraws what it shows of the item. */
    fun refresh() {
        callbacks?.close()
    }

    /** The library views that show a download's progress, by their item's row id. */
    class DownloadProgressListener : DownloadServiceClient.ProgressListener {
        class Entry(view: LibraryItemView) {
            @JvmField
            val viewRef = WeakReference(view)
        }

        @JvmField
        val entries = SparseArray<Entry>()
    }
}
