/*
 * Sends a handful of app analytics callbacks to AppsFlyer as named events and leaves the other
 * AnalyticsTracker callbacks empty or on their defaults. Every event goes through the inner
 * helper, which adds a customer user id derived from the device id. That id is set once at
 * construction and is recomputed whenever a ServicePairEvent or ServiceFlagEvent arrives on the
 * EventBus. A nested push listener forwards each new push token to AppsFlyer for uninstall
 * tracking.
 */
package app.analytics2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import analytics.AnalyticsTracker
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.RemoteMessage
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.messaging.PushListener
import app.consumers.MyLibraryItem
import config.GeneralInfo
import issue.layout.Article
import on.EventBus
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import java.util.HashMap
import java.util.UUID

/**
 * Covers the init block, where the results of both EventBus subscribe calls are not kept.
 */
@SuppressLint("CheckResult")
class AppsFlyerTracker(
    context: Context,
    val generalInfo: GeneralInfo,
    serviceManager: ServiceManager
) : AnalyticsTracker {

    /**
     * Declared before init, so it already exists when init calls it, because properties and init
     * blocks run in declaration order.
     */
    val appsFlyerHelper = AppsFlyerHelper(context)

    init {
        // Registers the token listener with the GcmListener registry, so later token changes are
        // forwarded to AppsFlyer.
        GcmListener.registry.register(PushTokenListener(context))
        // Sets the id once now, so events logged before any pairing or flag event still carry it.
        appsFlyerHelper.refreshCustomerUserId()
        // Recomputes the id on every pairing or flag event; the event payloads themselves are
        // ignored.
        EventBus.subscribe(ServicePairEvent::class.java).subscribe {
            appsFlyerHelper.refreshCustomerUserId()
        }
        EventBus.subscribe(ServiceFlagEvent::class.java).subscribe {
            appsFlyerHelper.refreshCustomerUserId()
        }
    }

    override fun onSearchOpened() {
        appsFlyerHelper.trackEvent("af_first_open", null)
    }

    /**
     * Only turning auto download on is logged; turning it off sends nothing.
     */
    override fun onNewspaperToggled(newspaper: Publication, enabled: Boolean) {
        if (enabled) {
            appsFlyerHelper.trackEvent("af_auto_download", null)
        }
    }

    /**
     * The shared title goes under the description key and the content type enum's name goes under
     * platform.
     */
    override fun onContentShared(content: AnalyticsTracker.ContentType, title: String) {
        appsFlyerHelper.trackEvent(
            "af_share", mapOf(
                "AFEventParamDescription" to title,
                "platform" to content.name
            )
        )
    }

    /**
     * Only the new article's slugSource is sent, as the content id. Navigation type, direction,
     * previous article and flag are ignored.
     */
    override fun onArticleNavigated(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        flag: Boolean
    ) {
        appsFlyerHelper.trackEvent(
            "af_content_view", mapOf(
                "AFEventParamContentType" to "article",
                "AFEventParamContentId" to article.slugSource
            )
        )
    }

    /**
     * Every service call is logged as a login, whatever the method or service.
     */
    override fun onServiceCall(method: String, service: Service) {
        appsFlyerHelper.trackEvent("af_login", null)
    }


    /**
     * Opening any library item, including a null one, logs the same fixed event.
     */
    override fun onItemOpened(item: MyLibraryItem?) {
        appsFlyerHelper.trackEvent("replica", null)
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        appsFlyerHelper.trackEvent("af_audio_play", null)
    }

    /**
     * Each added article logs the saved event without any details of the article.
     */
    override fun onArticleAdded(article: Article) {
        val action = "added"
        if (action == "added") {
            appsFlyerHelper.trackEvent("af_article_saved", null)
        }
    }

    fun onAppOpened(context: Activity) {

    }

    fun onAppResumed() {

    }

    fun onBookmarkAdded(item: MyLibraryItem?) {

    }

    fun onLibraryItemSelected(item: MyLibraryItem) {

    }


    override fun onNewspaperOpened(newspaper: Publication) {

    }

    override fun onNewspaperUpdated(newspaper: Publication) {

    }

    fun onSectionViewed(section: String) {

    }

    fun onPermissionChanged(permission: String, granted: Boolean) {

    }

    fun onActivityShown(context: Activity) {

    }

    fun onPageChanged(page: Int) {

    }

    fun onCatalogOpened(context: Activity) {

    }


    fun onSelectionMade(selection: String) {

    }

    fun onTrialEnded() {

    }

    fun onSearchClosed() {

    }

    /**
     * This override and the later ones that only call super keep the AnalyticsTracker default
     * behaviour; this tracker adds nothing of its own to them.
     */
    override fun onCardAction(
        cardType: AnalyticsTracker.CardType,
        action: AnalyticsTracker.DialogAction,
        tab: AnalyticsTracker.HomeTab
    ) {
        super.onCardAction(cardType, action, tab)
    }

    fun onFeatureUsed() {

    }


    fun onMenuOpened(context: Activity) {

    }

    fun onActionPerformed(action: AnalyticsTracker.PermissionStatus) {

    }

    fun onMenuItemClicked(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {

    }


    fun onSettingsChanged(enabled: Boolean) {

    }

    override fun onSyncChanged(enabled: Boolean) {

    }

    fun onSignupStarted() {

    }

    fun onSignupFinished() {

    }

    override fun onLogout() {

    }

    fun onAppBackgrounded() {

    }

    override fun onTrialStart() {

    }

    fun onSubscriptionCancelled() {

    }

    fun onOfflineModeEnabled() {

    }

    override fun onAppStart() {

    }

    fun onTrialStarted(context: Activity) {

    }

    fun onSettingsOpened(context: Activity) {

    }

    fun onHelpOpened(context: Activity) {

    }

    fun onOnboardingShown(context: Activity) {

    }

    fun onLoginStarted(method: String) {

    }

    fun onCopied(copy: String) {

    }

    fun onArticleCopied(context: Activity, path: String) {

    }


    override fun onPriceChanged(price: Double, currency: String) {

    }

    fun onTagOpened(context: Activity) {

    }

    override fun onCollectionOpen(activity: Activity, collection: Collection) {
        super.onCollectionOpen(activity, collection)
    }

    fun onPrimaryActionClicked(context: Activity) {

    }

    override fun onArticleOpened(activity: Activity, article: Article) {
        super.onArticleOpened(activity, article)
    }

    override fun onArticleShared(activity: Activity, article: Article) {
        super.onArticleShared(activity, article)
    }

    fun onAccountsOpened() {

    }

    override fun onRename(fromLanguage: String, toLanguage: String) {
        super.onRename(fromLanguage, toLanguage)
    }

    override fun onContentEvent(contentType: String, contentId: String) {
        super.onContentEvent(contentType, contentId)
    }

    override fun onFlowComplete(option: String, source: String, flowType: AnalyticsTracker.FlowType) {
        super.onFlowComplete(option, source, flowType)
    }

    override fun onFlowChanged(
        flag: Boolean,
        dialog: String,
        action: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        super.onFlowChanged(flag, dialog, action, flowType)
    }

    override fun onSearchQuery(
        activity: Activity,
        query: String,
        searchContext: AnalyticsTracker.SearchContext
    ) {
        super.onSearchQuery(activity, query, searchContext)
    }

    override fun onSearchTerm(activity: Activity, query: String) {
        super.onSearchTerm(activity, query)
    }

    override fun onTypeSearch(activity: Activity, query: String, source: String) {
        super.onTypeSearch(activity, query, source)
    }

    override fun onCatalogOpen(activity: Activity, item: MyLibraryItem) {
        super.onCatalogOpen(activity, item)
    }

    override fun onNewspaperShared(activity: Activity, item: MyLibraryItem) {
        super.onNewspaperShared(activity, item)
    }

    override fun onNewspaperAction(activity: Activity, newspaper: Publication) {
        super.onNewspaperAction(activity, newspaper)
    }

    override fun onIssueOpen(screen: String, section: String, title: String, id: String) {
        super.onIssueOpen(screen, section, title, id)
    }

    /**
     * Receives push token updates. It never claims a push message, since handleMessage always
     * returns false.
     */
    class PushTokenListener(val context: Context) : PushListener {
        override fun handleMessage(message: RemoteMessage): Boolean {
            return false
        }

        override fun onNewToken(token: String) {
            // Passes each new token to AppsFlyer's uninstall measurement.
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token)
        }
    }

    /**
     * Inner, so it can read the outer generalInfo. customerUserId stays null until
     * refreshCustomerUserId first runs.
     */
    inner class AppsFlyerHelper(val context: Context) {
        var customerUserId: String? = null
        /**
         * Copies the caller's map into a new HashMap instead of writing into it, because callers
         * pass read-only mapOf maps or null. It then adds deviceSpoorId and logs the event,
         * overwriting any caller entry under that key. Example: a map holding platform=X is sent
         * as platform=X plus deviceSpoorId set to the current id; a null map sends only
         * deviceSpoorId.
         */
        fun trackEvent(event: String, map: Map<String, Any?>?) {
            val map1 = HashMap<String, Any?>()
            if (map != null) {
                map1.putAll(map)
            }
            // Falls back to an empty string while no id has been computed.
            map1["deviceSpoorId"] = customerUserId ?: ""
            AppsFlyerLib.getInstance().logEvent(context, event, map1)
        }

        fun refreshCustomerUserId() {
            val deviceId: String? = generalInfo.deviceId
            // nameUUIDFromBytes builds a name-based UUID, so the same deviceId always maps to the
            // same customer id and the raw device id is not used as the id.
            customerUserId = UUID.nameUUIDFromBytes(deviceId?.toByteArray()).toString()
            // The id is also set on AppsFlyer itself, not only added to the events logged here.
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId)
        }
    }
}
