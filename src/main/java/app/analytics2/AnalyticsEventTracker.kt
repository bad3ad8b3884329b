package app.analytics2

import android.app.Activity
import android.os.Bundle
import app.consumers.MyLibraryItem
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.newspaper.ui.ServiceLocator
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.DialogAction
import analytics.AnalyticsTracker.HomeTab
import analytics.AnalyticsTracker.PermissionStatus
import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.SearchContext
import com.comscore.Analytics
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import on.EventBus
import issue.layout.Article

/**
 * Forwards events to comScore as hidden events keyed by string; calls with empty bodies record
 * nothing.
 */
class AnalyticsEventTracker : AnalyticsTracker {

    /**
     * Kept in insertion order and merged into every outgoing event; currently holds only "userid".
     */
    private val userProperties = LinkedHashMap<String, String>()
    private val sender = EventSender()

    private fun updateUserId() {
        // An absent service or reference number stores an empty string instead of removing the
        // key, so "userid" is always present.
        userProperties["userid"] = ServiceLocator.getService()?.internalRefNumber ?: ""
    }

    /**
     * Subscriptions refresh the user id whenever the service pairing or its flags change; the
     * direct call seeds it before any event is sent.
     */
    init {
        EventBus.listen(ServicePairEvent::class.java).subscribe { updateUserId() }
        EventBus.listen(ServiceFlagEvent::class.java).subscribe { updateUserId() }
        updateUserId()
    }

    private inner class EventSender {
        fun send(name: String, bundle: Bundle?) {
            // The event name travels as the "name" entry, so any bundle key "name" replaces it, as
            // trackSearchDropdown does with the search term.
            val values: MutableMap<String, String> = mutableMapOf("name" to name)
            if (bundle != null) {
                val keySet = bundle.keySet()
                if (keySet != null) {
                    for (key in keySet) {
                        val value = bundle[key]
                        // Every value is flattened to its string form; a null entry becomes the
                        // text "null", and numbers lose their type.
                        values[key] = value.toString() + ""
                    }
                }
            }
            // User properties are merged after the event parameters, so a parameter named "userid"
            // is always overwritten by the current user id.
            values.putAll(userProperties)
            Analytics.notifyHiddenEvent(values)
        }
    }

    /**
     * Screen views are sent as an event named "screen_view"; a null screen class is stored in the
     * bundle and arrives as the text "null".
     */
    fun trackScreenView(
        screenName: String,
        screenClass: String?,
    ) {
        android.os.Bundle().apply {
            putString("screen_name", screenName)
            putString("screen_class", screenClass)
        }.apply {
            sender.send("screen_view", this)
        }
    }

    override fun onSearchOpened() {

    }

    override fun trackPermissionAction(
        action: PermissionStatus,
    ) {

    }

    override fun trackIssueDateChanged(age: Int) {
        Bundle().apply {
            putInt("age", age)
        }.apply {
            sender.send("PR_Issue_Date_Changed", this)
        }
    }

    override fun trackExpiredTrialScreen(context: Activity) {
        trackScreenView("screen_expired_free_trial", null)
    }

    override fun trackSplashScreen(context: Activity) {
        trackScreenView("screen_splash", null)
    }

    override fun trackWelcomeScreen(context: Activity) {
        trackScreenView("screen_welcome", null)
    }

    override fun trackLatestNewsScreen(context: Activity) {
        trackScreenView("screen_home_latest_news", null)
    }

    override fun trackLatestIssuesScreen(context: Activity) {
        trackScreenView("screen_home_latest_issues", null)
    }

    override fun trackPublicationDetailsScreen(context: Activity) {
        trackScreenView("screen_explore_publication_details", null)
    }

    override fun trackSupplementScreen(context: Activity) {
        trackScreenView("screen_explore_supplement_screen", null)
    }

    override fun trackSettingsSection(section: String) {
        // Section name is embedded in the screen name, e.g. "Section - Privacy" under class
        // "PR_Settings".
        trackScreenView("Section - $section", "PR_Settings")
    }

    override fun trackMainMenu(selection: String) {
        Bundle().apply {
            putString("selection", selection)
        }.apply {
            sender.send("PR_Main_Menu", this)
        }
    }

    override fun trackSearchDropdown(
        context: Activity,
        type: String,
        term: String,
    ) {
        Bundle().apply {
            putString("type", type)
            putString("name", term)
        }.apply {
            sender.send("PR_Search_Dropdown_Clicked", this)
        }
    }

    override fun trackSearchResults(
        context: Activity,
        term: String,
        contextName: SearchContext,
    ) {
        // Screen name combines term and context, e.g. term "tax" with context value "catalog"
        // gives "Search Results for tax (catalog)".
        trackScreenView("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSearchActivated(context: Activity, term: String) {
        Bundle().apply {
            putString("term", term)
        }.apply {
            sender.send("PR_Search_Activated", this)
        }
    }

    override fun trackCatalogView(
        context: Activity,
        path: String,
    ) {
        trackScreenView(path, "PR_Catalog")
    }

    override fun trackIssueFlow(
        context: Activity,
        newspaper: MyLibraryItem,
    ) {
        trackScreenView(newspaper.metadata.slug, "PR_Issue_Flow")
    }

    override fun trackShare(
        content: ContentType,
        title: String,
    ) {
        Bundle().apply {
            putString("content", content.name)
            putString("title", title)
        }.apply {
            sender.send("PR_Shared", this)
        }
    }

    override fun trackArticleText(
        context: Activity,
        article: Article,
    ) {
        trackScreenView(article.slug, "PR_Article_Text")
    }

    override fun trackBannerClick(
        card: CardType,
        action: DialogAction,
        context: HomeTab,
    ) {
        Bundle().apply {
            putString("card", card.value)
            putString("action", action.value)
            putString("context", context.value)
        }.apply {
            sender.send("PR_Banner", this)
        }
    }

    override fun trackAutoDownloadSwitch(
        newspaper: Publication,
        enabled: Boolean,
    ) {
        Bundle().apply {
            // Action is reported as "added" or "removed" rather than a boolean.
            putString("action", if (enabled) "added" else "removed")
            putString("title", newspaper.alternateCid)
        }.apply {
            sender.send("PR_AutoDownload_Switched", this)
        }
    }

    override fun trackBookmarks(
        context: Activity,
        collection: Collection,
    ) {
        trackScreenView("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackListen(
        context: Activity,
        newspaper: Publication,
    ) {
        trackScreenView("Listen to ${newspaper.alternateCid}", "PR_Listen")
    }

    override fun trackReplicaView(
        context: Activity,
        newspaper: MyLibraryItem,
    ) {
        trackScreenView(newspaper.metadata.slug, "PR_Replica")
    }

    override fun trackIssueOrder(
        context: Activity,
        newspaper: Publication,
    ) {
        trackScreenView("Order ${newspaper.alternateCid}", "PR_Issue_Order")
    }

    override fun trackComments(
        context: Activity,
        article: Article,
    ) {
        trackScreenView("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackDownloaded(context: Activity) {
        trackScreenView("Downloaded", "PR_Downloaded")
    }

    override fun trackAccountsScreen() {
        trackScreenView("Accounts", "PR_Accounts")
    }

    override fun trackFavoriteAdded(newspaper: Publication) {
        Bundle().apply {
            putString("title", newspaper.alternateCid)
        }.apply {
            sender.send("PR_Favorite_Added", this)
        }
    }

    override fun trackFavoriteRemoved(newspaper: Publication) {
        Bundle().apply {
            putString("title", newspaper.alternateCid)
        }.apply {
            sender.send("PR_Favorite_Removed", this)
        }
    }

    override fun onOptionToggled(enabled: Boolean) {}

    override fun trackPermission(
        permission: String,
        granted: Boolean,
    ) {

    }

    override fun onAppClosed() {}

    override fun onLibraryItemRemoved(item: MyLibraryItem?) {}

    override fun onAppOpened() {}

    override fun trackStoryNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        additional: Article?,
        replicaViewMode: Boolean,
    ) {
        // Only the exact value "swipe" yields "BE_Stories_Swipe"; any other navigation type is
        // reported as "BE_Stories_Navigate".
        val eventName =
            "BE_${if (navigationType == "swipe") "Stories_Swipe" else "Stories_Navigate"}"

        // Section name: feed name, else first collection, else first collection name
        val tagId = with(article) {
            // Falls back through the home feed name, the first collection, then the first
            // collection name, and finally the fixed label "Online stories".
            homeFeedName ?: collections.firstOrNull() ?: mCollectionNames?.firstOrNull() ?: "Online stories"
        }

        // For example, feed "World" in replica mode gives "World - Replicate text view", otherwise
        // "World - RSS feed".
        val param =
            "$tagId - ${if (replicaViewMode) "Replicate text view" else "RSS feed"}"

        Bundle().apply {
            putString("direction", direction)
            putString("section name", param)
        }.apply {
            sender.send(eventName, this)
        }
    }

    override fun onLibraryItemOpened(item: MyLibraryItem) {}

    override fun onLibraryItemDownloaded(item: MyLibraryItem?) {}

    override fun onOnboardingCompleted() {}
    override fun onPaywallShown() {}
    override fun onOnboardingStarted() {}
    override fun onPaywallClosed() {}
    override fun onOnboardingSkipped() {}
    override fun trackSignupForm() {
        // A null bundle sends only the event name plus the user properties.
        sender.send("PR_Signup_Form", null)
    }

    override fun onSettingToggled(enabled: Boolean) {

    }

    override fun onPriceChanged(value: Double, currency: String) {
        val param = Bundle().apply {
            putDouble("value", value)
            putString("currency", currency)
        }
        // The price is sent as a double and becomes its decimal string, e.g. 4.99 stays "4.99".
        sender.send("purchase", param)
    }

    override fun trackSignInForm() {
        sender.send("PR_Signin_Form", null)
    }

    override fun trackSignInScreen(context: android.app.Activity) {
        trackScreenView("screen_auth_sign_in", null)
    }

    override fun trackSignUpScreen() {
        trackScreenView("screen_auth_sign_up", null)
    }

    override fun trackPaymentOptions() {
        sender.send("PR_All_Payment_Options", null)
    }

    override fun trackFreeTrialScreen(context: android.app.Activity) {
        trackScreenView("screen_free_trial", null)
    }

    override fun trackAddToCart(
        item: PurchaseItem,
        paper: Publication?,
    ) {
        val param = Bundle().apply {
            putString("item_id", item.itemId)
            putString("item_name", item.itemName)
            putString("item_category", item.itemCategory.value)
            putDouble("price", item.price)
            putString("currency", item.currency)
            putInt("quantity", item.quantity)
            putDouble("value", item.value)
            // Missing publication fields are sent as empty strings so the content keys are always
            // present.
            putString("content_id", paper?.cid ?: "")
            putString("content_name", paper?.alternateCid ?: "")
            putString("content_category", paper?.type?.analyticsName ?: "")
        }
        sender.send("add_to_cart", param)
    }

    override fun onPurchasesRestored() {

    }

    override fun trackCopy(copy: String) {

    }

    override fun trackSignUp(method: String) {
        Bundle().apply {
            putString("method", method)
        }.apply {
            sender.send("sign_up", this)
        }
    }

    /**
     * The service argument is not included in the event.
     */
    override fun trackLogin(method: String, service: Service) {
        Bundle().apply {
            putString("method", method)
        }.apply {
            sender.send("login", this)
        }
    }

    override fun trackLiveWeatherScreen() {

    }
}
