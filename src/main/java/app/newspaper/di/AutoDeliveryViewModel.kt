package app.newspaper.di

import actions.SubscriptionAction
import app.account.ContextResources
import app.account.ErrorAction
import app.account.ErrorEvent
import app.account.Resource
import app.di4.AppContainer
import app.ext.toErrorState
import app.subscription3.AutoDeliverySubscription
import autodelivery.observeSubscriptions
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.zubeteandroid.R

/**
 * View model for displaying subscription list for Auto-Delivery
 */
class AutoDeliveryViewModel(val resourcesManager: ContextResources) : r1.v() {

    val subscriptions = r1.n_2<Resource<List<AutoDeliverySubscription>>>()
    val loading = r1.n_2<Boolean>()
    val dialog = r1.n_2<ErrorEvent>()

    val disposables = hq.a_2()
    var serviceId: Long? = null

    /**
     * Loads and displays subscriptions that belong to the service with the current service id.
     */
    fun loadSubscriptions() {
        // An unknown service id leaves the list untouched, with no loading state shown.
        val service = AppContainer.peekInstance().serviceManager.findService(serviceId) ?: return
        subscriptions.k(Resource.LoadingResource())
        val observer = mq.g_2<List<AutoDeliverySubscription>>(
                {
                    // Keeps only subscriptions whose serviceName equals the service's name, copied
                    // into a mutable list so it can be sorted in place.
                    val filtered = it.filterTo(ArrayList()) { subscription -> service.name == subscription.serviceName }
                    // Sorted by title, as CompareByKey defines.
                    filtered.sortWith(FunctionComparator(CompareByKey))
                    subscriptions.k(Resource.SuccessResource(filtered, false))
                },
                {
                    // Errors replace the list with an error state rather than keeping the previous
                    // data.
                    subscriptions.k(it.toErrorState(resourcesManager))
                }
            )
        observeSubscriptions()
            .t(gq.a_2.a())
            .b(observer)
        // The observer is kept in disposables, so each call adds one more.
        disposables.b(observer)
    }

    /**
     * Removes an auto-delivery subscription and drops it from the displayed list.
     */
    fun removeSubscription(subscription: AutoDeliverySubscription) {
        // Cleared by SubscriptionTask on success or by the error handler below.
        loading.k(true)
        disposables.b(
            fq.b_2.m(SubscriptionAction(subscription, 1))
                .v(br.a_2.c)
                .p(gq.a_2.a())
                .t(SubscriptionTask(this, subscription, 0)) {
                    loading.k(false)
                    // Only a ResponseException carries a server message; anything else is shown as
                    // a connection error.
                    val errorMessage = if (it is ResponseException) {
                        it.message
                    } else {
                        resourcesManager.getString(R.string.error_connection)
                    }

                    val dialogTitle = resourcesManager.getString(R.string.error_dialog_title)
                    // A ResponseException with a null message falls back to the generic server
                    // error text.
                    val dialogMessage = errorMessage ?: resourcesManager.getString(R.string.error_contacting_server)
                    val retryActionTxt = resourcesManager.getString(R.string.btn_retry)
                    // Retry repeats the whole removal with the same subscription, showing loading
                    // again.
                    val retryAction = { removeSubscription(subscription) }
                    val cancelAction = resourcesManager.getString(R.string.btn_cancel)

                    dialog.k(ErrorEvent(
                        dialogTitle,
                        dialogMessage,
                        ErrorAction(retryActionTxt, retryAction),
                        ErrorAction(cancelAction, null)
                    ))
                }
        )
    }
}
