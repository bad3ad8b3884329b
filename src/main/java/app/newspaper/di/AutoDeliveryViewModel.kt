/*
 * Holds one service's auto-delivery subscriptions as LiveData. loadSubscriptions fetches all
 * subscriptions, keeps those whose service name matches the service for serviceId, sorts them by
 * title and publishes loading, success or error states. removeSubscription deletes one on an io
 * thread, then SubscriptionTask drops it from the list, and a failure posts a retry dialog. Every
 * subscription goes into disposables, which onCleared disposes.
 */
package app.newspaper.di

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import app.account.ContextResources
import app.account.ErrorAction
import app.account.ErrorEvent
import app.account.Resource
import app.di4.AppContainer
import app.ext.toErrorState
import app.subscription3.AutoDeliverySubscription
import app.subscription4.SubscriptionManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Completable
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.zubeteandroid.R

/**
 * View model for displaying subscription list for Auto-Delivery
 */
class AutoDeliveryViewModel(val resourcesManager: ContextResources) : ViewModel() {

    val subscriptions = MutableLiveData<Resource<List<AutoDeliverySubscription>>>()
    val loading = MutableLiveData<Boolean>()
    val dialog = MutableLiveData<ErrorEvent>()

    val disposables = CompositeDisposable()
    var serviceId: Long? = null

    /**
     * Loads and displays subscriptions that belong to the service with the current service id.
     */
    fun loadSubscriptions() {
        // When no service is found for serviceId, this returns without touching subscriptions, so
        // the LiveData keeps its previous value.
        val service = AppContainer.peekInstance().serviceManager.findService(serviceId) ?: return
        subscriptions.value = Resource.LoadingResource()
        val observer = ConsumerSingleObserver<List<AutoDeliverySubscription>>(
                {
                    val filtered = it.filterTo(ArrayList()) { subscription -> service.getName() == subscription.serviceName }
                    // FunctionComparator wraps CompareByKey, so the list is sorted by title in
                    // ascending String order.
                    filtered.sortWith(FunctionComparator(CompareByKey))
                    subscriptions.value = Resource.SuccessResource(filtered, false)
                },
                {
                    subscriptions.value = it.toErrorState(resourcesManager)
                }
            )
        // Results are delivered on the main thread, which MutableLiveData.setValue requires.
        SubscriptionManager.observeSubscriptions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The observer is itself a Disposable, so clearing the view model cancels a pending load.
        disposables.add(observer)
    }

    /**
     * Removes an auto-delivery subscription and drops it from the displayed list.
     */
    fun removeSubscription(subscription: AutoDeliverySubscription) {
        // SubscriptionTask resets this to false on success and the error handler resets it on
        // failure, so the indicator clears either way.
        loading.value = true
        // On success, SubscriptionTask kind 0 removes the subscription from the list by id; the
        // lambda below is the error handler.
        disposables.add(
            Completable.fromAction { SubscriptionManager.deleteSubscription(subscription, false, false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SubscriptionTask(this, subscription, 0)) {
                    loading.value = false
                    // Only a JsonException carries a server message; anything else is shown as
                    // a connection error.
                    val errorMessage = if (it is JsonException) {
                        it.message
                    } else {
                        resourcesManager.getString(R.string.error_connection)
                    }

                    val dialogTitle = resourcesManager.getString(R.string.error_dialog_title)
                    // A JsonException with a null message falls back to the generic server
                    // error text.
                    val dialogMessage = errorMessage ?: resourcesManager.getString(R.string.error_contacting_server)
                    val retryActionTxt = resourcesManager.getString(R.string.btn_retry)
                    // Retry calls removeSubscription again with the same subscription, which sets
                    // loading to true and starts a new deletion.
                    val retryAction = { removeSubscription(subscription) }
                    val cancelAction = resourcesManager.getString(R.string.btn_cancel)

                    dialog.value = ErrorEvent(
                        dialogTitle,
                        dialogMessage,
                        ErrorAction(retryActionTxt, retryAction),
                        ErrorAction(cancelAction, null)
                    )
                }
        )
    }

    override fun onCleared() {
        // Disposing drops pending load and deletion callbacks, so none of them write to LiveData
        // after the view model is cleared.
        disposables.dispose()
        super.onCleared()
    }
}
