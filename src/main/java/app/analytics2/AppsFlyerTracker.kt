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
 * Sends a fixed set of app events to AppsFlyer; every event carries the customer user id derived
 * from the device id. Callbacks with empty bodies or a bare super call send nothing to AppsFlyer.
 */
@SuppressLint("CheckResult")
class AppsFlyerTracker(
    context: Context,
    val generalInfo: GeneralInfo,
    serviceManager: ServiceManager
) : AnalyticsTracker {

    val appsFlyerHelper = AppsFlyerHelper(context)

    init {
        // Forwards each new push token to AppsFlyer so uninstalls can be measured; the listener
        // never consumes a message.
        GcmListener.registry.register(PushTokenListener(context))
        // Sets the id before any event is logged, so early events already carry it.
        appsFlyerHelper.refreshCustomerUserId()
        // Pairing or a service flag change may change the device id, so the id is derived again on
        // each such event.
        EventBus.subscribe(ServicePairEvent::class.java).subscribe {
            appsFlyerHelper.refreshCustomerUserId()
        }
        EventBus.subscribe(ServiceFlagEvent::class.java).subscribe {
            appsFlyerHelper.refreshCustomerUserId()
        }
    }

    override fun onFirstOpen() {
        appsFlyerHelper.trackEvent("af_first_open", null)
    }

    /**
     * Only switching auto-download on is tracked; switching it off sends nothing.
     */
    override fun onAutoDownloadSwitched(newspaper: Publication, enabled: Boolean) {
        if (enabled) {
            appsFlyerHelper.trackEvent("af_auto_download", null)
        }
    }

    /**
     * The share title goes out as the description and the content type's enum name as the
     * platform.
     */
    override fun onShared(content: AnalyticsTracker.ContentType, title: String) {
        appsFlyerHelper.trackEvent(
            "af_share", mapOf(
                "AFEventParamDescription" to title,
                "platform" to content.name
            )
        )
    }

    override fun onArticleViewed(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        flag: Boolean
    ) {
        // Only the article's slug source identifies the content; navigation type, direction and
        // the previous article are not sent.
        appsFlyerHelper.trackEvent(
            "af_content_view", mapOf(
                "AFEventParamContentType" to "article",
                "AFEventParamContentId" to article.slugSource
            )
        )
    }

    override fun onLogin(method: String, service: Service) {
        appsFlyerHelper.trackEvent("af_login", null)
    }


    override fun onReplicaOpened(item: MyLibraryItem?) {
        appsFlyerHelper.trackEvent("replica", null)
    }

    override fun onAudioPlayed(context: Activity, newspaper: Publication) {
        appsFlyerHelper.trackEvent("af_audio_play", null)
    }

    override fun onArticleAdded(article: Article) {
        // The condition is always true, so every added article logs af_article_saved.
        val action = "added"
        if (action == "added") {
            appsFlyerHelper.trackEvent("af_article_saved", null)
        }
    }

    override fun onAppOpened(context: Activity) {

    }

    override fun onAppResumed() {

    }

    override fun onBookmarkAdded(item: MyLibraryItem?) {

    }

    override fun onLibraryItemSelected(item: MyLibraryItem) {

    }


    override fun onFavoriteAdded(newspaper: Publication) {

    }

    override fun onFavoriteRemoved(newspaper: Publication) {

    }

    override fun onSectionViewed(section: String) {

    }

    override fun onPermissionChanged(permission: String, granted: Boolean) {

    }

    override fun onActivityShown(context: Activity) {

    }

    override fun onPageChanged(page: Int) {

    }

    override fun onCatalogOpened(context: Activity) {

    }


    override fun onSelectionMade(selection: String) {

    }

    override fun onTrialEnded() {

    }

    override fun onSearchClosed() {

    }

    override fun onBannerShown(
        cardType: AnalyticsTracker.CardType,
        action: AnalyticsTracker.DialogAction,
        tab: AnalyticsTracker.HomeTab
    ) {
        super.onBannerShown(cardType, action, tab)
    }

    override fun onFeatureUsed() {

    }


    override fun onMenuOpened(context: Activity) {

    }

    override fun onActionPerformed(action: AnalyticsTracker.PermissionStatus) {

    }

    override fun onMenuItemClicked(item: AnalyticsTracker.MenuItem, newspaper: Publication?) {

    }


    override fun onSettingsChanged(enabled: Boolean) {

    }

    override fun onSyncChanged(enabled: Boolean) {

    }

    override fun onSignupStarted() {

    }

    override fun onSignupFinished() {

    }

    override fun onLogout() {

    }

    override fun onAppBackgrounded() {

    }

    override fun onSubscriptionStarted() {

    }

    override fun onSubscriptionCancelled() {

    }

    override fun onOfflineModeEnabled() {

    }

    override fun onRateAppShown() {

    }

    override fun onTrialStarted(context: Activity) {

    }

    override fun onSettingsOpened(context: Activity) {

    }

    override fun onHelpOpened(context: Activity) {

    }

    override fun onOnboardingShown(context: Activity) {

    }

    override fun onLoginStarted(method: String) {

    }

    override fun onCopied(copy: String) {

    }

    override fun onArticleCopied(context: Activity, path: String) {

    }


    override fun onSearchOpened() {

    }

    override fun onPriceChanged(price: Double, currency: String) {

    }

    override fun onTagOpened(context: Activity) {

    }

    override fun onCollectionOpened(activity: Activity, collection: Collection) {
        super.onCollectionOpened(activity, collection)
    }

    override fun onPrimaryActionClicked(context: Activity) {

    }

    override fun onArticleTextOpened(activity: Activity, article: Article) {
        super.onArticleTextOpened(activity, article)
    }

    override fun onCommentsOpened(activity: Activity, article: Article) {
        super.onCommentsOpened(activity, article)
    }

    override fun onAccountsOpened() {

    }

    override fun onTranslated(fromLanguage: String, toLanguage: String) {
        super.onTranslated(fromLanguage, toLanguage)
    }

    override fun onContentSelected(contentType: String, contentId: String) {
        super.onContentSelected(contentType, contentId)
    }

    override fun onPaymentOptionSelected(option: String, source: String, flowType: AnalyticsTracker.FlowType) {
        super.onPaymentOptionSelected(option, source, flowType)
    }

    override fun onDialogAction(
        flag: Boolean,
        dialog: String,
        action: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        super.onDialogAction(flag, dialog, action, flowType)
    }

    override fun onSearchTriggered(
        activity: Activity,
        query: String,
        searchContext: AnalyticsTracker.SearchContext
    ) {
        super.onSearchTriggered(activity, query, searchContext)
    }

    override fun onSearchActivated(activity: Activity, query: String) {
        super.onSearchActivated(activity, query)
    }

    override fun onSearchDropdownShown(activity: Activity, query: String, source: String) {
        super.onSearchDropdownShown(activity, query, source)
    }

    override fun onIssueFlowStarted(activity: Activity, item: MyLibraryItem) {
        super.onIssueFlowStarted(activity, item)
    }

    override fun onLibraryItemOpened(activity: Activity, item: MyLibraryItem) {
        super.onLibraryItemOpened(activity, item)
    }

    override fun onIssueOrdered(activity: Activity, newspaper: Publication) {
        super.onIssueOrdered(activity, newspaper)
    }

    override fun onScreenViewed(screen: String, section: String, title: String, id: String) {
        super.onScreenViewed(screen, section, title, id)
    }

    /**
     * Returning false from handleMessage leaves the message for other registered listeners.
     */
    class PushTokenListener(val context: Context) : PushListener {
        override fun handleMessage(message: RemoteMessage): Boolean {
            return false
        }

        override fun onNewToken(token: String) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token)
        }
    }

    /**
     * Inner class so it can read generalInfo from the enclosing tracker.
     */
    inner class AppsFlyerHelper(val context: Context) {
        var customerUserId: String? = null
        /**
         * Copies the caller's map into a new HashMap so adding deviceSpoorId never changes the
         * caller's map; a null map yields only that one key.
         */
        fun trackEvent(event: String, map: Map<String, Any?>?) {
            val map1 = HashMap<String, Any?>()
            if (map != null) {
                map1.putAll(map)
            }
            // An empty string is sent when no id has been derived yet.
            map1["deviceSpoorId"] = customerUserId ?: ""
            AppsFlyerLib.getInstance().logEvent(context, event, map1)
        }

        /**
         * nameUUIDFromBytes gives a name-based (version 3) UUID, so the same device id always maps
         * to the same customer id across launches.
         */
        fun refreshCustomerUserId() {
            val deviceId: String? = generalInfo.deviceId
            // A null device id passes null bytes to nameUUIDFromBytes.
            customerUserId = UUID.nameUUIDFromBytes(deviceId?.toByteArray()).toString()
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId)
        }
    }
}
