/*
 * Turns tracker callbacks into flat string maps passed to Analytics.notifyHiddenEvent. Each active
 * callback either fills a Bundle and hands it to EventSender.send under a fixed event name, or
 * calls trackScreenView, which sends a "screen_view" event carrying screen_name and screen_class.
 * The send step turns every bundle value into text, then overlays userProperties. userProperties
 * holds the "userid" entry, refreshed at construction and on every ServicePairEvent or
 * ServiceFlagEvent from EventBus. Callbacks with empty bodies send nothing.
 */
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

class AnalyticsEventTracker : AnalyticsTracker {

    /**
     * Entries here are merged last into every event map, so they replace any bundle key of the
     * same name; LinkedHashMap keeps insertion order when copied.
     */
    private val userProperties = LinkedHashMap<String, String>()
    private val sender = EventSender()

    private fun updateUserId() {
        // With no service available the id is stored as an empty string, so the "userid" key is
        // always present once this has run.
        userProperties["userid"] = ServiceLocator.getService()?.getInternalRefNumber() ?: ""
    }

    /**
     * userProperties and sender are declared above this block, so they are initialized before
     * updateUserId first runs; the two subscriptions then keep the id current for later events.
     */
    init {
        EventBus.listen(ServicePairEvent::class.java).subscribe { updateUserId() }
        EventBus.listen(ServiceFlagEvent::class.java).subscribe { updateUserId() }
        updateUserId()
    }

    /**
     * Inner so that send can read the outer instance's userProperties.
     */
    private inner class EventSender {
        fun send(name: String, bundle: Bundle?) {
            // The event name goes in first, so a bundle key "name" (as onTypeSearch sets)
            // overwrites it with the bundle's value.
            val values: MutableMap<String, String> = mutableMapOf("name" to name)
            if (bundle != null) {
                val keySet = bundle.keySet()
                if (keySet != null) {
                    for (key in keySet) {
                        val value = bundle[key]
                        // Kotlin's toString on a null value yields the text "null", so
                        // trackScreenView("screen_splash", null) sends screen_class as "null";
                        // numbers become their decimal text, e.g. age 3 becomes "3".
                        values[key] = value.toString() + ""
                    }
                }
            }
            // Applied after the bundle copy, so the current user id wins over any bundle key named
            // "userid".
            values.putAll(userProperties)
            Analytics.notifyHiddenEvent(values)
        }
    }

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

    fun trackPermissionAction(
        action: PermissionStatus,
    ) {

    }

    override fun onProgress(age: Int) {
        Bundle().apply {
            putInt("age", age)
        }.apply {
            sender.send("PR_Issue_Date_Changed", this)
        }
    }

    override fun onSubscribeClick(context: Activity) {
        trackScreenView("screen_expired_free_trial", null)
    }

    override fun onStart(context: Activity) {
        trackScreenView("screen_splash", null)
    }

    override fun onCreate(context: Activity) {
        trackScreenView("screen_welcome", null)
    }

    override fun onPause(context: Activity) {
        trackScreenView("screen_home_latest_news", null)
    }

    override fun onResume(context: Activity) {
        trackScreenView("screen_home_latest_issues", null)
    }

    override fun onPageStart(context: Activity) {
        trackScreenView("screen_explore_publication_details", null)
    }

    override fun onDestroy(context: Activity) {
        trackScreenView("screen_explore_supplement_screen", null)
    }

    override fun onSectionOpened(section: String) {
        // A section "Sports" yields screen_name "Section - Sports" with screen_class
        // "PR_Settings".
        trackScreenView("Section - $section", "PR_Settings")
    }

    override fun onSelection(selection: String) {
        Bundle().apply {
            putString("selection", selection)
        }.apply {
            sender.send("PR_Main_Menu", this)
        }
    }

    override fun onTypeSearch(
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

    override fun onSearchQuery(
        context: Activity,
        term: String,
        contextName: SearchContext,
    ) {
        // Both the typed term and the search context's value end up in the screen name, e.g.
        // "Search Results for tax (...)" with the context value in the parentheses.
        trackScreenView("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun onSearchTerm(context: Activity, term: String) {
        Bundle().apply {
            putString("term", term)
        }.apply {
            sender.send("PR_Search_Activated", this)
        }
    }

    override fun onPathOpen(
        context: Activity,
        path: String,
    ) {
        trackScreenView(path, "PR_Catalog")
    }

    override fun onCatalogOpen(
        context: Activity,
        newspaper: MyLibraryItem,
    ) {
        // The screen name is the item's metadata cid rather than a fixed label.
        trackScreenView(newspaper.getMetadata().cid, "PR_Issue_Flow")
    }

    override fun onContentShared(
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

    override fun onArticleOpened(
        context: Activity,
        article: Article,
    ) {
        trackScreenView(article.buildSlug(), "PR_Article_Text")
    }

    override fun onCardAction(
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

    override fun onNewspaperToggled(
        newspaper: Publication,
        enabled: Boolean,
    ) {
        Bundle().apply {
            // The boolean is sent as a word: true gives "added", false gives "removed".
            putString("action", if (enabled) "added" else "removed")
            putString("title", newspaper.alternateCid)
        }.apply {
            sender.send("PR_AutoDownload_Switched", this)
        }
    }

    override fun onCollectionOpen(
        context: Activity,
        collection: Collection,
    ) {
        trackScreenView("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun onNewspaperSaved(
        context: Activity,
        newspaper: Publication,
    ) {
        trackScreenView("Listen to ${newspaper.alternateCid}", "PR_Listen")
    }

    override fun onNewspaperShared(
        context: Activity,
        newspaper: MyLibraryItem,
    ) {
        trackScreenView(newspaper.getMetadata().cid, "PR_Replica")
    }

    override fun onNewspaperAction(
        context: Activity,
        newspaper: Publication,
    ) {
        trackScreenView("Order ${newspaper.alternateCid}", "PR_Issue_Order")
    }

    override fun onArticleShared(
        context: Activity,
        article: Article,
    ) {
        trackScreenView("Comments list for ${article.buildSlug()}", "PR_Comments")
    }

    override fun onPageView(context: Activity) {
        trackScreenView("Downloaded", "PR_Downloaded")
    }

    override fun onLogout() {
        trackScreenView("Accounts", "PR_Accounts")
    }

    override fun onNewspaperOpened(newspaper: Publication) {
        Bundle().apply {
            putString("title", newspaper.alternateCid)
        }.apply {
            sender.send("PR_Favorite_Added", this)
        }
    }

    override fun onNewspaperUpdated(newspaper: Publication) {
        Bundle().apply {
            putString("title", newspaper.alternateCid)
        }.apply {
            sender.send("PR_Favorite_Removed", this)
        }
    }

    fun onOptionToggled(enabled: Boolean) {}

    override fun onPermissionResult(
        permission: String,
        granted: Boolean,
    ) {

    }

    fun onAppClosed() {}

    fun onLibraryItemRemoved(item: MyLibraryItem?) {}

    override fun onAppStart() {}

    override fun onArticleNavigated(
        navigationType: String,
        direction: String,
        article: Article,
        additional: Article?,
        replicaViewMode: Boolean,
    ) {
        // Only the exact string "swipe" gives "BE_Stories_Swipe"; any other navigation type,
        // including empty, gives "BE_Stories_Navigate".
        val eventName =
            "BE_${if (navigationType == "swipe") "Stories_Swipe" else "Stories_Navigate"}"

        // Section name: feed name, else first collection, else first collection name
        val tagId = with(article) {
            // "Online stories" is the value used when all three sources are null or empty.
            homeFeedName ?: collections.firstOrNull() ?: mCollectionNames?.firstOrNull() ?: "Online stories"
        }

        // With tagId "World" and replicaViewMode false the parameter reads "World - RSS feed";
        // with true it reads "World - Replicate text view".
        val param =
            "$tagId - ${if (replicaViewMode) "Replicate text view" else "RSS feed"}"

        Bundle().apply {
            putString("direction", direction)
            putString("section name", param)
        }.apply {
            sender.send(eventName, this)
        }
    }

    override fun onNewspaperRemoved(item: MyLibraryItem) {}

    fun onLibraryItemDownloaded(item: MyLibraryItem?) {}

    fun onOnboardingCompleted() {}
    fun onPaywallShown() {}
    fun onOnboardingStarted() {}
    fun onPaywallClosed() {}
    fun onOnboardingSkipped() {}
    override fun onLoadStart() {
        // A null bundle sends a map holding only the event name and the user properties.
        sender.send("PR_Signup_Form", null)
    }

    fun onSettingToggled(enabled: Boolean) {

    }

    override fun onPriceChanged(value: Double, currency: String) {
        // value is stored as a Double and sent as its text, e.g. 4.99 becomes "4.99".
        val param = Bundle().apply {
            putDouble("value", value)
            putString("currency", currency)
        }
        sender.send("purchase", param)
    }

    override fun onHomeOpen() {
        sender.send("PR_Signin_Form", null)
    }

    override fun onLogin(context: android.app.Activity) {
        trackScreenView("screen_auth_sign_in", null)
    }

    override fun onDetach() {
        trackScreenView("screen_auth_sign_up", null)
    }

    override fun onLoadEnd() {
        sender.send("PR_All_Payment_Options", null)
    }

    override fun onPurchaseStart(context: android.app.Activity) {
        trackScreenView("screen_free_trial", null)
    }

    override fun onItemAction(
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
            // When paper is null the three content fields are sent as empty strings instead of
            // being left out.
            putString("content_id", paper?.cid ?: "")
            putString("content_name", paper?.alternateCid ?: "")
            // Both safe calls fall back to an empty string when paper or its type is null.
            putString("content_category", paper?.type?.analyticsName ?: "")
        }
        sender.send("add_to_cart", param)
    }

    fun onPurchasesRestored() {

    }

    fun trackCopy(copy: String) {

    }

    override fun onRequest(method: String) {
        Bundle().apply {
            putString("method", method)
        }.apply {
            sender.send("sign_up", this)
        }
    }

    override fun onServiceCall(method: String, service: Service) {
        Bundle().apply {
            // Only the method string is placed in the bundle; the service argument is not read
            // here.
            putString("method", method)
        }.apply {
            sender.send("login", this)
        }
    }

    fun trackLiveWeatherScreen() {

    }
}
