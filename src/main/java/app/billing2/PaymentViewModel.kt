/*
 * Drives a purchase screen for a newspaper issue, subscription or bundle, exposing its state to
 * the UI through LiveData and one-shot navigation events. `setArguments` must run first, because
 * `issueResponse` falls back to the lateinit `_getIssueResponse` and `expectedContentType` is
 * lateinit. `setArguments` reads the arguments, installs the billing purchase listener and the
 * event bus subscriptions, and then calls `loadIssueResponse`. That call fetches payment data
 * through `paymentDataDelegate` and decides the content type, the confirmation visibility and
 * whether to resume an earlier flow. Purchases start in `purchaseProduct` or `purchaseBundle`,
 * which record `pendingAction`, and end through `completeOrder`, `showPurchaseConfirmation`,
 * `openPurchasedIssue` and `finishPurchase`. Every Rx subscription is kept in `disposables`, which
 * `onCleared` clears before releasing the billing manager and the delegate.
 */
package app.billing2

import app.inject.IssuesRepository
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.billing.BillingManager
import app.account.BaseState
import app.account.ContextResources
import app.account.DefaultState
import app.account.ErrorResult
import app.account.OrderHelper
import app.account.PublicationPeriod
import app.account.Resource
import app.account.SingleLiveEvent
import app.account.SubscriptionState
import app.account.Success
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import analytics.CompositeAnalyticsTracker
import lk.AnalyticsProductMapper
import on.EventBus
import config.AppConfiguration
import app.config.UserSettings
import app.dq.DqError
import app.dq.DqResponse
import app.dq.DqSuccess
import app.catalog4.SubscriptionStatusClient
import subscription.offer.ProductOffer
import app.billing3.PurchaseRequester
import app.newspaper.ui.ServiceLocator
import app.events.BillingStateEvent
import app.events.PurchaseProcessedEvent
import app.events.ServicePairEvent
import app.events.ServiceChangedEvent
import com.android.billingclient.api.BillingClient
import timber.log.Timber
import app.ext.ResourceErrorMapper
import app.ext.getIntEnum
import app.newspaper.ui.ServiceUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The constructor dependencies are kept for the whole ViewModel lifetime; `billingService` and
 * `paymentDataDelegate` are released in `onCleared`, so neither may be shared with another owner
 * that outlives this ViewModel.
 */
open class PaymentViewModel(val issueRepository: IssuesRepository,
                            val billingService: BillingManager,
                            val appConfiguration: AppConfiguration,
                            val inAppDataSource: PurchaseRequester,
                            val resourcesManager: ContextResources,
                            val userSettings: UserSettings,
                            val paymentDataDelegate: SubscriptionDependencies,
                            val analyticsTracker: CompositeAnalyticsTracker): ViewModel() {

    /**
     * Each subscription made by `setArguments`, `loadIssueResponse`, `completeOrder`,
     * `handleAuthorizationResult` and `loadNewspaperInfo` is added here, so clearing it in
     * `onCleared` stops callbacks from reaching a dead screen.
     */
    val disposables = CompositeDisposable()
    /**
     * Set to `LoadingResource` in `setArguments`, then replaced by a `SuccessResource` or a mapped
     * error after each load; `issueResponse`, `issueCatalog` and `firstIssueItem` all read their
     * data from here.
     */
    var issuesResource = MutableLiveData<Resource<PaymentData>>()
    /**
     * Published after each successful load; it holds `SingleIssue` whenever the loaded offers are
     * empty, whatever type the arguments asked for.
     */
    val expectedContentTypeState = MutableLiveData<NavigationTarget>()
    /**
     * True while payment data loads or while a subscription status is being checked; cleared when
     * the load finishes or fails, or when an active subscription is found.
     */
    val purchaseInProgressState = MutableLiveData<Boolean>()
    /**
     * One-shot events; `postEvent` delivers them through `postValue`, so they arrive later on the
     * main thread, while `setArguments` sets `Dismiss` synchronously.
     */
    val navigationEvents = SingleLiveEvent<NewsAction>()
    val newspaperThumbnailState = MutableLiveData<Bitmap>()
    /**
     * Shown when the issue's service is not enabled, as computed once in `setArguments`.
     */
    val confirmCheckboxVisibilityState = MutableLiveData<Boolean>()
    /**
     * First set from `hasIssueData` in `setArguments`, then overwritten after each successful load
     * with whether the confirmation should be visible.
     */
    val isAccountRegisteredState = MutableLiveData<Boolean>()
    /**
     * `DefaultState` while a purchase is being sent to the server in `completeOrder`, then
     * `Success` or `ErrorResult`.
     */
    val paymentResultState = MutableLiveData<BaseState>()

    /**
     * The same LiveData instance as `paymentResultState`, not a copy.
     */
    val paymentResults: MutableLiveData<BaseState> = paymentResultState

    init {
        SimpleDateFormat("dd MMM yyyy", Locale.US)
    }

    /**
     * Filled from the arguments in `setArguments`, or an empty `GetIssuesResponse` when absent;
     * `issueResponse` uses it only until loaded data carries its own response, while
     * `openPurchasedIssue` always reads it directly.
     */
    lateinit var _getIssueResponse: GetIssuesResponse

    /**
     * Taken from the argument ordinal and replaced by `SingleIssue` when a load returns no offers;
     * `loadIssueResponse` passes it to the delegate.
     */
    lateinit var expectedContentType: NavigationTarget

    // Set on each load; when true the pending purchase flow is resumed after loading
    var resumePendingAction = false

    /**
     * Both set by `purchaseBundle`; they are forwarded by `showPaymentOptions`, and either being
     * non-null lets a load proceed without offers.
     */
    var bundleData: Bundle? = null
    var bundleInfo: NewspaperBundleInfo? = null

    /**
     * Read from the arguments and overwritten by the bundle period in `showPurchaseConfirmation`;
     * it is written out as its ordinal, or -1 when null.
     */
    var issueSchedule: PublicationPeriod? = null
    /**
     * `setArguments` sets this to true; when it is true, an unauthorized bundle purchase opens the
     * authorize screen instead of the register screen.
     */
    var includeSupplementsOnDelivery = false
    /**
     * When true, a load that yields no plan while one is required finishes the screen as
     * cancelled; `setArguments` sets it to false, so that load then changes no content type.
     */
    var downloadOnDelivery = true

    // Purchase flow that was started: 5/8 single product, 6 bundle, 7 bundle with bundle info
    var pendingAction = 0
    /**
     * When false, `showPurchaseConfirmation` opens the issue directly instead of the confirmation
     * screen; the argument overwrites it with a default of true.
     */
    var redirectToPayment = true
    /**
     * When true, an active subscription found after authorization completes the order at once,
     * provided issue data exists.
     */
    var autoPurchase = true

    /**
     * SKU of the product last handed to the billing launch, cleared in `onCleared`.
     */
    var productState: String? = null

    /**
     * Because it uses `postValue`, several events posted before the main thread runs may be
     * merged, depending on how `SingleLiveEvent` handles pending values.
     */
    fun postEvent(action: NewsAction) = navigationEvents.postValue(action)

    /**
     * Defaults to true when the service manager returns no service for the name.
     */
    fun isServiceEnabled(): Boolean =
        ServiceLocator.getInstance().serviceManager.getService(issueResponse.service?.getName())?.isEnabled ?: true

    /**
     * Prefers the response inside the loaded payment data; before any load it reads
     * `_getIssueResponse`, which throws `UninitializedPropertyAccessException` if `setArguments`
     * has not run yet.
     */
    val issueResponse: GetIssuesResponse
        get() = issues?.getData()?.issuesResponse ?: _getIssueResponse

    /**
     * Uses only the loaded response and never the argument fallback, so it is null until a load
     * succeeds or when that response has no issue cid.
     */
    val issueCatalog: Publication?
        get() {
            val newspaperCid = issues?.getData()?.issuesResponse?.issueCid
            return if (newspaperCid == null) {
                null
            } else ServiceLocator.getInstance().newspaperDao.findNewspaper(null, newspaperCid)
        }

    /**
     * Null when no data is loaded or the offer list is empty; otherwise the first offer in list
     * order.
     */
    val firstIssueItem: ProductOffer?
        get() = issues?.getData()?.offers?.takeIf { s -> s.isNotEmpty() }?.get(0)

    private val issues: Resource<PaymentData>?
        get() = issuesResource.value

    /**
     * True opens or downloads the purchased issue; false goes through the confirmation path, which
     * may also end in opening the issue when `redirectToPayment` is false.
     */
    internal fun handlePurchaseResult(openIssue: Boolean) {
        if (openIssue) {
            openPurchasedIssue()
        } else {
            showPurchaseConfirmation()
        }
    }

    /**
     * For each product id in the purchase, reports a purchase for the first IAP product whose
     * details carry that id; ids with no match are skipped.
     */
    internal fun trackPurchase(purchase: Purchase?) {
        if (purchase != null) {
            for (productId in purchase.products) {
                val product = issueResponse.iapProducts.firstOrNull { it.productDetails?.productId == productId }
                if (product != null) {
                    analyticsTracker.onProductPurchased(product.name, product.productPrice)
                }
            }
        }
        // Trial start is reported once per product id equal to the first offer's id, so a purchase
        // with products [a, b] and a trial first offer `b` reports one trial; a null purchase
        // reports nothing.
        val offer = firstIssueItem
        if (purchase != null) {
            for (productId in purchase.products) {
                if (offer != null && offer.id == productId && offer.isTrial()) {
                    analyticsTracker.onTrialStarted()
                }
            }
        }
    }

    /**
     * `disposables` is cleared before the billing and delegate are released, so no pending
     * callback uses them after release.
     */
    override fun onCleared() {
        productState = null
        disposables.clear()
        billingService.release()
        paymentDataDelegate.release()
        super.onCleared()
    }

    /**
     * The order of steps matters: the listener and the event subscriptions exist before the load
     * starts, and the flags set first are partly overwritten by argument values below.
     */
    fun setArguments(arguments: android.os.Bundle) {
        downloadOnDelivery = false
        includeSupplementsOnDelivery = true
        redirectToPayment = false
        // Only an OK response is handled; each returned purchase goes to a new
        // `PurchasedProductHandler` with its auto-renew flag, and other response codes are
        // ignored.
        billingService.purchaseListener = { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases?.forEach { PurchasedProductHandler(this)(it, it.isAutoRenewing) }
            }
        }
        issuesResource.value = Resource.LoadingResource()
        // Billing connects only when IAP is enabled in the configuration; purchases launched
        // otherwise rely on the billing manager as it is.
        if (appConfiguration.iap.isEnabled) {
            billingService.connect()
        }

        // The stored int is used as an enum ordinal, with 0 when missing; a value outside the enum
        // range makes the array index throw.
        expectedContentType = NavigationTarget.values()[arguments.getInt(PURCHASE_TYPE_EXTRA_KEY, 0)]
        redirectToPayment = arguments.getBoolean(REDIRECT_TO_PAYMENT_OPTIONS_EXTRA_KEY, true)

        _getIssueResponse = arguments.getParcelable(KEY_GET_ISSUES_RESPONSE_RESULT) ?: GetIssuesResponse()
        issueSchedule = arguments.getIntEnum<PublicationPeriod>(ISSUE_SCHEDULE_EXTRA_KEY)
        // Billing state changes are handled on the main thread by `IssueFetchAction`.
        val onBillingState = IssueFetchAction(this)
        disposables.add(EventBus.listen(BillingStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onBillingState(it) })

        // Service changes pass through `IssueMatchFilter` first; only matching events reach
        // `PurchaseStateUpdater` on the main thread.
        val servicePairFilter = IssueMatchFilter(this)
        val onServicePair = PurchaseStateUpdater(this)
        disposables.add(EventBus.listen(ServiceChangedEvent::class.java)
            .filter { servicePairFilter(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onServicePair(it) })

        // Passing false means the pending action is not resumed after this first load; the states
        // set below apply at once and are overwritten when the load completes.
        loadIssueResponse(false)
        confirmCheckboxVisibilityState.value = !isServiceEnabled()
        purchaseInProgressState.value = true
        navigationEvents.setValue(NewsAction.Dismiss)
        isAccountRegisteredState.value = hasIssueData()
    }

    /**
     * `showErrors` doubles as the resume flag: refreshes and retries after authorization pass
     * true, so the flow recorded in `pendingAction` continues once the data arrives.
     */
    fun loadIssueResponse(showErrors: Boolean) {
        purchaseInProgressState.value = true
        disposables.add(paymentDataDelegate.loadPaymentData(issueResponse, expectedContentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paymentData: PaymentData? ->
                resumePendingAction = showErrors
                purchaseInProgressState.value = false
                // `paymentData!!` throws inside the success handler if the delegate emits null.
                issuesResource.value = Resource.SuccessResource(paymentData!!, false)
                val hasBundle = bundleData != null || bundleInfo != null
                val hasOffers = paymentData.offers.isNotEmpty()
                // The load proceeds when there are offers or a bundle, or when no plan is
                // required; for example, with no offers and a bundle set, a `PaymentOptions`
                // request becomes `SingleIssue`.
                if (hasOffers || hasBundle || !appConfiguration.iap.isSubscriptionPlanRequired) {
                    var contentType = expectedContentType
                    // Reads back the resource just stored, so this matches `hasOffers`.
                    val hasLoadedOffers = issuesResource.value?.getData()?.offers?.isNotEmpty() == true
                    if (!hasLoadedOffers) {
                        contentType = NavigationTarget.SingleIssue
                    }
                    expectedContentType = contentType
                    expectedContentTypeState.value = contentType
                    // The thumbnail is requested only for single issues with a cid and only while
                    // no bitmap is held, so later reloads do not fetch it again.
                    if (expectedContentTypeState.value == NavigationTarget.SingleIssue
                        && issueResponse.issueCid != null && newspaperThumbnailState.value == null) {
                        val info = NewspaperInfo.create(issueResponse.issueCid, issueResponse.issueDate)
                        postEvent(NewsAction.GetThumbnailMetrics(NewspaperImageLoader(info, this)))
                    }
                    if (resumePendingAction) {
                        // Flow 2 shows trial activation when the first offer is a trial and the
                        // confirmation otherwise; flows 3 and 4 open the confirmation with the
                        // response; flows 6 and 7 reopen the payment options; 5, 8 and 0 do
                        // nothing here.
                        when (pendingAction) {
                            2 -> if (firstIssueItem?.isTrial() == true) {
                                postEvent(NewsAction.TrialActivated)
                            } else {
                                postEvent(NewsAction.OpenPaymentConfirmation(subscription = null, bundle = null, newspaperBundle = null, service = issueResponse.service, getIssuesResponse = null))
                            }
                            3, 4 -> postEvent(NewsAction.OpenPaymentConfirmation(subscription = null, bundle = null, newspaperBundle = null, service = issueResponse.service, getIssuesResponse = issueResponse))
                            6, 7 -> showPaymentOptions()
                        }
                    }
                } else if (downloadOnDelivery) {
                    Timber.tag("PaymentViewModel").e("Cannot get subscription plan")
                    postEvent(NewsAction.Finish(Activity.RESULT_CANCELED))
                }
                // Confirmation stays hidden for `PaymentOptions`; otherwise, when a plan is
                // required it needs a cid and a date, and when none is required it needs both IAP
                // products and offers.
                var confirmVisible = false
                if (expectedContentType != NavigationTarget.PaymentOptions) {
                    val showConfirm = if (appConfiguration.iap.isSubscriptionPlanRequired) {
                        hasIssueData()
                    } else {
                        paymentData.issuesResponse?.iapProducts?.isNotEmpty() == true && paymentData.offers.isNotEmpty()
                    }
                    if (showConfirm) {
                        confirmVisible = true
                    }
                }
                isAccountRegisteredState.value = confirmVisible
            }, { error ->
                Timber.tag("PaymentViewModel").e(error)
                // The error is mapped into the resource, and the retry callback reloads with the
                // same `showErrors` value.
                issuesResource.value = ResourceErrorMapper.map(error!!, resourcesManager)
                purchaseInProgressState.value = false
                postEvent(NewsAction.ShowNetworkError { loadIssueResponse(showErrors) })
            }))
    }

    /**
     * Only the add-newspaper and authorize request codes are handled, and only with `RESULT_OK`;
     * every other code returns.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.tag(TAG_PAYMENT)
                .d("onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${if (data != null) data.extras else "null"}")
            when (requestCode) {
                REQUEST_CODE_MY_LIBRARY_ADD_NEWSPAPER -> {
                    if (resultCode == Activity.RESULT_OK) {
                        showPurchaseConfirmation()
                    }
                }
                REQUEST_CODE_AUTHORIZE_ACCOUNT -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A created service becomes the issue's service before its subscription is
                        // checked; without one, a single available service is used directly, and
                        // otherwise the user picks one, which also happens with an empty list.
                        val newspaperInfo: Service? = data?.getParcelableExtra(EXTRA_CREATED_NEWSPAPER)
                        if (newspaperInfo != null) {
                            changePublicationArea(newspaperInfo)
                            handleAuthorizationResult(newspaperInfo)
                        } else {
                            val availableServices = ServiceLocator.getInstance().serviceManager.getServices()
                            if (availableServices.size == 1) {
                                handleAuthorizationResult(availableServices[0])
                            } else {
                                postEvent(NewsAction.SelectService(availableServices) {
                                    handleAuthorizationResult(it)
                                })
                            }
                        }
                    }
                }
                else -> return
            }
    }

    fun startBundlePurchase(activity: Activity, bundle: Bundle, bundleInfo: NewspaperBundleInfo?) = purchaseBundle(activity, bundle, bundleInfo)

    fun startProductPurchase(activity: Activity, iapProduct: IapProduct) = purchaseProduct(activity, iapProduct)

    /** Loads the payment data again, showing errors this time. */
    fun refreshData() = loadIssueResponse(true)

    fun onRetry() = refreshData()

    /** Loads a cover for the payment options; the callback gets the bitmap once it is ready. */
    fun loadThumbnail(activity: Activity, params: app.imageloader.IssueThumbnailParams, callback: (android.graphics.Bitmap) -> Unit) {
        // Glide calls back only once the bitmap is ready; the target holds no bitmap reference, so
        // clearing needs no work.
        params.loadBitmap(activity).into(object : com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
            override fun onResourceReady(resource: android.graphics.Bitmap, transition: com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>?) = callback(resource)

            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
        })
    }

    /**
     * Records the bundle and flow 7, or 6 without bundle info; a bundle with its own IAP product
     * is bought like a product, and `purchaseProduct` then overwrites the flow with 5 or 8.
     */
    fun purchaseBundle(activity: Activity, bundle: Bundle, bundleInfo: NewspaperBundleInfo?) {
        bundleData = bundle
        this.bundleInfo = bundleInfo
        pendingAction = if (bundleInfo != null) 7 else 6
        bundle.iapProduct?.let { purchaseProduct(activity, it) } ?: run {
            var continueProcessing = false
            // Prefers the service the manager knows by name and falls back to the one in the
            // response.
            val service = ServiceLocator.getInstance().serviceManager.getServiceByName(issueResponse.service?.getName())
            val selectedNewspaper = service ?: issueResponse.service

            if (selectedNewspaper?.isAuthorized() == true) {
                continueProcessing = true
            } else {
                // The account screen gets the response and a return flag; its result comes back
                // through `onActivityResult` under the authorize request code.
                val args = android.os.Bundle()
                args.putBoolean(ACCOUNT_ACTIVITY_RETURN_TO_PAYMENT, true)
                args.putParcelable(KEY_GET_ISSUES_RESPONSE_RESULT, issueResponse)
                val screen = if (includeSupplementsOnDelivery) {
                    NewsAction.AccountScreen.AuthorizeAccount
                } else {
                    NewsAction.AccountScreen.RegisterAccount
                }
                postEvent(NewsAction.OpenScreen(screen, args, REQUEST_CODE_AUTHORIZE_ACCOUNT))
            }
            if (continueProcessing) {
                showPaymentOptions()
            }
        }

    }

    /**
     * Records flow 8 for subscriptions and 5 otherwise; the result arrives through the purchase
     * listener set in `setArguments`.
     */
    fun purchaseProduct(activity: Activity, iapProduct: IapProduct) {
        pendingAction = if (iapProduct.isSubscription) 8 else 5

        // A launch failure is only logged, and the item action is still sent to analytics
        // afterwards.
        try {
            productState = iapProduct.sku
            billingService.launchPurchase(activity, iapProduct)
        } catch (e: Exception) {
            Timber.e(e)
        }
        analyticsTracker.onItemAction(AnalyticsProductMapper.map(iapProduct), issueCatalog)
    }

    /**
     * Uses the argument response: open issues are opened, issues that are not skipped are
     * downloaded, and neither happens otherwise before the screen finishes.
     */
    fun openPurchasedIssue() {
        when {
            _getIssueResponse.isOpenIssue -> postEvent(NewsAction.OpenAvailableNewspaper(_getIssueResponse))
            !_getIssueResponse.skipDownload -> postEvent(NewsAction.DownloadAvailableNewspaper(_getIssueResponse))
        }
        finishPurchase()
    }

    /**
     * The server round trip is used only for a non-null item with `expired` true and no issue cid;
     * every other case is handed to the UI as a `StartOrder` with a result action.
     */
    fun completeOrder(item: Purchase?, expired: Boolean?, restoring: Boolean) {
        Timber.tag(TAG_PAYMENT).d("order item=$item")

        if (item != null && expired == true && issueResponse.issueCid == null) {
            paymentResultState.value = DefaultState()
            // The service must already be set, because `!!` is evaluated before the request is
            // built, outside the Rx error handler.
            disposables.add(inAppDataSource.sendGooglePurchase(issueResponse.service!!, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: DqResponse ->
                    val result = response.response
                    val state: BaseState
                    if (result is DqError) {
                        state = ErrorResult(result.exception)
                    } else {
                        // Finds the receipt whose `product-id` equals the purchase's first product
                        // id and reads its `is-processed` attribute; a missing receipt gives null.
                        val isProcessed = (result as? DqSuccess)?.xml
                            ?.getChildByName("receipts")
                            ?.children
                            ?.firstOrNull { it.getAttribute("product-id") == item.products.firstOrNull() }
                            ?.getAttribute("is-processed")
                        // Only the exact string "True" counts; null, "False" or "true" all give an
                        // `ErrorResult` wrapping an empty Throwable, and the purchase is then not
                        // consumed.
                        if (isProcessed == "True") {
                            EventBus.publish(PurchaseProcessedEvent())
                            val success = Success((response.response as? DqSuccess)?.xml)
                            billingService.consumePurchase(item, PurchaseConfirmLambda(this, item))
                            state = success
                        } else {
                            state = ErrorResult(Throwable())
                        }
                    }
                    paymentResultState.value = state
                }, { error ->
                    paymentResultState.value = ErrorResult(error)
                }))
        } else {
            postEvent(NewsAction.StartOrder(issueResponse, item, PurchaseResultAction(item, this,
                expired, restoring)))
        }
    }

    /**
     * Publishes a pending request for the issue's service and cid so other components can act on
     * it, then finishes with `RESULT_OK`.
     */
    fun finishPurchase() {
        EventBus.publish(OrderHelper.PendingRequest(issueResponse.service, issueResponse.issueCid))
        postEvent(NewsAction.Finish(Activity.RESULT_OK))
    }

    /**
     * Each status emission first switches the issue to the preferred service; an active
     * subscription completes a restoring order with no item, or finishes the screen when there is
     * no issue data or auto-purchase is off.
     */
    fun handleAuthorizationResult(preferredService: Service) {
        purchaseInProgressState.value = true

        disposables.add(SubscriptionStatusClient.observeSubscriptionStatus(preferredService)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { subscriptionStatus: SubscriptionState? ->
                Timber.tag(TAG_PAYMENT)
                    .d("handleAuthorizationResult preferredService=$preferredService, userSubscriptionStatus=$subscriptionStatus")
                changePublicationArea(preferredService)
                if (subscriptionStatus != null && subscriptionStatus.isCurrentlyActive()) {
                    purchaseInProgressState.value = false
                    if (hasIssueData() && autoPurchase) {
                        completeOrder(null, null, true)
                    } else {
                        postEvent(NewsAction.Finish(Activity.RESULT_OK))
                    }
                } else if (issueResponse.issueCid != null) {
                    loadNewspaperInfo()
                } else {
                    loadIssueResponse(true)
                }
            })
    }

    /**
     * The cid, the issue date and the service must all be non-null, because each `!!` throws
     * before the request starts.
     */
    private fun loadNewspaperInfo() {
        val onIssuesLoaded = IssuesLoadedCallback(this)
        disposables.add(issueRepository.getIssues(issueResponse.issueCid!!, issueResponse.issueDate!!,
                issueResponse.includeSupplements, issueResponse.service!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result, error -> onIssuesLoaded(result, error) })
    }

    /**
     * Passes the stored bundle and bundle info, which are null unless `purchaseBundle` ran first.
     */
    fun showPaymentOptions() {
        postEvent(NewsAction.OpenPaymentConfirmation(subscription = null, bundle = bundleData, newspaperBundle = bundleInfo, service = issueResponse.service, getIssuesResponse = issueResponse))
    }

    fun showPurchaseConfirmation() {
        if (redirectToPayment) {
            val bundle = bundleData
            val bundleInfo = bundleInfo
            val detailsIntent = android.os.Bundle()
            detailsIntent.putBoolean("SHOW_CANCELATION_WARNING", false)
            // Maps the flow to a confirmation type: 3, 5 and 8 give 2, 1 and 4 respectively, and 7
            // gives 2 for a single-title bundle and 1 otherwise, so any other flow, including 6,
            // gives 0.
            val bundleType = when (pendingAction) {
                3 -> 2
                4 -> 1
                5 -> 2
                7 -> if (bundle != null && bundle.isSingleTitle()) 2 else 1
                8 -> 1
                else -> 0
            }
            detailsIntent.putInt("PremiumConfirmationFragmentType", bundleType)
            detailsIntent.putBoolean("INCLUDE_SUPPLEMENTS", issueResponse.includeSupplements)
            detailsIntent.putBoolean("SKIP_DOWNLOAD", issueResponse.skipDownload)

            // Bundle info wins and uses the current service's name as the location; otherwise the
            // issue needs both a cid and a date; if neither applies, a null info is sent.
            var item: NewspaperInfo? = null
            if (bundleInfo != null) {
                item = NewspaperInfo()
                item.title = bundleInfo.cid
                item.date = bundleInfo.issueDate
                item.location = ServiceUtils.currentService()?.name
                issueSchedule = bundleInfo.period
            } else if (issueResponse.issueCid != null && issueResponse.issueDate != null) {
                item = NewspaperInfo()
                item.title = issueResponse.issueCid
                item.date = issueResponse.issueDate
                item.location = issueResponse.service?.getName()
            }
            detailsIntent.putParcelable("NEWSPAPER_INFO", item)
            detailsIntent.putInt("ISSUE_SCHEDULE_KEY", issueSchedule?.ordinal ?: -1)
            // A request code of -1 means no result is expected back.
            postEvent(NewsAction.OpenScreen(NewsAction.AccountScreen.Confirmation, detailsIntent, -1))
        } else {
            openPurchasedIssue()
        }
        // Runs after both branches, so the confirmation screen and the finish event are both
        // posted.
        finishPurchase()
    }

    /**
     * Mutates the service on whichever response `issueResponse` currently returns, which is either
     * the loaded one or the argument fallback.
     */
    fun changePublicationArea(service: Service) {
        issueResponse.service = service
    }

    /** Posted on a service change: true while the user of the issue's service is not registered. */
    val showRegisterPrompt = MutableLiveData<Boolean>()

    /**
     * False when the response has no service.
     */
    fun isRegistered(): Boolean = issueResponse.service?.isRegisteredUser() == true

    fun setService(service: Service) = changePublicationArea(service)

    /**
     * Both the cid and the date are required; either one alone gives false.
     */
    fun hasIssueData(): Boolean {
        return issueResponse.issueCid != null && issueResponse.issueDate != null
    }

    companion object {
        /**
         * The argument keys must match those used by whoever builds the arguments bundle, and the
         * account screen must use the same extra keys when returning.
         */
        private const val TAG_PAYMENT = "Payment"
        private const val ISSUE_SCHEDULE_EXTRA_KEY = "PaymentViewModelIssueScheduleKey"
        private const val PURCHASE_TYPE_EXTRA_KEY = "PaymentViewModelContentTypeKey"
        private const val REDIRECT_TO_PAYMENT_OPTIONS_EXTRA_KEY = "PaymentViewModelPremiumConfirmationKey"
        private const val KEY_GET_ISSUES_RESPONSE_RESULT = "get_issues_result"
        private const val ACCOUNT_ACTIVITY_RETURN_TO_PAYMENT = "return_to_payment"
        private const val EXTRA_CREATED_NEWSPAPER = "extra_created_service"
        /**
         * These request codes are the ones compared in `onActivityResult`.
         */
        private const val REQUEST_CODE_MY_LIBRARY_ADD_NEWSPAPER = 2000
        private const val REQUEST_CODE_AUTHORIZE_ACCOUNT = 2002
    }
}
