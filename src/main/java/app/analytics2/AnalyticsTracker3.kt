package app.analytics2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import analytics.AnalyticsTracker
import app.account.SubscriptionState
import app.catalog4.SubscriptionStatusClient
import app.consumers.MyLibraryItem
import app.mirovik.HotspotManager
import app.newspaper.ui.ServiceLocator
import com.google.android.gms.internal.gtm.zzbx
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import config.AppConfiguration
import issue.layout.Article
import logging.Logger
import rxfunctions.ErrorConsumers
import observers.CallbackObserver
import rxinternal.ObservableWrapper
import tracking.EventHit
import tracking.TrackerSession
import tracking.ViewHit

class AnalyticsTracker3(
    context: Context,
    configuration: AppConfiguration,
    hotzontConroller: HotspotManager,
    serviceName: ServiceManager
) : AnalyticsTracker {
    val horizonController: HotspotManager
    var tracker: TrackerSession? = null

    val serviceName: ServiceManager

    override fun onAppStarted() {
    }

    override fun onLatestNewsOpened(context: Activity) {
        trackScreen("screen_home_latest_news")
    }

    override fun onLatestIssuesOpened(context: Activity) {
        trackScreen("screen_home_latest_issues")
    }

    override fun onSplashShown(context: Activity) {
        trackScreen("screen_splash")
    }

    override fun onPurchaseItemViewed(item: PurchaseItem, newspaper: Publication?) {
    }

    override fun onOrderOpened(context: Activity, newspaper: Publication) {
        // Publications are identified in the path by alternateCid rather than by name.
        trackScreen("/pressreader/order/" + newspaper.alternateCid)
    }

    override fun onTrialExpiredOpened(context: Activity) {
        trackScreen("screen_expired_free_trial")
    }
    override fun onSubscriptionChanged() {
    }
    override fun onSignOut() {}

    override fun onSyncCompleted() {
    }

    override fun onSignInOpened(context: Activity) {
        trackScreen("screen_auth_sign_in")
    }

    override fun onSignInMethodSelected(activity: Activity, method: String) {
        AnalyticsTracker.logSignIn(activity, method)
    }

    override fun onSignUpOpened() {
        trackScreen("screen_auth_sign_up")
    }

    override fun onAccountSettingsOpened() {
        trackScreen("/pressreader/settings/accounts")
    }

    override fun onAuthorizeMethodOpened(method: String, service: Service) {
        trackScreen("/pressreader/authorize/$method")
    }

    override fun onAuthorized(method: String) {
        trackScreen("/pressreader/authorize/successful")
    }

    override fun onAuthorizeOpened() {
        trackScreen("/pressreader/authorize")
    }

    override fun onFreeTrialOpened(context: Activity) {
        trackScreen("screen_free_trial")
    }

    override fun onSearchPerformed(context: Activity, term: String, contextName: SearchContext) {
        // The raw search term is placed in the path as entered, after the search context value.
        trackScreen("/pressreader/search/" + contextName.value + '/' + term)
    }

    override fun onTextViewOpened(context: Activity, newspaper: MyLibraryItem) {
        val metadata = newspaper.metadata
        val history = metadata.issueId
        trackScreen("/pressreader/issue/$history/textview")
    }

    override fun onReplicaOpened(context: Activity, newspaper: MyLibraryItem) {
        val metadata = newspaper.metadata
        val history = metadata.issueId
        trackScreen("/pressreader/issue/$history/replica")
    }

    override fun onDownloadsOpened(context: Activity) {
        trackScreen("/pressreader/downloaded")
    }

    override fun onEventTracked(action: String, label: String) {
        AnalyticsTracker.logEvent(action, label)
    }

    override fun onDownloadsCleared() {
    }

    override fun onNetworkStateChanged(isOnline: Boolean) {
    }

    override fun onSettingsChanged() {
    }

    override fun onSettingsSectionOpened(section: String) {
        trackScreen("/pressreader/Settings/$section")
    }

    override fun onContentTypeSelected(contentType: ContentType, value: String) {
        AnalyticsTracker.logContentType(contentType, value)
    }

    override fun onShared(activity: Activity, type: String, url: String) {
        AnalyticsTracker.logShare(activity, type, url)
    }

    override fun onListenOpened(context: Activity, newspaper: Publication) {
        trackScreen("/pressreader/listen/" + newspaper.alternateCid)
    }

    override fun onSearchOpened() {
    }

    override fun onSearchSelectionChanged(selection: String) {
    }

    override fun onSearchSubmitted() {
    }

    override fun onSearchClosed() {
    }

    override fun onSignUpPageOpened() {
        trackScreen("/pressreader/singup")
    }

    fun buildLabel(status: SubscriptionState): String {
        // Whitespace is stripped from the plan name before the currency is appended, e.g. plan
        // "Premium Monthly" with currency "USD" gives "PremiumMonthly-USD". A null plan name
        // yields "null-USD" because the nullable result is concatenated as is.
        return (status.planName?.replace("\\s".toRegex(), "") + '-') + status.currency
    }

    override fun onHomeScreenShown() {
    }

    public override fun onFlowStarted(isLoginRequired: Boolean, flowCategory: String, flowItem: String, flowType: FlowType) {
        AnalyticsTracker.logFlow(flowCategory, flowItem, flowType)
    }

    public override fun onFlowEvent(flowCategory: String, flowItem: String, flowType: FlowType) {
        AnalyticsTracker.logFlowEvent(flowCategory, flowItem, flowType)
    }

    public override fun onContentSelected(flowItem: String, flowEvent: String) {
        AnalyticsTracker.logContentSelected(flowItem, flowEvent)
    }

    public override fun onCopied(copy: String) {
    }

    public override fun onHomeTabSelected(index: Int) {
    }

    override fun onIssueSelected(item: MyLibraryItem?) {
    }

    override fun onLibraryItemSelected(item: MyLibraryItem) {
    }

    override fun onPriceChanged(price: Double, currency: String) {
    }

    override fun onPurchaseTracked(itemId: String, itemName: String, itemCategory: String, currency: String) {
        AnalyticsTracker.logPurchase(itemId, itemName, itemCategory, currency)
    }

    override fun onDialogAction(cardType: CardType,
                                dialogAction: DialogAction,
                                homeTab: HomeTab) {
        AnalyticsTracker.logCardDialog(cardType, dialogAction, homeTab)
    }

    public override fun onPermissionChanged(action: PermissionStatus) {
    }

    public override fun onPermissionResult(permission: String, permitted: Boolean) {
    }

    public override fun onPublicationDetailsOpened(context: Activity) {
        trackScreen("screen_explore_publication_details")
    }

    public override fun onSupplementOpened(context: Activity) {
        trackScreen("screen_explore_supplement_screen")
    }

    override fun onPublicationOpened(context: Activity, path: String) {
        trackScreen("/pressreader/publications/$path")
    }

    override fun onPublicationSelected(newspaper: Publication, favorites: Boolean) {
    }

    override fun onPublicationFavorited(newspaper: Publication) {
    }

    public override fun onPublicationViewed(newspaper: Publication) {
    }

    override fun onWelcomeOpened(context: Activity) {
        trackScreen("screen_welcome")
    }

    override fun onArticleRead(context: Activity, article: Article) {
        val libraryItem = article.issue?.libraryItem
        val originalUrl = article.getSummary(true)
        // Articles with no library item are treated as feed content and tracked under the feed
        // path; articles with one are tracked by page and section.
        if (libraryItem != null) {
            val rect = article.bodyRect
            val index = rect.pageNumber
            var empty =
                if (rect.sectionName!!.isNotBlank()) "section/" + rect.sectionName + '/' else ""
            trackScreen("/pressreader/read/section/" + empty + "page/" + index + "/text" + originalUrl)
            trackEvent("Text", "pageView")
        } else {
            trackScreen("/pressreader/read/feed/$originalUrl")
            trackEvent("Feed", "/pressreader/read/feed/$originalUrl")
        }
    }

    override fun onCollectionOpened(context: Activity, collection: Collection) {
        trackScreen("/pressreader/bookmarks/" + collection.key)
    }

    override fun onCommentsOpened(context: Activity, article: Article) {
        trackScreen("/pressreader/comments/" + article.buildSlug())
    }

    override fun onArticleNavigated(navigationType: String,
                                    direction: String,
                                    article: Article,
                                    to: Article?,
                                    reset: Boolean) {
    }

    override fun onOfflineModeChanged(isOfflineModeOn: Boolean) {
    }

    /**
     * item may be null, in which case the page becomes "null" in both the screen path and the
     * event label.
     */
    override fun onPageChanged(item: MyLibraryItem?) {
        val page = item?.zoomLevel
        val title = item?.title
        // A non-empty title only adds the fixed "section//" segment; the title text itself is
        // never placed in the path.
        trackScreen("/pressreader/read/" + (if (!title.isNullOrEmpty()) "section//" else "") + "page/" + page)
        trackEvent("Page", page.toString())
    }

    override fun onArticleAdded(article: Article) {
        AnalyticsTracker.logArticleAdded(article)
    }

    override fun onFeedRefreshed() {
    }

    /**
     * The screen name is stored on the session under "&cd" before the view is sent, so later hits
     * from this session also carry the last screen. Any exception is logged and swallowed so
     * tracking never breaks the caller.
     */
    fun trackScreen(screen: String) {
        try {
            val t = tracker
            if (t != null) {
                t.set("&cd", screen)
                sendView(ViewHit(), false)
            }
        } catch (err: Throwable) {
            Logger.instance.logError(err)
        }
    }

    /**
     * Every event is sent with category "Reading" and value 0; only action and label vary. Errors
     * are logged, not rethrown.
     */
    fun trackEvent(action: String, label: String) {
        try {
            if (tracker != null) {
                val b = EventHit()
                b.set("&ea", action)
                b.set("&ec", "Reading")
                b.set("&el", label)
                b.set("&ev", 0L.toString())
                sendEvent(b, false)
            }
        } catch (err: Throwable) {
            Logger.instance.logError(err)
        }
    }

    init {
        this.serviceName = serviceName
        horizonController = hotzontConroller

        // Any failure while reading configuration or creating the session leaves tracker null,
        // which turns trackScreen and trackEvent into no-ops instead of failing construction.
        try {
            val analyticsConfig = configuration.analytics
            if (analyticsConfig.enabled) {
                val id = analyticsConfig.trackingId
                // A null or empty tracking id also leaves tracker null, so tracking stays off even
                // when analytics is enabled.
                if (!id.isNullOrEmpty()) {
                    // Creates the tracker on the shared analytics instance
                    val analytics = zzbx.zzg(context).zzc()
                    // TrackerSession is created and initialised while holding the shared analytics
                    // instance's lock, so concurrent trackers built from the same instance do not
                    // interleave their setup.
                    val session =
                        synchronized(analytics) { TrackerSession(analytics.core, id).also { it.zzW() } }
                    session.active = true
                    tracker = session
                }
            }
        } catch (err: Throwable) {
            Logger.instance.logError(err)
            tracker = null
        }
    }

    @SuppressLint("CheckResult")
    fun sendEvent(b: EventHit, wait: Boolean) {
        val s = ServiceLocator.getService()

        // Retry once the subscription status has been loaded
        if (!wait && s != null && s.eligibilityState == null) {
            ObservableWrapper(SubscriptionStatusClient.subscriptionStatusObservable(s))
                .subscribe(CallbackObserver(
                    { sendEvent(b, true) },
                    ErrorConsumers.DEFAULT))
            return
        }

        // Dimension 1 carries the service keys and is left unset when they are null.
        val serviceKeys = serviceName.serviceKeys
        if (serviceKeys != null) {
            b.setDimension(1, serviceKeys)
        }

        val sm = ServiceLocator.getService()
        // Dimension 4 holds the plan-and-currency label and dimension 5 the country; both are
        // omitted while no eligibility state is available.
        if (sm?.eligibilityState != null) {
            val status = sm.eligibilityState
            if (status != null) {
                b.setDimension(4, buildLabel(status))
                val country = status.country
                if (country != null) {
                    b.setDimension(5, country)
                }
            } else {
                val logger = Logger.instance
                logger.tag("GA")
                logger.logWarn("Status is null")
            }
        }

        // Dimensions 2 and 3 come from the hotspot status and are only attached when that status
        // reports isSet.
        val hs = horizonController.currentStatus
        if (hs.isSet) {
            b.setDimension(2, hs.primary)
            b.setDimension(3, hs.secondary)
        }

        // The hit is built only after every dimension has been applied; a null tracker drops it
        // silently.
        tracker?.send(b.build())
    }

    @SuppressLint("CheckResult")
    fun sendView(b: ViewHit, wait: Boolean) {
        val s = ServiceLocator.getService()

        // Retry once the subscription status has been loaded
        if (!wait && s != null && s.eligibilityState == null) {
            ObservableWrapper(SubscriptionStatusClient.subscriptionStatusObservable(s))
                .subscribe(CallbackObserver(
                    { sendView(b, true) },
                    ErrorConsumers.DEFAULT))
            return
        }

        val serviceKeys = serviceName.serviceKeys
        if (serviceKeys != null) {
            b.setDimension(1, serviceKeys)
        }

        val sm = ServiceLocator.getService()
        if (sm?.eligibilityState != null) {
            val status = sm.eligibilityState
            if (status != null) {
                b.setDimension(4, buildLabel(status))
                val country = status.country
                if (country != null) {
                    b.setDimension(5, country)
                }
            } else {
                val logger = Logger.instance
                logger.tag("GA")
                logger.logWarn("Status is null")
            }
        }

        val hs = horizonController.currentStatus
        if (hs.isSet) {
            b.setDimension(2, hs.primary)
            b.setDimension(3, hs.secondary)
        }

        tracker?.send(b.build())
    }

}
