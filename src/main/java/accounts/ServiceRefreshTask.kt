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
        presenter.analyticsTracker.onConnectivityChanged(connected = true)

        presenter.service?.let { service ->
            // The deleted account's service is removed here; its cache goes too when it is inactive.
            val removeCache = !service.enabled
            presenter.deviceAuthorizationManager.deauthorize(service, removeCache)

            // A device account is registered only when the account has no default service left.
            if (presenter.getAccount().getDefaultService() == null) {
                presenter.deviceAuthorizationManager.getDefaultService()
            }
        } }
            else -> { val source = target as PublicationCollectionSource
        // The tag ids are replaced with an empty array before the event is posted, so listeners
        // see the cleared state.
        source.publication.setTagIdsFromJson(JsonArray())
        EventBus.instance.post(ArticleEvent(source.publication)) }
        }
    }
}
