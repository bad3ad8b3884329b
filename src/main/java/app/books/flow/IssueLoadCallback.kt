package app.books.flow

import app.consumers.MyLibraryItem

/**
 * What follows an issue's order (ObserverAdapter), once the large-download prompt lets it: the
 * loader opens the issue or waits for it (listening before the download starts), and the ordered
 * issue's library item is downloaded.
 */
class IssueLoadCallback(private val loader: IssueLoader, private val item: MyLibraryItem?) : Runnable {
    override fun run(): Unit = loader.run {
        openIssue(publicationId, pendingCallbackAlt, true, hasDigital, controller.orderState)
        item?.download(false)
    }
}
