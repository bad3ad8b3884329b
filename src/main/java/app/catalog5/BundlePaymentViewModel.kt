/*
 * Builds the list of purchase options for a bundle payment screen from three loads: the bundles
 * held by bundleRepository, the catalog's newspapers, and the latest issues of each cid in the
 * options. setBundlePaymentOptions stores the options and subscribes to bus events; postEmptyState
 * and loadCatalogs start the loads, and each load's callback stores its result in shared state
 * (cidStates, newspapers) and calls refreshBundles. refreshBundles waits until every load has a
 * result, matches bundles to the in-app products of the issue response, queries prices, and hands
 * the results to buildBundleItems, whose sections are posted to resultLiveData. The options must
 * be set before loading, because getCids and getIssueDate read them on every run.
 */
package app.catalog5

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import on.EventBus
import app.events.CatalogItemList
import app.events.CatalogWithItems
import app.events.ServicePairEvent

import app.account.ContextResources
import app.account.Resource
import app.account.hasResult
import app.account.isError
import app.account.isLoading
import app.billing.BillingManager
import app.billing2.PaymentViewModel
import app.billing2.SubscriptionDependencies
import app.billing3.PurchaseRequester
import app.bundles.SubscriptionBundleManager
import app.catalog.lambdas.CatalogCache
import app.catalog.lambdas.LatestIssuesRepository
import config.AppConfiguration
import app.config.UserSettings
import app.inject.IssuesRepository
import app.newspaper.ui.ServiceLocator
import paymentoptions.PaymentOptionsItem
import analytics.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication as Newspaper
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.zubeteandroid.R
import java.util.Date

/**
 * Passes every dependency except bundleRepository to PaymentViewModel; only this class reads
 * bundleRepository, for its bundle subject and its source refresh.
 */
class BundlePaymentViewModel(
    private val bundleRepository: SubscriptionBundleManager,
    resourcesManager: ContextResources,
    issueRepository: IssuesRepository,
    billingService: BillingManager,
    appConfiguration: AppConfiguration,
    inAppDataSource: PurchaseRequester,
    userSettings: UserSettings,
    paymentDataDelegate: SubscriptionDependencies,
    analyticsTracker: CompositeAnalyticsTracker
) : PaymentViewModel(
    issueRepository,
    billingService,
    appConfiguration,
    inAppDataSource,
    resourcesManager,
    userSettings,
    paymentDataDelegate,
    analyticsTracker
) {

    /**
     * getIssueResponse supplies the products, the issue cid and the issue date; a non-null cids
     * list replaces that single cid in getCids; notAllowBuyingSingleIssue hides the single issue
     * section; showSingleIssueAsLatest is passed to single-issue and newspaper bundle items.
     */
    data class BundlePaymentOptions(
        val getIssueResponse: GetIssuesResponse?,
        val cids: List<String>?,
        val notAllowBuyingSingleIssue: Boolean,
        val showSingleIssueAsLatest: Boolean
    )

    /**
     * When null, getCids is empty and there are no issue products, so refreshBundles keeps only
     * unlocked, priced, unselected bundles.
     */
    var paymentOptions: BundlePaymentOptions? = null

    /**
     * Takes the screen's options and starts the bundles: they load once the screen is set up (the
     * start runs on the main thread after it), and load again when the account changes to another
     * service than the options' one, or when the catalog's titles change.
     */
    fun setBundlePaymentOptions(options: BundlePaymentOptions) {
        // Stored before anything subscribes or loads, because those paths read the cids and issue
        // date from it.
        paymentOptions = options
        val accountChanged = ServiceChangeFilter(options)
        val onAccountChanged = RefreshOnEvent(this)
        // Every subscription goes into disposables, so onCleared ends them all together.
        disposables.add(EventBus.listen(ServicePairEvent::class.java).filter { accountChanged(it) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe { onAccountChanged(it) })
        val onCatalogList = ServiceRefreshHandler(this)
        disposables.add(EventBus.listen(CatalogItemList::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { onCatalogList(it) })
        val onCatalogItems = ServiceUpdateHandler(this)
        disposables.add(EventBus.listen(CatalogWithItems::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { onCatalogItems(it) })
        // The thumbnail address is fetched for the price rows while the bundles load.
        disposables.add(Completable.fromAction(ServiceNameUpdater(this)).subscribeOn(Schedulers.io())
            .subscribe({}) { ErrorLogger(it) })
        // Completable.complete() only serves to move onto the main thread; its completion runs
        // DelayedAction with 0.
        disposables.add(Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe(DelayedAction(this, 0)))
    }

    fun applyArguments(arguments: android.os.Bundle) = setArguments(arguments)


    /**
     * Replaced by what catalogLoader returns and again by its callback; refreshBundles waits for
     * it to have a result.
     */
    private var newspapers: Resource<List<Newspaper>>? = Resource.EmptyResource()
    /**
     * One entry per cid from getCids, filled by loadCatalogs; an empty map counts as ready in
     * refreshBundles.
     */
    private var cidStates: MutableMap<String, Resource<List<Newspaper>>> = mutableMapOf()
    /**
     * Kept so that a repeated loadCatalogs removes the previous subscription before adding a new
     * one, leaving one listener on the bundles.
     */
    private var bundlesDisposable: Disposable? = null

    private val catalogLoader = CatalogCache(null)
    /**
     * Built with the integer resource for the number of latest issues and the value 2.
     */
    private val issueCache = LatestIssuesRepository(
        resourcesManager.getInt(R.integer.publications_latest_issues_count), 2
    )

    /**
     * Updated with postValue from price and load callbacks, and with setValue only in
     * postEmptyState for the loading state.
     */
    val resultLiveData = androidx.lifecycle.MutableLiveData<Resource<List<PaymentOptionsItem<*>>>>()
    var errorLiveData = androidx.lifecycle.MutableLiveData<String>()

    /** The bundles as the screen lists them, with their loading or error state. */
    val bundlesState: androidx.lifecycle.LiveData<Resource<List<PaymentOptionsItem<*>>>> get() = resultLiveData
    /** True while a purchase runs: the list then shows as loading. */
    val bundleList: androidx.lifecycle.LiveData<Boolean> get() = purchaseInProgressState
    /**
     * Same LiveData as bundleList.
     */
    val loadingVisibility: androidx.lifecycle.LiveData<Boolean> get() = purchaseInProgressState
    val progressState get() = paymentResultState
    val events get() = navigationEvents
    /** The base address of thumbnails that the price rows' presenter starts from; unset until loaded. */
    val searchQuery get() = errorLiveData

    /**
     * Does nothing until the bundles, every cid state and the newspapers all have results. For
     * example, with bundles and newspapers loaded but cid "b" still loading it returns, and the
     * later callback for "b" calls it again.
     */
    private fun refreshBundles() {
        val shouldRefresh =
            bundleRepository.bundlesSubject.value.hasResult &&
                    (cidStates.isEmpty() || cidStates.values.all { it.hasResult }) &&
                    newspapers.hasResult

        if (shouldRefresh) {
            val cids = getCids()

            // Falls back to an empty success list if the subject holds no value.
            val bundlesResource = bundleRepository.bundlesSubject.value ?: Resource.SuccessResource(listOf(), false)
            val issueResponse = paymentOptions?.getIssueResponse

            // Products with an internalBundleId are matched to bundles by bundle.number; the
            // others are single-issue products.
            val bundleProducts = issueResponse?.products?.filterTo(ArrayList()) { it.internalBundleId != null }
            val singleProducts = issueResponse?.products?.filterTo(ArrayList()) { it.internalBundleId == null }

            // A bundle stays if a product matches its number (the product is then attached to it);
            // otherwise a selected bundle is dropped; with no cids an unlocked bundle with a price
            // stays; with cids it stays if locked or priced and it matches them. For example, with
            // cids ["x"] a locked bundle priced 0 for x stays, an unlocked one priced 0 does not.
            val bundles = (bundlesResource.getData())?.let { list ->
                list.filterTo(ArrayList()) { bundle ->
                    val product = bundleProducts?.find { it.internalBundleId == bundle.number }
                    if (product != null) {
                        bundle.iapProduct = product
                        true
                    } else if (bundle.isSelected) {
                        false
                    } else if (cids == emptyList<String>()) {
                        !bundle.isLocked && bundle.price > 0
                    } else {
                        (bundle.isLocked || bundle.price > 0) && bundle.matchesCids(*cids.toTypedArray())
                    }
                }
            }

            if (bundles != null) {
                val iapProductCodes =
                    bundles.filter { it.productCode != null }.map { it.productCode ?: "" }
                val productCodes = singleProducts?.map { it.sku } ?: emptyList()
                // Single-issue skus come first, then the product codes of the kept bundles.
                val skus = productCodes + iapProductCodes
                if (skus.isNotEmpty()) {
                    // On success, each returned entry sets the formatted one-time price on the
                    // single product with that sku; only the products found this way are passed
                    // on, so a product missing from the result is not listed. On error, the items
                    // are built with no single products.
                    val observer = ConsumerSingleObserver<Map<String, com.android.billingclient.api.ProductDetails>>(
                        { priceInfoList ->
                            val products = priceInfoList
                                .map { entry ->
                                    singleProducts?.let { list -> list.find { it.sku == entry.key }?.apply { productPrice = entry.value.oneTimePurchaseOfferDetails?.formattedPrice } }
                                }
                                .filterNotNull()
                            val items = buildBundleItems(bundles, products, issueResponse)
                            resultLiveData.postValue(bundlesResource.map(items))
                        },
                        { _ ->
                            val items = buildBundleItems(bundles, emptyList(), issueResponse)
                            resultLiveData.postValue(bundlesResource.map(items))
                        }
                    )
                    paymentDataDelegate.querySkuDetails(skus.filterNotNull()).subscribe(observer)
                    // Added to disposables so that clearing the model disposes a pending query.
                    disposables.add(observer)
                } else {
                    // Without skus, the single products (an empty list or null) are passed without
                    // prices.
                    val items = buildBundleItems(bundles, singleProducts, issueResponse)
                    resultLiveData.postValue(bundlesResource.map(items))
                }
            }
        }
    }

    /**
     * Fills sections in order: general bundles, then single issues or one prepaid newspaper
     * bundle, then one group per cid, then primary bundles, ending with restore and footer items
     * when anything was added. Each section removes the bundles it uses from bundlesList before
     * the later sections filter it, so a bundle is shown at most once.
     */
    fun buildBundleItems(
        bundles: List<Bundle>,
        productsList: List<IapProduct>?,
        response: GetIssuesResponse?
    ): List<PaymentOptionsItem<*>> {
        val bundlesList = bundles.toMutableList()
        val result = mutableListOf<PaymentOptionsItem<*>>()

        val cids = getCids()
        val issueDate = getIssueDate()

        // General bundle section
        run {
            // Unlocked, filtered bundles valid for the issue date; newest end date first.
            val filtered = bundlesList.filterTo(ArrayList()) {
                !it.isLocked && it.isFiltered && it.isValidFor(
                    getIssueDate()
                )
            }
            val list = filtered.sortedWith(BundleDateComparator())

            if (list.isNotEmpty()) {
                val publications = ((newspapers?.getData()) ?: emptyList())
                // All catalog newspapers, with those whose cid is in cids moved to the front.
                val items = toHubItems(
                    publications = publications,
                    cids = cids,
                    issueDate = issueDate
                )
                result.add(PaymentOptionsItem.BundleItem(list, items))
                bundlesList.removeAll(list)
            }
        }

        // Single issue section
        if (paymentOptions?.notAllowBuyingSingleIssue != true) {
            if (!productsList.isNullOrEmpty()) {
                productsList.forEach {
                    result.add(PaymentOptionsItem.SingleProductItem(
                        singleIapProduct = it,
                        newspaper = response,
                        isSingle = paymentOptions?.showSingleIssueAsLatest ?: false
                    ))
                }
            } else {
                // With no single products to show, a locked bundle prepaid by date is offered
                // instead for the issue cid.
                val cid = paymentOptions?.getIssueResponse?.cid
                if (cid != null) {
                    val date = getIssueDate()

                    // stops after the first bundle that could be taken out of the remaining list
                    bundlesList.filterTo(ArrayList()) { it.isLocked && it.isPrepaidByDate }
                        .any {
                            var bundleInfo = it.bundleInfos.first { it.cid == cid }
                            // A differing date is set on a copy, so the bundle's own info keeps
                            // its date.
                            if (bundleInfo.issueDate != date && date != null) {
                                bundleInfo = bundleInfo.copy().apply { this.issueDate = date }
                            }

                            result.add(
                                PaymentOptionsItem.NewspaperBundleItem(
                                    bundleInfo,
                                    it,
                                    paymentOptions?.showSingleIssueAsLatest ?: false,
                                )
                            )
                            bundlesList.remove(it)
                        }
                }
            }
        }

        // Single bundle section
        this@BundlePaymentViewModel.getCids().forEach { cid ->
            val publications = cidStates[cid]?.getData()
            if (publications.isNullOrEmpty()) return@forEach

            // Keeps valid bundles that are either locked and not prepaid or unlocked with a single
            // cid, that cover this cid or "all", and that have a price on that info or on the
            // bundle itself; each is paired with that info.
            val list = bundlesList.filterTo(ArrayList()) {
                it.isValidFor(getIssueDate()) &&
                        ((it.isLocked && !it.isPrepaidByDate) ||
                                (!it.isLocked && it.getCids().size == 1)) &&
                        it.bundleInfos.any { info -> info.cid == cid || info.cid == "all" }
            }.filter {
                (it.bundleInfos.find { info ->
                    info.cid == cid || info.cid == "all"
                }?.price ?: 0f) > 0 || it.price > 0
            }
                .map { Pair(it, it.bundleInfos.firstOrNull { info -> info.cid == cid || info.cid == "all" }) }
                .map {
                    val price = it.second?.price ?: 0f

                    // Mutates the info in place: an unlocked bundle with info price 0 and bundle
                    // price 4.99 gets info price 4.99.
                    if (!it.first.isLocked && price <= 0f) {
                        it.second?.price = it.first.price
                    }

                    // Removed during mapping, so later cids and the primary section cannot reuse
                    // it.
                    bundlesList.remove(it.first)
                    it.second?.let { info -> Pair(it.first, info) }
                }
                .filterNotNull()
                .toMutableList()

            // Most expensive first.
            list.sortWith(NewspaperPairComparator())

            if (list.isNotEmpty()) {
                // Passing no cids keeps the publications in their order.
                val items =
                    toHubItems(publications = publications, cids = null, issueDate = null)
                result.add(PaymentOptionsItem.BundlePairItem(list, items))
            }
        }

        // Primary bundle section
        val primaryCids = getCids()
        val primaryIssueDate = getIssueDate()
        val primaryItems = mutableListOf<PaymentOptionsItem<*>>()

        // Remaining unlocked, valid bundles are grouped by their sorted cid list, so ["b","a"] and
        // ["a","b"] share a group; each group is sorted by descending number, and its newspapers
        // come from the last bundle in the group's unsorted order.
        run {
            bundlesList
                .filterTo(ArrayList()) {
                    !it.isLocked && it.isValidFor(
                        getIssueDate()
                    )
                }
                .groupBy { it.getCids().sorted() }
                .forEach { map ->
                    val list = map.value.sortedWith(BundleIdComparator())
                    val items = toHubItems(
                        publications = map.value.last().items,
                        cids = primaryCids,
                        issueDate = primaryIssueDate
                    )
                    primaryItems.add(PaymentOptionsItem.PrimaryBundleItem(list, items))
                    bundlesList.removeAll(map.value)
                }
        }

        // Newest end date first, then newest start date.
        if (primaryItems.size > 1) {
            primaryItems.sortWith(BundleWrapperComparator())
        }
        result.addAll(primaryItems)

        if (result.isNotEmpty()) {
            result.add(
                PaymentOptionsItem.RestorePurchasesItem()
            )

            result.add(
                PaymentOptionsItem.FooterItem()
            )
        }
        return result
    }

    /**
     * Publications whose cid is in cids are inserted at ind, so they move to the front in their
     * own order; the rest are appended. For cids ["b"] and publications a, b, c the result is b,
     * a, c. With null cids the order is unchanged.
     */
    private fun toHubItems(
        publications: List<Newspaper>,
        cids: List<String>?,
        issueDate: Date?
    ): List<HubItem.Newspaper> {
        val result = mutableListOf<HubItem.Newspaper>()

        var ind = 0
        publications.forEach { entry ->
            val containsCid = cids?.contains(entry.cid) ?: false

            if (containsCid) {
                // a differing issue date is set on a copy, not on the shared instance
                var publication = entry
                // A differing issue date is set on a clone, so the shared publication keeps its
                // own date.
                if (issueDate != null && publication.issueDate != issueDate) {
                    publication = publication.clone() as Newspaper
                    publication.issueDate = issueDate
                }
                result.add(
                    ind++,
                    HubItem.Newspaper(publication = publication)
                )
            } else {
                result.add(
                    HubItem.Newspaper(publication = entry)
                )
            }
        }
        return result
    }

    /**
     * An explicit cids list, even an empty one, wins; otherwise the issue cid alone; otherwise an
     * empty list.
     */
    private fun getCids(): List<String> {
        // An explicit cids list takes the place of the issue cid.
        paymentOptions?.cids?.let { return it }
        if (paymentOptions?.cids == null) {
            paymentOptions?.getIssueResponse?.cid?.let { return listOf(it) }
        }
        return emptyList()
    }

    private fun getIssueDate(): Date? {
        return paymentOptions?.getIssueResponse?.issueDate
    }

    /**
     * Does nothing when ServiceLocator has no service. Otherwise it starts every load and posts a
     * loading state only if one of them is still loading; loaded results arrive through
     * refreshBundles.
     */
    fun postEmptyState() {
        ServiceLocator.getService()?.let {
            loadCatalogs(it)
            bundleRepository.refreshSources()

            val isLoading = bundleRepository.bundlesSubject.value is Resource.LoadingResource<*> ||
                    cidStates.values.any { it.isLoading } ||
                    newspapers.isLoading

            if (isLoading) {
                resultLiveData.setValue(Resource.LoadingResource())
            }
        }
    }

    /**
     * For each cid, the cache returns its current resource or null (stored as empty), and its
     * callback stores later results and refreshes. The bundle subject is then subscribed again
     * with errors ignored, and the newspapers load last with their own callback.
     */
    fun loadCatalogs(service: Service) {
        val filter = createAllFilter().apply { this.services = listOf(service) }
        getCids().forEach { cid ->
            cidStates[cid] = issueCache.getCachedIssues(Pair(service, cid)) {
                cidStates[cid] = it
                refreshBundles()
            } ?: Resource.EmptyResource()
        }
        bundlesDisposable?.let { disposables.remove(it) }
        disposables.add(
            bundleRepository.bundlesSubject
                .subscribe(
                    { refreshBundles() },
                    { }
                )
                .also { bundlesDisposable = it }
        )
        newspapers = catalogLoader.loadNewspapers(filter) {
            newspapers = it
            refreshBundles()
        }
    }

    /**
     * Clears only errored loads: for each errored cid it drops the matching cache subjects, clears
     * pending loads and resets its state; errored newspapers are reset and the loader cleared.
     * postEmptyState then loads again.
     */
    fun resetCatalogs() {
        cidStates.forEach { state ->
            if (state.value.isError) {
                val iterator = issueCache.issueSubjects.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (entry.key.second == state.key) {
                        iterator.remove()
                    }
                    issueCache.pendingLoads.remove(entry.key)
                }
                cidStates[state.key] = Resource.EmptyResource()
            }
        }
        if (newspapers is Resource.ErrorResource<*>) {
            newspapers = Resource.EmptyResource()
            catalogLoader.clear()
        }
        postEmptyState()
    }

    /**
     * Disposes the subscriptions and empties both caches.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        catalogLoader.clear()
        issueCache.clearCache()
    }

    /**
     * Descending by the info's price; a missing pair or info counts as 0.
     */
    class NewspaperPairComparator : Comparator<Pair<Bundle?, NewspaperBundleInfo?>> {
        override fun compare(
            o1: Pair<Bundle?, NewspaperBundleInfo?>?,
            o2: Pair<Bundle?, NewspaperBundleInfo?>?
        ): Int {
            val price1 = o1?.second?.price ?: "0".toFloat()
            val price2 = o2?.second?.price ?: "0".toFloat()

            return price2.compareTo(price1)
        }
    }

    class BundleDateComparator : Comparator<Bundle> {
        override fun compare(o1: Bundle?, o2: Bundle?): Int {
            // Newest end date first, then newest start date; a null date on either item yields
            // 0, treating the pair as equal.
            var result = o1?.endDate?.let { (o2?.endDate)?.compareTo(it) }
            if (result != null && result != 0) {
                return result
            }
            result = o1?.startDate?.let { (o2?.startDate)?.compareTo(it) }
            return result ?: 0
        }
    }

    /**
     * Newest end date first, then newest start date, read from each item's first bundle.
     */
    class BundleWrapperComparator : Comparator<PaymentOptionsItem<*>> {
        override fun compare(o1: PaymentOptionsItem<*>, o2: PaymentOptionsItem<*>): Int {
            val pair1 = getBundleDates(o1)
            val pair2 = getBundleDates(o2)

            var result = pair2.first.compareTo(pair1.first)
            if (result != 0) {
                return result
            }
            result = pair2.second.compareTo(pair1.second)
            return result
        }

        /**
         * Missing bundles or dates count as Date(0) and sort last; any other item type raises an
         * error.
         */
        private fun getBundleDates(item: PaymentOptionsItem<*>): Pair<Date, Date> {
            return when (item) {
                is PaymentOptionsItem.BundleItem -> {
                    val bundle = item.items.firstOrNull()
                    Pair(bundle?.endDate ?: Date(0), bundle?.startDate ?: Date(0))
                }
                is PaymentOptionsItem.PrimaryBundleItem -> {
                    val bundle = item.items.firstOrNull()
                    Pair(bundle?.endDate ?: Date(0), bundle?.startDate ?: Date(0))
                }
                is PaymentOptionsItem.BundlePairItem -> {
                    val bundle = item.items.firstOrNull()
                    Pair(bundle?.first?.endDate ?: Date(0), bundle?.first?.startDate ?: Date(0))
                }
                else -> error("undefined state")
            }
        }
    }


    /**
     * Descending by number; a null number on either side makes the pair equal.
     */
    class BundleIdComparator : Comparator<Bundle> {
        override fun compare(o1: Bundle?, o2: Bundle?): Int {
            val number1 = o1?.number ?: return 0
            val result = (o2?.number)?.compareTo(number1)
            return result ?: 0
        }
    }
}
