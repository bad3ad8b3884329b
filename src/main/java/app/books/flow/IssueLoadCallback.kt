package app.books.flow

import app.consumers.MyLibraryItem

/**
 * What follows an issue's order (ObserverAdapter), once the large-download prompt lets it: the
 * ordered issue's library item is downloaded and the loader opens the issue or waits for it.
 */
class IssueLoadCallback(private val loader: IssueLoader, private val item: MyLibraryItem?) : Runnable {
    override fun run() = loader.run {
        item?.download(false)
        openIssue(publicationId, pendingCallbackAlt, true, hasDigital, controller.orderState)
    }
}
