package app.books.flow

/**
 * What follows an issue's order (ObserverAdapter), once the large-download prompt lets it: the
 * ordered issue's library item is downloaded and the loader opens the issue or waits for it.
 */
class IssueLoadCallback(private val loader: IssueLoader, private val ordered: Boolean) : Runnable {
    override fun run() = loader.run {
        accountProvider.get().findByPrefixAndDate(publicationKey, issueDate)?.download(false)
        openIssue(publicationId, pendingCallbackAlt, ordered, hasDigital, controller.orderState)
    }
}
