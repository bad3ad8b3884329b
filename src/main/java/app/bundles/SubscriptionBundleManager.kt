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
import app.auth3.ChangeConsumer
import app.auth3.CombineFunction
import app.sync2.FunctionConsumer
import account.Function1Consumer
import account.Function1Consumer2
import authorization.SecondFunction1Consumer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import io.reactivex.rxjava3.subjects.BehaviorSubject
import issues.IssueItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import disposal.Disposables
import observers.CallbackObserver
import io.reactivex.rxjava3.disposables.Disposable
import on.EventBus
import app.di4.AppContainer
import operators.MappedSingle2

/**
 * Holds subscription bundles, the user's issues and their pairing for the current service, and
 * keeps them in step with app events on the main thread.
 */
class SubscriptionBundleManager(
    val context: Context,
    val subscriptionRepository: ServiceCatalogRepository,
) {
    var service: Service? = null
    var fetching = false
    var retryPending = false
    val disposables = CompositeDisposable()
    var bundlesDisposable: Disposable? = null
    var combinedDisposable: Disposable? = null

    val bundlesSubject = BehaviorSubject.w<Resource<List<Bundle>>>(EmptyResource())
    val issuesSubject = BehaviorSubject.w<Resource<List<IssueItem>>>(EmptyResource())
    var filteredBundlesSubject =
        BehaviorSubject.w<Resource<List<Bundle>>>(EmptyResource())
    var pairsSubject = BehaviorSubject.w<Resource<List<Pair<IssueItem, Bundle>>>>(EmptyResource())

    init {
        // Event subscriptions are kept apart from [disposables], which is cleared when the service goes away
        val bag = CompositeDisposable()

        bag.b(
            EventBus.instance.listen(ServicePairEvent::class.java)
                .i(AndroidSchedulers.a())
                .j(ChangeConsumer({ ev ->
                    if ((ev as ServicePairEvent).service.checked) {
                        refreshSources()
                    }
                }, 1))
        )

        bag.b(
            EventBus.instance.listen(ServiceFlagEvent::class.java)
                .i(AndroidSchedulers.a())
                .j(ArticleDetailsConsumer({ ev ->
                    if (service == (ev as ServiceFlagEvent).service) {
                        service = null
                        bundlesDisposable?.let { Disposables.dispose(it) }
                        bundlesDisposable = null
                        combinedDisposable?.let { Disposables.dispose(it) }
                        combinedDisposable = null
                        disposables.d()

                        bundlesSubject.b(EmptyResource())
                        issuesSubject.b(EmptyResource())
                        filteredBundlesSubject.b(EmptyResource())
                        pairsSubject.b(EmptyResource())
                    }
                }, 0))
        )

        bag.b(
            EventBus.instance.listen(BundlePurchasedEvent::class.java)
                .i(AndroidSchedulers.a())
                .j(MappingConsumer({ _ ->
                    if (service != null) {
                        issuesSubject.b(EmptyResource())
                        refreshSources()
                    }
                }, 0))
        )

        bag.b(
            EventBus.instance.listen(CatalogItemList::class.java)
                .i(AndroidSchedulers.a())
                .j(ListConsumer({
                    reloadBundles(this)
                }, 0))
        )

        bag.b(
            EventBus.instance.listen(CatalogWithItems::class.java)
                .i(AndroidSchedulers.a())
                .j(Function1Consumer({
                    reloadBundles(this)
                }, 2))
        )

        refreshSources()
    }

    fun refreshSources() {
        val svc = ServiceLocator.getService() ?: return
        val serviceChanged = svc != service

        // A new service always reloads both sources; the same service reloads only a source whose
        // subject is idle.
        val needBundles = serviceChanged || isIdle(bundlesSubject.x())
        val needIssues = serviceChanged || isIdle(issuesSubject.x())

        service = svc

        if (needBundles) {
            fetching = false
            retryPending = false
            bundlesSubject.b(LoadingResource())
            // Captured after the loading state is pushed, so a reply for an older request no
            // longer matches and is dropped.
            val prevBundlesState = bundlesSubject.x()

            val bundlesObserver = CallbackObserver(
                WebViewerConsumer(BundlesLoadedCallback(prevBundlesState, this@SubscriptionBundleManager, svc), 0),
                FlowConsumer(BundlesErrorCallback(prevBundlesState, this@SubscriptionBundleManager), 0)
            )
            MappedSingle2(
                CatalogRequests.loadSubscriptions(svc)
                    .t(AndroidSchedulers.a()),
                com.appsflyer.internal.i_2.b,
                null
            ).b(bundlesObserver)
            disposables.b(bundlesObserver)
        }

        if (needIssues) {
            // Each load gets its own loading instance, so a late reply from a replaced request
            // fails the identity check and leaves the subject alone.
            val loadingState = LoadingResource<List<IssueItem>>()
            issuesSubject.b(loadingState)

            val issuesObserver = CallbackObserver(
                MainConsumer({ items ->
                    if (issuesSubject.x() == loadingState) {
                        issuesSubject.b(SuccessResource(items as List<IssueItem>, false))
                    }
                }, 0),
                FunctionConsumer({ err ->
                    if (issuesSubject.x() == loadingState) {
                        issuesSubject.b(toErrorState(err as Throwable, context))
                    }
                }, 1)
            )
            CatalogRequests.loadUserBundles(svc)
                .x()
                .t(AndroidSchedulers.a())
                .b(issuesObserver)
            disposables.b(issuesObserver)
        }

        if (needBundles || needIssues) {
            // The previous combine subscription is disposed first, so two pipelines never write
            // pairs for different services.
            combinedDisposable?.let { Disposables.dispose(it) }
            combinedDisposable = Observable
                .d(bundlesSubject, issuesSubject, CombineFunction(BundleResourceMerger, 1))
                .o(AndroidSchedulers.a())
                .p(authorization.FunctionConsumer({ merged ->
                    if (service == svc) {
                        pairsSubject.b(merged as Resource<List<Pair<IssueItem, Bundle>>>)
                    }
                }, 2)) as Disposable
        }

        if (serviceChanged) {
            bundlesDisposable?.let { Disposables.dispose(it) }
            bundlesDisposable = Observable
                .d(
                    subscriptionRepository.loadService(svc),
                    bundlesSubject,
                    Function2Wrapper(ResourceCombiner, 0)
                )
                .o(AndroidSchedulers.a())
                .p(SecondFunction1Consumer({ pairPair ->
                    val resource = pairPair as Resource<*>
                    // The combined resource carries a (subscription state, bundle list) pair;
                    // either side may be null before both sources succeed.
                    val subState = (resource.data as Pair<*, *>?)?.first as SubscriptionState?
                    val bundleList = (resource.data as Pair<*, *>?)?.second as List<Bundle>?
                    val filtered = if (isSuccess(resource) && subState != null
                        && subState.isCurrentlyActive() && bundleList != null) {
                        bundleList.filter { bundle ->
                            subState.items.any { it.bundleId == bundle.number }
                        }
                    } else {
                        emptyList()
                    }
                    if (service == svc) {
                        filteredBundlesSubject.b(resource.map(filtered))
                    }
                }, 1)) as Disposable
        } else if (isIdle(filteredBundlesSubject.x())) {
            subscriptionRepository.loadService(svc)
        }
    }

    /**
     * Loads details for every bundle off the main thread, then applies the result only if the
     * bundle state has not changed since the call.
     */
    fun fetchBundleDetails(svc: Service, items: List<Bundle>) {
        val prevState = bundlesSubject.x()
        // While this is set, reloadBundles records a retry instead of starting a second load.
        fetching = true
        retryPending = false
        disposables.b(
            Single.q(BundleInfoLoader(svc, this@SubscriptionBundleManager, items))
                .C(Schedulers.b)
                .t(AndroidSchedulers.a())
                .A(
                    ActionConsumer({ allLoaded ->
                        if (bundlesSubject.x() == prevState) {
                            fetching = false
                            if (allLoaded as Boolean) {
                                bundlesSubject.b(SuccessResource(items, false))
                            } else if (retryPending) {
                                fetchBundleDetails(svc, items)
                            }
                        }
                    }, 0),
                    Function1Consumer2({ err ->
                        if (bundlesSubject.x() == prevState) {
                            fetching = false
                            // Any failure replaces the bundle list with an error state, even if
                            // some details had loaded.
                            bundlesSubject.b(toErrorState(err as Throwable, context))
                        }
                    }, 1)
                )
        )
    }

    companion object {
        @JvmStatic
        fun reloadBundles(manager: SubscriptionBundleManager) {
            val svc = AppContainer.peekInstance().getServiceManager().getCurrentService() ?: return
            val allBundles = manager.bundlesSubject.x()?.data ?: return

            // A call during a fetch only sets the retry flag; otherwise a reload is needed when
            // every bundle still has no items, so an empty bundle list also triggers one.
            val needsReload = if (manager.fetching) {
                manager.retryPending = true
                false
            } else {
                manager.bundlesSubject.x()?.data?.all { bundle ->
                    bundle.items.isEmpty()
                } ?: true
            }

            if (needsReload) {
                manager.fetchBundleDetails(svc, allBundles)
            }
        }
    }
}
