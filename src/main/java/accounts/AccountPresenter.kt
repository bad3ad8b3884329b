/*
 * Runs the account screen's view model: it turns ScreenEvent actions into UiEvent effects and
 * keeps the selected service in the mutable service field. The init block subscribes to service
 * pairing events and to reachability updates, and both subscriptions go into one
 * CompositeDisposable that onCleared disposes. Actions can select or clear the service, delete the
 * current account through a REST call followed by ServiceRefreshTask and SupplementLoadTask, or
 * deauthorize the service on a background coroutine. Both sign-out paths end in
 * refreshSessionState, which chooses between a reload and toggling the drawer.
 */
package accounts

import analytics.CompositeAnalyticsTracker
import app.auth2.AuthorizationManager
import app.books3.SignInProviders
import app.catalog4.TrialEligibilityService
import app.di4.AppContainer
import app.events.ServicePairEvent
import app.mirovik.HotspotManager
import app.mvi.AccountsIntentBase
import app.mvi.BaseViewModel
import app.mvi.SearchEffect
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import on.EventBus

class AccountPresenter(
    serviceReachability: ServiceReachability,
    trialEligibilityService: TrialEligibilityService,
    val analyticsTracker: CompositeAnalyticsTracker,
    val deviceAuthorizationManager: AuthorizationManager,
    val socialSignInManager: SignInProviders,
) : BaseViewModel<ScreenEvent, SearchEffect, UiEvent>() {
    val disposables = CompositeDisposable()
    var service: Service? = null
    /**
     * Both values are fetched from AppContainer on first read, not when the presenter is
     * constructed.
     */
    val settingsLazy = lazy { AppContainer.peekInstance().downloadManager }
    val accountLazy = lazy { AppContainer.peekInstance().serviceManager }

    fun getAccount(): ServiceManager = accountLazy.value

    init {
        AppContainer.peekInstance()

        // IssueVersionMapper drops events whose service is disabled; each remaining event replaces
        // the selected service and requests a reload.
        val serviceEvents = EventBus.instance.observe(ServicePairEvent::class.java)
        val mapper = IssueVersionMapper
        val activeServiceEvents = serviceEvents.filter { mapper(it) }
        val onServiceEvent: (Any?) -> Unit = { value ->
            val event = value as ServicePairEvent
            service = event.service
            setEffect(UiEvent.ReloadRequestEvent)
        }
        val eventsDisposable = activeServiceEvents.subscribe(FunctionConsumer(onServiceEvent, 0))
        disposables.add(eventsDisposable)

        // Kind 0 casts each reachability emission to a List and answers it with
        // ReloadProfileEvent.
        val reachabilityConsumer = MultiConsumerAdapter(this, 0)
	        // The hasValue check, the possible refresh and the subscription all run under the
	        // subject's monitor, and emissions are delivered on the Android main thread.
	        val reachabilityDisposable = synchronized(serviceReachability.reachabilitySubject) {
	            // A refresh is requested only while the subject holds no value yet.
	            if (!serviceReachability.reachabilitySubject.hasValue()) {
	                serviceReachability.refreshIfStale()
	            }
	            serviceReachability.reachabilitySubject
	                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
	                .subscribe(reachabilityConsumer)
	        }
	        disposables.add(reachabilityDisposable)
	        // This is called after subscribing, whether or not the subject already held a value.
	        serviceReachability.forceRefresh()
	        analyticsTracker.onLogout()
	    }

    override fun createInitialState(): SearchEffect = ScreenState

    override fun handleAction(action: ScreenEvent) {
        val event = action
    if (event is ScreenEvent.ServiceSelectedEvent) {
                        val service = event.service
            // A selection is accepted only if the service is non-null and ServiceManager still
            // finds its id; otherwise the screen is asked to reload.
            if (service != null && getAccount().findServiceById(service.serviceId) != null) {
                this.service = service
                setEffect(UiEvent.DetailsOpenEvent(serviceId = service.serviceId))
            } else {
                setEffect(UiEvent.ReloadRequestEvent)
            }
        } else        if ((event == ScreenEvent.CancelEvent)) {
            service = null
        } else        if ((event == ScreenEvent.SearchEvent)) {
            // SearchEvent opens the drawer only while a service is selected.
            if (service != null) {
                setEffect(UiEvent.OpenDrawerEvent)
            }
        } else        if ((event == ScreenEvent.ReloadEvent)) {
            // This deletes the current account for the selected service. When the chain is
            // subscribed, LoadingEffect(true) is emitted. On completion, ServiceRefreshTask
            // deauthorizes that service and SupplementLoadTask then calls refreshSessionState.
            val deleteRequest = RestRequest(service, "v1/accounts/current").delete()
            val onDeleted = ServiceRefreshTask(this, 0)
            val deleteAndRefresh = deleteRequest.ignoreElement().andThen(Completable.fromAction(onDeleted))
            val onSubscribe: (Any?) -> Unit = { _ -> setEffect(UiEvent.LoadingEffect(true))
             }
            val onSubscribeConsumer = FunctionDispatchConsumer(onSubscribe, 0)
            val withLoading = deleteAndRefresh.doOnSubscribe(onSubscribeConsumer)
            val request = withLoading.doFinally(TaskRunnable(this, 0))
            val onFinished = SupplementLoadTask(this, 0)
            disposables.add(request.subscribe(onFinished))
        } else        if ((event == ScreenEvent.ItemSelectedEvent)) {
            analyticsTracker.onConnectivityChanged(connected = false)
        } else        if (event == ScreenEvent.ExitEvent) {
            // ExitEvent does nothing when no service is selected.
            service?.let { service ->
                val isDeviceAccount = service.isDeviceAccount
                setEffect(UiEvent.DeauthorizeEvent(isDeviceAccount, service.name))
            }
        } else        if ((event == ScreenEvent.RefreshEvent)) {
            // The service is captured before launch, so deauthorize gets the selection at event
            // time even if the service field changes meanwhile.
            val selectedService = service
            viewModelScope.launch(Dispatchers.IO) {
                // Signs the selected service out on this device, then updates the session state.
                deviceAuthorizationManager.deauthorize(selectedService, true)
                // refreshSessionState runs on the main dispatcher because it writes the service
                // field and emits effects.
                withContext(Dispatchers.Main) {
                    refreshSessionState()
                }
            }
        } else        if (event is ScreenEvent.ActivityResultEvent) {
            val resultEvent = event
	    val value = settingsLazy.value as HotspotManager
	    val resultCode = resultEvent.resultCode
	    // Either of these two result codes first runs the pending callback. Every result is then
	    // forwarded to the sign-in manager with its request code and data.
	    if (resultCode == 22001 || resultCode == 22002) {
	                    value.runPendingCallback()
	            }

            socialSignInManager.onActivityResult(resultEvent.requestCode, resultEvent.resultCode, resultEvent.data)
        }
    }

    /**
     * If ServiceManager still has unactivated services, a reload is requested; otherwise the
     * selection is cleared and the drawer is toggled.
     */
    fun refreshSessionState() {
        if (getAccount().hasUnactivatedServices) {
            setEffect(UiEvent.ReloadRequestEvent)
        } else {
            service = null
            setEffect(UiEvent.DrawerToggleEvent)
        }
    }

    /**
     * Disposes the event subscription, the reachability subscription and any delete request still
     * running.
     */
    override fun onCleared() {
        disposables.dispose()
    }
}
