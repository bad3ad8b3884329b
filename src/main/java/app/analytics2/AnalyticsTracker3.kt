/*
 * Turns the AnalyticsTracker interface callbacks into Google Analytics screen views and events;
 * many callbacks are empty or only call the interface defaults. Each reporting callback builds a
 * path or screen name and passes it to trackScreen, and a few also call trackEvent. Both wrap the
 * hit in a builder and hand it to sendView or sendEvent, which add custom dimensions from the
 * service keys, the subscription eligibility state and the hotspot status before sending through
 * the tracker. The tracker is created once in init and stays null when analytics is disabled, the
 * tracking id is missing or setup throws, and then every send does nothing. A hit may be held back
 * until subscription status loads, so it can be sent after the callback has returned.
 */
package app.analytics2

import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.PermissionStatus
import analytics.AnalyticsTracker.HomeTab
import analytics.AnalyticsTracker.DialogAction
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.FlowType
import analytics.AnalyticsTracker.SearchContext
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import analytics.AnalyticsTracker
import app.account.SubscriptionState
import app.catalog4.SubscriptionStatusClient
import app.consumers.MyLibraryItem
import app.mirovik.HotspotManager
import app.newspaper.ui.ServiceLocator
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import io.reactivex.rxjava3.internal.functions.Functions
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import config.AppConfiguration
import issue.layout.Article
import logging.Logger

class AnalyticsTracker3(
    context: Context,
    configuration: AppConfiguration,
    hotzontConroller: HotspotManager,
    serviceName: ServiceManager
) : AnalyticsTracker {
    /**
     * The hotspot status is read from here on every send; when it is set, its primary and
     * secondary values fill custom dimensions 2 and 3.
     */
    val horizonController: HotspotManager
    /**
     * Assigned only in init; while it is null, trackEvent builds nothing and sendView and
     * sendEvent drop the hit at the final null-checked send.
     */
    var tracker: Tracker? = null

    /**
     * Supplies serviceKeys, which become custom dimension 1 on every hit whenever they are not
     * null.
     */
    val serviceName: ServiceManager

    override fun onAppStart() {
    }

    override fun onPause(context: Activity) {
        trackScreen("screen_home_latest_news")
    }

    override fun onResume(context: Activity) {
        trackScreen("screen_home_latest_issues")
    }

    override fun onStart(context: Activity) {
        trackScreen("screen_splash")
    }

    fun onPurchaseItemViewed(item: PurchaseItem, newspaper: Publication?) {
    }

    override fun onNewspaperAction(context: Activity, newspaper: Publication) {
        trackScreen("/pressreader/order/" + newspaper.alternateCid)
    }

    override fun onSubscribeClick(context: Activity) {
        trackScreen("screen_expired_free_trial")
    }
    fun onSubscriptionChanged() {
    }
    fun onSignOut() {}

    fun onSyncCompleted() {
    }

    override fun onLogin(context: Activity) {
        trackScreen("screen_auth_sign_in")
    }

    override fun onSearchTerm(activity: Activity, method: String) {
        // Runs the interface's default body and adds no tracking here, like the other overrides
        // that only call super.
        super.onSearchTerm(activity, method)
    }

    override fun onDetach() {
        trackScreen("screen_auth_sign_up")
    }

    override fun onLogout() {
        trackScreen("/pressreader/settings/accounts")
    }

    override fun onServiceCall(method: String, service: Service) {
        // Only the method name reaches the path: method "login" gives
        // /pressreader/authorize/login.
        trackScreen("/pressreader/authorize/$method")
    }

    override fun onRequest(method: String) {
        trackScreen("/pressreader/authorize/successful")
    }

    override fun onSearchOpened() {
        trackScreen("/pressreader/authorize")
    }

    override fun onPurchaseStart(context: Activity) {
        trackScreen("screen_free_trial")
    }

    override fun onSearchQuery(context: Activity, term: String, contextName: SearchContext) {
        // Both parts go into the path as they are: context value "home" and term "news" give
        // /pressreader/search/home/news.
        trackScreen("/pressreader/search/" + contextName.value + '/' + term)
    }

    override fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {
        // Only the issue id from the item's metadata is reported; this text view and the replica
        // view in onNewspaperShared differ only in the last path segment.
        val metadata = newspaper.getMetadata()
        val history = metadata.issueId
        trackScreen("/pressreader/issue/$history/textview")
    }

    override fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {
        val metadata = newspaper.getMetadata()
        val history = metadata.issueId
        trackScreen("/pressreader/issue/$history/replica")
    }

    override fun onPageView(context: Activity) {
        trackScreen("/pressreader/downloaded")
    }

    override fun onRename(action: String, label: String) {
        super.onRename(action, label)
    }

    fun onDownloadsCleared() {
    }

    fun onNetworkStateChanged(isOnline: Boolean) {
    }

    fun onSettingsChanged() {
    }

    override fun onSectionOpened(section: String) {
        trackScreen("/pressreader/Settings/$section")
    }

    override fun onContentShared(contentType: ContentType, value: String) {
        super.onContentShared(contentType, value)
    }

    override fun onTypeSearch(activity: Activity, type: String, url: String) {
        super.onTypeSearch(activity, type, url)
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        trackScreen("/pressreader/listen/" + newspaper.alternateCid)
    }

    fun onSearchSelectionChanged(selection: String) {
    }

    fun onSearchSubmitted() {
    }

    fun onSearchClosed() {
    }

    override fun onLoadStart() {
        trackScreen("/pressreader/singup")
    }

    fun buildLabel(status: SubscriptionState): String {
        // Strips all whitespace from the plan name and joins it to the currency with a dash: plan
        // "Premium Plan" and currency "USD" give "PremiumPlan-USD". A null plan name or currency
        // is printed as "null" by Kotlin's nullable string concatenation.
        return (status.planName?.replace("\\s".toRegex(), "") + '-') + status.currency
    }

    fun onHomeScreenShown() {
    }

    override fun onFlowChanged(isLoginRequired: Boolean, flowCategory: String, flowItem: String, flowType: FlowType) {
        super.onFlowChanged(isLoginRequired, flowCategory, flowItem, flowType)
    }

    override fun onFlowComplete(flowCategory: String, flowItem: String, flowType: FlowType) {
        super.onFlowComplete(flowCategory, flowItem, flowType)
    }

    override fun onContentEvent(flowItem: String, flowEvent: String) {
        super.onContentEvent(flowItem, flowEvent)
    }

    fun onCopied(copy: String) {
    }

    fun onHomeTabSelected(index: Int) {
    }

    fun onIssueSelected(item: MyLibraryItem?) {
    }

    fun onLibraryItemSelected(item: MyLibraryItem) {
    }

    override fun onPriceChanged(price: Double, currency: String) {
    }

    override fun onIssueOpen(itemId: String, itemName: String, itemCategory: String, currency: String) {
        super.onIssueOpen(itemId, itemName, itemCategory, currency)
    }

    override fun onCardAction(cardType: CardType,
                                dialogAction: DialogAction,
                                homeTab: HomeTab) {
        super.onCardAction(cardType, dialogAction, homeTab)
    }

    fun onPermissionChanged(action: PermissionStatus) {
    }

    override fun onPermissionResult(permission: String, permitted: Boolean) {
    }

    override fun onPageStart(context: Activity) {
        trackScreen("screen_explore_publication_details")
    }

    override fun onDestroy(context: Activity) {
        trackScreen("screen_explore_supplement_screen")
    }

    override fun onPathOpen(context: Activity, path: String) {
        // The path is appended unchanged, so "news/world" yields
        // /pressreader/publications/news/world.
        trackScreen("/pressreader/publications/$path")
    }

    fun onPublicationSelected(newspaper: Publication, favorites: Boolean) {
    }

    fun onPublicationFavorited(newspaper: Publication) {
    }

    fun onPublicationViewed(newspaper: Publication) {
    }

    override fun onCreate(context: Activity) {
        trackScreen("screen_welcome")
    }

    override fun onArticleOpened(context: Activity, article: Article) {
        // An article whose issue or library item is null is reported in the feed form; otherwise
        // the section and page form is used.
        val libraryItem = article.issue?.libraryItem
        val originalUrl = article.getSummary(true)
        if (libraryItem != null) {
            val rect = article.bodyRect
            val index = rect.pageNumber
            // A blank section name drops the section segment: section "Sports" on page 4 gives
            // /pressreader/read/section/Sports/page/4/text followed by the summary, and a blank
            // one gives /pressreader/read/section/page/4/text followed by the summary.
            var empty =
                if (rect.sectionName!!.isNotBlank()) rect.sectionName + '/' else ""
            trackScreen("/pressreader/read/section/" + empty + "page/" + index + "/text" + originalUrl)
            // The label is fixed, so this event records only that a text page was viewed, not
            // which page.
            trackEvent("Text", "pageView")
        } else {
            trackScreen("/pressreader/read/feed/$originalUrl")
            // In the feed case, the event label repeats the full screen path.
            trackEvent("Feed", "/pressreader/read/feed/$originalUrl")
        }
    }

    override fun onCollectionOpen(context: Activity, collection: Collection) {
        trackScreen("/pressreader/bookmarks/" + collection.id)
    }

    override fun onArticleShared(context: Activity, article: Article) {
        trackScreen("/pressreader/comments/" + article.buildSlug())
    }

    override fun onArticleNavigated(navigationType: String,
                                    direction: String,
                                    article: Article,
                                    to: Article?,
                                    reset: Boolean) {
    }

    fun onOfflineModeChanged(isOfflineModeOn: Boolean) {
    }

    override fun onItemOpened(item: MyLibraryItem?) {
        // With a null item, both page and title are null, which gives screen
        // /pressreader/read/page/null and event label "null". A non-empty title inserts the
        // literal segment "section//" rather than a section name.
        val page = item?.zoomLevel
        val title = item?.title
        trackScreen("/pressreader/read/" + (if (!title.isNullOrEmpty()) "section//" else "") + "page/" + page)
        trackEvent("Page", page.toString())
    }

    override fun onArticleAdded(article: Article) {
        super.onArticleAdded(article)
    }

    fun onFeedRefreshed() {
    }

    fun trackScreen(screen: String) {
        try {
            // Reads tracker once into a local, so the null check and the use see the same value.
            val t = tracker
            if (t != null) {
                // The screen name is set on the tracker, not on the builder, so it stays on the
                // tracker and goes with later hits sent through it, including events.
                t.set("&cd", screen)
                // Passing false lets sendView defer the hit until subscription status arrives.
                // Exceptions thrown later in that deferred send happen outside this try block.
                sendView(HitBuilders.ScreenViewBuilder(), false)
            }
        } catch (err: Throwable) {
            Logger.instance.logError(err)
        }
    }

    fun trackEvent(action: String, label: String) {
        try {
            // Unlike trackScreen, nothing is set on the tracker itself. Action, category, label
            // and value all go on the event builder, with the category fixed to "Reading" and the
            // value 0.
            if (tracker != null) {
                val b = HitBuilders.EventBuilder()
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

    /**
     * Runs after the property initializers above it, including tracker = null, because Kotlin
     * executes initializers and init blocks in source order. Moving tracker's initializer below
     * this block would erase the tracker created here.
     */
    init {
        this.serviceName = serviceName
        horizonController = hotzontConroller

        try {
            val analyticsConfig = configuration.analytics
            // The tracker is created only when analytics is enabled and the tracking id is
            // non-empty.
            if (analyticsConfig.enabled) {
                val id = analyticsConfig.trackingId
                if (!id.isNullOrEmpty()) {
                    // Creates the tracker on the shared analytics instance
                    val analytics = GoogleAnalytics.getInstance(context)
                    val session = analytics.newTracker(id)
                    // With automatic activity tracking on, the library sends its own screen hits
                    // for activities alongside the manual ones built here.
                    session.enableAutoActivityTracking(true)
                    tracker = session
                }
            }
        } catch (err: Throwable) {
            // Any failure during setup leaves tracker null, so later tracking calls do nothing.
            Logger.instance.logError(err)
            tracker = null
        }
    }

    @SuppressLint("CheckResult")
    fun sendEvent(b: HitBuilders.EventBuilder, wait: Boolean) {
        // If no service is found, the hit is sent at once without the status-based dimensions 4
        // and 5.
        val s = ServiceLocator.getService()

        // Retry once the subscription status has been loaded
        if (!wait && s != null && s.eligibilityState == null) {
            // ignoreElements reduces the status stream to its completion, so the resend happens
            // once, when the stream completes. It passes true, so it cannot defer again. If the
            // stream never completes, the hit is never sent.
            SubscriptionStatusClient.subscriptionStatusObservable(s).ignoreElements()
                .subscribe({ sendEvent(b, true) }, Functions.ON_ERROR_MISSING)
            return
        }

        val serviceKeys = serviceName.serviceKeys
        if (serviceKeys != null) {
            b.setCustomDimension(1, serviceKeys)
        }

        // Looked up again because, in the deferred call, the status may now be loaded. Dimension 4
        // gets the buildLabel result and dimension 5 the country, when that is present.
        val sm = ServiceLocator.getService()
        if (sm?.eligibilityState != null) {
            val status = sm.eligibilityState
            if (status != null) {
                b.setCustomDimension(4, buildLabel(status))
                val country = status.country
                if (country != null) {
                    b.setCustomDimension(5, country)
                }
            } else {
                val logger = Logger.instance
                logger.tag("GA")
                logger.logWarn("Status is null")
            }
        }

        val hs = horizonController.currentStatus
        // When the hotspot status is not set, dimensions 2 and 3 are left off the hit.
        if (hs.isSet) {
            b.setCustomDimension(2, hs.primary)
            b.setCustomDimension(3, hs.secondary)
        }

        // tracker is assigned only in init; if it is null, the built hit is discarded.
        tracker?.send(b.build())
    }

    @SuppressLint("CheckResult")
    fun sendView(b: HitBuilders.ScreenViewBuilder, wait: Boolean) {
        // Repeats sendEvent step for step and differs only in the builder type, so changes to the
        // deferral or dimension logic belong in both methods.
        val s = ServiceLocator.getService()

        // Retry once the subscription status has been loaded
        if (!wait && s != null && s.eligibilityState == null) {
            SubscriptionStatusClient.subscriptionStatusObservable(s).ignoreElements()
                .subscribe({ sendView(b, true) }, Functions.ON_ERROR_MISSING)
            return
        }

        val serviceKeys = serviceName.serviceKeys
        if (serviceKeys != null) {
            b.setCustomDimension(1, serviceKeys)
        }

        val sm = ServiceLocator.getService()
        if (sm?.eligibilityState != null) {
            val status = sm.eligibilityState
            if (status != null) {
                b.setCustomDimension(4, buildLabel(status))
                val country = status.country
                if (country != null) {
                    b.setCustomDimension(5, country)
                }
            } else {
                val logger = Logger.instance
                logger.tag("GA")
                logger.logWarn("Status is null")
            }
        }

        val hs = horizonController.currentStatus
        if (hs.isSet) {
            b.setCustomDimension(2, hs.primary)
            b.setCustomDimension(3, hs.secondary)
        }

        tracker?.send(b.build())
    }

}
