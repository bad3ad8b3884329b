package app.books.flow

import android.view.View

/**
 * Posted to the main thread for a download progress message: the entry's view, while it still
 * shows the item with that server id, redraws with the item's current progress.
 */
class LibraryItemUpdate(
    private val entry: MyLibraryObserver.DownloadProgressListener.Entry,
    private val serverId: Long
) : Runnable {
    override fun run() {
        val view = entry.viewRef.get() ?: return
        if (view.getMyLibraryGroupItem()?.item?.serverId == serverId) {
            (view as? View)?.invalidate()
        }
    }
}
