package app.account

import app.books.flow.IssueLoadCallback
import app.books.flow.IssueLoader
import app.catalog4.SubscriptionStatusClient
import app.completion.CompletionStatus
import com.evsanor.pressreader.android.core.Service

class ObserverAdapter(private val target: Any) : ResultDispatcher, OrderHelper.ConfirmCallback, com.google.android.gms.tasks.OnSuccessListener<Any?>, io.reactivex.rxjava3.functions.BiFunction<Any?, Any?, CompletionStatus> {

    /**
     * Completes after an optional success, so a null status completes without a value.
     */
    override fun dispatchResult(emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any?>) {
        SubscriptionStatusClient.fetchSubscriptionStatus(target as Service)?.let {
            emitter.onSuccess(it)
        }
        emitter.onComplete()
    }

    /**
     * Forwards both arguments to a two-argument function target.
     */
    override fun d(o: Any?, o2: Any?): CompletionStatus {
        return (target as (Any?, Any?) -> CompletionStatus)(o, o2)
    }

    /**
     * When z is true, the issue is fetched and enqueued; when false, it is opened directly.
     */
    override fun onResult(z: Boolean) {
        val loader = target as IssueLoader
        if (z) {
            loader.run {
                publicationId.enqueue(IssueLoadCallback(this, z), accountProvider.get().fetch(publicationKey, issueDate))
            }
        } else {
            loader.run {
                openIssue(publicationId, pendingCallbackAlt, z, hasDigital, controller.value)
            }
        }
    }

    override fun onSuccess(o: Any?) {
        (target as Function1<Any?, Any?>)(o)
    }
}
