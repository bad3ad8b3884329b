/*
 * Decides whether offline text translation is active, and publishes the decision both to a
 * BehaviorSubject and to the repository's per-mode flags. The init block seeds the subject with
 * false. It then recomputes through updateTranslationState whenever the hotspot status or service
 * reachability changes. Three event bus event types recompute through onSettingsChanged, which
 * first waits for a subscription status when the current service has no eligibility state yet.
 * Every subscription is held in disposables.
 */
package app.autotranslate

import app.catalog4.SubscriptionStatusClient
import config.AppConfiguration
import app.events.ServiceEvent
import app.events.ServicePairEvent
import app.mirovik.HotspotManager
import app.newspaper.ui.ServiceLocator
import app.consumers.PublicationsViewModelContract
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceReachability
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import on.EventBus

class AutoTranslationController(
    val reachabilityService: ServiceReachability,
    val mirovikController: HotspotManager,
    val appConfiguration: AppConfiguration,
    val autoTranslationRepository: AutoTranslationRepository
) {
    val translationEnabledRelay = BehaviorSubject.create<Boolean>()

    var disposables = CompositeDisposable()

    init {

        // Seeds the subject with false so the change check in updateTranslationState always has a
        // value to compare; a first recompute that also yields false emits nothing.
        translationEnabledRelay.onNext(false)

        disposables.add(mirovikController.observeStatus(object : HotspotManager.StatusObserver {
            override fun accept(t: Any) = updateTranslationState()
        }))

        disposables.add(reachabilityService.subscribeReachable(object : ServiceReachability.ReachabilityListener {
            override fun accept(t: List<Service>) = updateTranslationState()
        }))

        disposables.add(EventBus.observe<ServiceEvent>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSettingsChanged() }, { }))
        disposables.add(EventBus.observe<ServicePairEvent>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSettingsChanged() }, { }))
        disposables.add(EventBus.observe<PublicationsViewModelContract>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSettingsChanged() }, { }))
    }

    fun updateTranslationState() {
        val isConnected = reachabilityService.hasReachableActive()

        // Translation is forced off while a reachable active service exists; the offline rules
        // below apply only without one.
        val translationEnabled = if (isConnected) {
            false
        } else {
            val mirovikEnabled = mirovikController.currentStatus.isSet

            val service = ServiceLocator.getService()
            val eligibilityState = service?.eligibilityState
            // A user counts as a customer when the config flag is set and the located service
            // reports a registered user, or else when its eligibility state is paid.
            val customerUser = (appConfiguration.accessConfig.showInActiveEditionView
                    && service != null
                    && service.isRegisteredUser()) || (eligibilityState != null && eligibilityState.paid)

            (mirovikEnabled || customerUser) &&
                    appConfiguration.translationConfig.translateOfflineText
        }

        // Emits only on a change, so subscribers never see the same value twice in a row.
        if (translationEnabledRelay.value != translationEnabled) {
            translationEnabledRelay.onNext(translationEnabled)
        }

        if (translationEnabled) {
            val mode = autoTranslationRepository.appConfiguration.translationConfig.translateOfflineMode
            // Bit 0x01 enables the text view, bit 0x02 the article details
            val textView = mode and 0x01 == 0x01
            val articleDetails = mode and 0x02 == 0x02
            autoTranslationRepository.modeFlow[TranslationMode.ARTICLE_DETAILS] = articleDetails
            autoTranslationRepository.modeFlow[TranslationMode.TEXT_VIEW] = textView
        } else {
            autoTranslationRepository.modeFlow[TranslationMode.ARTICLE_DETAILS] = false
            autoTranslationRepository.modeFlow[TranslationMode.TEXT_VIEW] = false
        }
    }

    fun onSettingsChanged() {
        val service = ServiceLocator.getService()
        // With no eligibility state yet, the recompute runs on each non-null subscription status
        // for the service; otherwise it runs at once.
        if (service != null && service.eligibilityState == null) {
            disposables
                .add(
                    SubscriptionStatusClient.subscriptionStatusObservable(service)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { it?.let { updateTranslationState() } }
                )
        } else {
            updateTranslationState()
        }
    }
}
