package accounts

import app.events.ArticleEvent
import collections2.PublicationCollectionSource
import com.google.gson.JsonArray
import io.reactivex.rxjava3.functions.Action
import on.EventBus

/**
 * Runs one of two jobs chosen by kind; target must be an AccountPresenter for kind 0 and a
 * PublicationCollectionSource for any other value, or the cast throws.
 */
class ServiceRefreshTask(val target: Any, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> { val presenter = target as AccountPresenter
        presenter.analyticsTracker.onConnectivityChanged(isReachable = true)

        presenter.service?.let { service ->
            val authorized = !service.isActive
            presenter.deviceAuthorizationManager.authorize(service, authorized)

            // Linked book accounts are collected only when the account has no default service.
            if (presenter.getAccount().findDefaultService() == null) {
                presenter.deviceAuthorizationManager.collectBooksLinkingAccounts()
            }
        } }
            else -> { val source = target as PublicationCollectionSource
        // The schedule is replaced with an empty array before the event is posted, so listeners
        // see the cleared state.
        source.publication.clearSchedule(JsonArray())
        EventBus.instance.post(ArticleEvent(source.publication)) }
        }
    }
}
