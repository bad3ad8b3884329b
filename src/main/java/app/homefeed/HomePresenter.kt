/*
 * Holds the home feed's screen state, which starts as NoService, and its one-off navigation
 * effects. On construction it subscribes to two event bus streams. A home navigation request
 * becomes a HomeNavigation effect. A service pair event that names the primary service becomes a
 * ServiceProvidedState. The Empty action fetches a token, which ProfileSelectLambda turns into an
 * OnLastTokenProvided effect, and OnTrackAnalyticsEvent forwards a card action to analytics. All
 * subscriptions share one CompositeDisposable that is cleared in onCleared.
 */
package app.homefeed

import app.catalog4.HomeFeedClient
import app.di4.AppContainer
import on.EventBus
import app.events.HomeNavigationRequestedEvent
import app.events.ServicePairEvent
import app.mvi.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import config.AppConfiguration
import app.config.UserSettings
import analytics.CompositeAnalyticsTracker
import app.utils.addTo
import io.reactivex.rxjava3.disposables.CompositeDisposable

class HomePresenter(
        private val appConfiguration: AppConfiguration,
        val userSettings: UserSettings,
        private val analyticsService: CompositeAnalyticsTracker
) : BaseViewModel<HomeFeedEvent, ServiceState, NavigationEvent>() {

    private val disposables = CompositeDisposable()

    override fun createInitialState() = ServiceState.NoService

    init {
        disposables.addTo(EventBus.listen(HomeNavigationRequestedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setEffect(NavigationEvent.HomeNavigation)
                })
        // ServiceAdded reads the primary service again for each event, so a change of primary
        // service after construction is honoured without resubscribing.
        disposables.addTo(EventBus.listen(ServicePairEvent::class.java)
                .filter { ServiceAdded(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { primaryAccountChanged ->
                    setState(ServiceState.ServiceProvidedState(primaryAccountChanged))
                })
    }

    override fun handleAction(action: HomeFeedEvent) {
        if (action == HomeFeedEvent.Empty) {
            // A failed token fetch goes to ErrorLogger, so the error is logged instead of reaching
            // RxJava's global error handler.
            disposables.addTo(HomeFeedClient.getToken()
                    .subscribe(ProfileSelectLambda(this)) { ErrorLogger(it) })
        } else if (action is HomeFeedEvent.OnTrackAnalyticsEvent) {
            val event = action as? HomeFeedEvent.OnTrackAnalyticsEvent
            event?.let { analyticsService.onCardAction(it.card, it.action, it.context) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    // Lets through only events whose service is the primary one.
    private object ServiceAdded : (ServicePairEvent) -> Boolean {
        override fun invoke(serviceAdded: ServicePairEvent): Boolean {
            return serviceAdded.service == AppContainer.peekInstance().serviceManager.getPrimaryService()
        }
    }
}
