/*
 * Keeps four BehaviorSubjects for the current service: its bundle list, the user's issue items,
 * the bundles covered by an active subscription, and issue and bundle pairs. refreshSources starts
 * the loads when the service changes or a source reports isIdle, then links the subjects through
 * combineLatest with BundleResourceMerger and ResourceCombiner. Event-bus listeners set up in init
 * either refresh, reset everything when the current service is flagged, or call reloadBundles to
 * fetch bundle details. While a detail fetch runs, fetching and retryPending make reloadBundles
 * queue one repeat instead of starting another fetch.
 */
package app.bundles

import android.content.Context
import app.account.Resource
import app.account.Resource.EmptyResource
import app.account.Resource.LoadingResource
import app.account.Resource.SuccessResource
import app.account.SubscriptionState
import app.account.isIdle
import app.account.isSuccess
import app.newspaper.ui.ServiceLocator
import app.books3.ServiceCatalogRepository
import app.catalog4.CatalogRequests
import app.events.BundlePurchasedEvent
import app.events.CatalogItemList
import app.events.CatalogWithItems
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.ext.toErrorState
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.rxjava3.subjects.BehaviorSubject
import issues.IssueItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import observers.CallbackObserver
import io.reactivex.rxjava3.disposables.Disposable
import on.EventBus
import app.di4.AppContainer

class SubscriptionBundleManager(
    val context: Context,
    val subscriptionRepository: ServiceCatalogRepository,
) {
    var service: Service? = null
    /**
     * True while a fetchBundleDetails result is awaited; reloadBundles then sets retryPending
     * instead of starting a fetch.
     */
    var fetching = false
    /**
     * Set when a reload is asked for mid-fetch; a fetch that ends without all details loaded runs
     * once more if it is set.
     */
    var retryPending = false
    /**
     * Holds the per-load observers; cleared when the service is flagged, which cancels its
     * outstanding loads.
     */
    val disposables = CompositeDisposable()
    /**
     * Subscription feeding filteredBundlesSubject; replaced only when the service changes.
     */
    var bundlesDisposable: Disposable? = null
    /**
     * Subscription feeding pairsSubject; replaced whenever either source is reloaded.
     */
    var combinedDisposable: Disposable? = null

    /**
     * Each subject starts empty, so the combineLatest streams have a value to pair with from their
     * first emission.
     */
    val bundlesSubject = BehaviorSubject.createDefault<Resource<List<Bundle>>>(EmptyResource())
    val issuesSubject = BehaviorSubject.createDefault<Resource<List<IssueItem>>>(EmptyResource())
    var filteredBundlesSubject =
        BehaviorSubject.createDefault<Resource<List<Bundle>>>(EmptyResource())
    var pairsSubject = BehaviorSubject.createDefault<Resource<List<Pair<IssueItem, Bundle>>>>(EmptyResource())

    init {
        // Event subscriptions are kept apart from [disposables], which is cleared when the service goes away
        val bag = CompositeDisposable()

        bag.add(
            EventBus.listen(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { ev ->
                    if (ev.service.checked) {
                        refreshSources()
                    }
                }
        )

        bag.add(
            EventBus.listen(ServiceFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { ev ->
                    if (service == ev.service) {
                        service = null
                        bundlesDisposable?.dispose()
                        bundlesDisposable = null
                        combinedDisposable?.dispose()
                        combinedDisposable = null
                        disposables.clear()

                        bundlesSubject.onNext(EmptyResource())
                        issuesSubject.onNext(EmptyResource())
                        filteredBundlesSubject.onNext(EmptyResource())
                        pairsSubject.onNext(EmptyResource())
                    }
                }
        )

        bag.add(
            EventBus.listen(BundlePurchasedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (service != null) {
                        // Pushing empty issues makes the still-active merge stream publish empty
                        // pairs before refreshSources runs.
                        issuesSubject.onNext(EmptyResource())
                        refreshSources()
                    }
                }
        )

        bag.add(
            EventBus.listen(CatalogItemList::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reloadBundles(this) }
        )

        bag.add(
            EventBus.listen(CatalogWithItems::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reloadBundles(this) }
        )

        // Loads for whatever service is current at creation; returns at once if there is none.
        refreshSources()
    }

    fun refreshSources() {
        // With no current service nothing loads and the stored service stays unchanged.
        val svc = ServiceLocator.getService() ?: return
        val serviceChanged = svc != service

        // A new service reloads both sources; the same service reloads only a source whose current
        // state reports isIdle.
        val needBundles = serviceChanged || bundlesSubject.value.isIdle
        val needIssues = serviceChanged || issuesSubject.value.isIdle

        // Stored before subscribing, so the service checks in the callbacks below compare against
        // this service.
        service = svc

        if (needBundles) {
            fetching = false
            retryPending = false
            bundlesSubject.onNext(LoadingResource())
            // The loading state just pushed is captured and handed to both callbacks.
            val prevBundlesState = bundlesSubject.value!!

            @Suppress("UNCHECKED_CAST")
            val bundlesObserver = CallbackObserver<List<Bundle>>(
                { BundlesLoadedCallback(prevBundlesState, this@SubscriptionBundleManager, svc)(it) },
                { BundlesErrorCallback(prevBundlesState, this@SubscriptionBundleManager)(it) }
            )
            @Suppress("UNCHECKED_CAST")
            CatalogRequests.loadSubscriptions(svc)
                .map { it as List<Bundle> }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundlesObserver)
            // Kept in disposables so a service flag event cancels the request.
            disposables.add(bundlesObserver)
        }

        if (needIssues) {
            // Callbacks publish only while the subject still equals this loading state, so an
            // answer arriving after a reset or a newer load is ignored.
            val loadingState = LoadingResource<List<IssueItem>>()
            issuesSubject.onNext(loadingState)

            val issuesObserver = CallbackObserver<List<IssueItem>>(
                { items ->
                    if (issuesSubject.value == loadingState) {
                        issuesSubject.onNext(SuccessResource(items, false))
                    }
                },
                { err ->
                    if (issuesSubject.value == loadingState) {
                        issuesSubject.onNext(toErrorState(err, context))
                    }
                }
            )
            // Asked once: a failed answer reaches the error state instead of asking again.
            CatalogRequests.loadUserBundles(svc)
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issuesObserver)
            disposables.add(issuesObserver)
        }

        if (needBundles || needIssues) {
            // The previous merge stream is disposed first so only one writes to pairsSubject, and
            // it publishes only while svc is still the stored service.
            combinedDisposable?.dispose()
            combinedDisposable = Observable
                .combineLatest(bundlesSubject, issuesSubject) { bundles, issues -> BundleResourceMerger(bundles, issues) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { merged ->
                    if (service == svc) {
                        @Suppress("UNCHECKED_CAST")
                        pairsSubject.onNext(merged as Resource<List<Pair<IssueItem, Bundle>>>)
                    }
                }
        }

        if (serviceChanged) {
            bundlesDisposable?.dispose()
            // Pairs the subscription state for svc with the bundle list and reads the merged data
            // as a pair of state and list. When the resource succeeds and the subscription is
            // currently active, only bundles whose number matches some item's bundleId stay, e.g.
            // bundles 10, 11 and 12 with items for 11 give just bundle 11; otherwise the list is
            // empty. The result is placed into the combined resource with map.
            bundlesDisposable = Observable
                .combineLatest(subscriptionRepository.loadService(svc), bundlesSubject) { state, bundles -> ResourceCombiner(state, bundles) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { resource ->
                    val subState = (resource.getData() as Pair<*, *>?)?.first as SubscriptionState?
                    @Suppress("UNCHECKED_CAST")
                    val bundleList = (resource.getData() as Pair<*, *>?)?.second as List<Bundle>?
                    val filtered = if (resource.isSuccess && subState != null
                        && subState.isCurrentlyActive() && bundleList != null) {
                        bundleList.filter { bundle ->
                            subState.items.any { (it as BundleStatus).bundleId == bundle.number }
                        }
                    } else {
                        emptyList()
                    }
                    if (service == svc) {
                        filteredBundlesSubject.onNext(resource.map(filtered))
                    }
                }
        } else if (filteredBundlesSubject.value.isIdle) {
            subscriptionRepository.loadService(svc)
        }
    }

    /** The service's bundles with the given numbers, with their prices. */
    @Suppress("UNCHECKED_CAST")
    fun getBundleRate(svc: Service, bundleNumbers: List<String?>): Single<List<Bundle>> =
        CatalogRequests.loadSubscriptions(svc).map { all -> (all as List<Bundle>).filter { it.number in bundleNumbers } }

    /**
     * Runs BundleInfoLoader off the main thread; its Boolean result says whether all details
     * loaded. Results apply only while bundlesSubject still equals the state seen at the start:
     * full success publishes items, and an incomplete load repeats if a retry was requested.
     */
    fun fetchBundleDetails(svc: Service, items: List<Bundle>) {
        val prevState = bundlesSubject.value
        fetching = true
        retryPending = false
        disposables.add(
            Single.fromCallable(BundleInfoLoader(svc, this@SubscriptionBundleManager, items))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { allLoaded ->
                        if (bundlesSubject.value == prevState) {
                            fetching = false
                            if (allLoaded) {
                                bundlesSubject.onNext(SuccessResource(items, false))
                            } else if (retryPending) {
                                // The repeat clears retryPending on entry, so each reload asked
                                // for mid-fetch triggers at most one extra pass.
                                fetchBundleDetails(svc, items)
                            }
                        }
                    },
                    { err ->
                        if (bundlesSubject.value == prevState) {
                            fetching = false
                            bundlesSubject.onNext(toErrorState(err, context))
                        }
                    }
                )
        )
    }

    companion object {
        @JvmStatic
        fun reloadBundles(manager: SubscriptionBundleManager) {
            val svc = AppContainer.peekInstance().getServiceManager().getCurrentService() ?: return
            // Nothing happens until the bundle subject holds data.
            val allBundles = manager.bundlesSubject.value?.getData() ?: return

            val needsReload = if (manager.fetching) {
                manager.retryPending = true
                false
            } else {
                manager.bundlesSubject.value?.getData()?.all { bundle ->
                    bundle.items.isEmpty()
                } ?: true
            }

            if (needsReload) {
                manager.fetchBundleDetails(svc, allBundles)
            }
        }
    }
}
