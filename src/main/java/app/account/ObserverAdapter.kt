package app.account

import app.books.flow.IssueLoadCallback
import app.books.flow.IssueLoader
import app.catalog4.SubscriptionStatusClient
import com.evsanor.pressreader.android.core.Service

class ObserverAdapter(private val target: Any) : io.reactivex.rxjava3.core.ObservableOnSubscribe<SubscriptionState>, OrderHelper.ConfirmCallback {

    /**
     * Completes after an optional value, so a null status completes without a value.
     */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.ObservableEmitter<SubscriptionState>) {
        SubscriptionStatusClient.fetchSubscriptionStatus(target as Service)?.let {
            emitter.onNext(it)
        }
        emitter.onComplete()
    }

    /**
     * Hands the order result to the loader, which opens the issue or waits for its download.
     */
    override fun onResult(result: Boolean) {
        val loader = target as IssueLoader
        // An ordered issue that the loader downloads itself (autoDownload: it opens in the reader) is
        // fetched, after the large-download prompt where it applies, before it opens.
        if (result && loader.autoDownload) {
            loader.run {
                val item = accountProvider.get().findByPrefixAndDate(publicationKey, issueDate)
                publicationId.runWithDownloadWarning(IssueLoadCallback(this, item), item)
            }
            return
        }
        loader.run {
            openIssue(publicationId, pendingCallbackAlt, result, hasDigital, controller.orderState)
        }
    }
}
