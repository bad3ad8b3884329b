/*
 * Turns AnalyticsTracker callbacks into named analytics events that are written through
 * AnalyticsClient into the table given by tableName. Screen-type callbacks go through trackScreen
 * as a "screen_view" event carrying screen_name and screen_class. The other callbacks pass their
 * own event name and Bundle straight to EventLogger. EventLogger converts every bundle value to a
 * string, merges in commonParams and the event name, then logs and flushes. commonParams is filled
 * at construction and rebuilt whenever the EventBus delivers a ServicePairEvent or
 * ServiceFlagEvent, so later events carry the current values.
 */
package app.analytics2

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import app.consumers.MyLibraryItem
import on.EventBus
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.newspaper.ui.ServiceLocator

import app.tracking.AnalyticsClient
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.zubeteandroid.R
import issue.layout.Article

class AnalyticsTracker2(context: Context, val tableName: String) : AnalyticsTracker {
    /**
     * This is an inner class instance, so each event reads this tracker's tableName and the
     * current contents of commonParams at the moment it is logged.
     */
    val logger = EventLogger()
    /**
     * Holds the "auth0" and "app_name" keys that are attached to every event. The map is rewritten
     * in place rather than replaced, so EventLogger always sees the latest values.
     */
    val commonParams = LinkedHashMap<String, String>()
    val context: Context

    init {
        // This assignment must run before refreshCommonParams on the next line, because that
        // method reads context to resolve the app label.
        this.context = context
        refreshCommonParams()
        // Function1Consumer2 invokes the lambda for every kind. The lambda ignores its argument
        // and only rebuilds commonParams, so a service change shows up in all events logged after
        // it.
        EventBus.instance.observe(ServicePairEvent::class.java).subscribe(Function1Consumer2({ refreshCommonParams() }, 0))
        EventBus.instance.observe(ServiceFlagEvent::class.java).subscribe(Function1Consumer({ refreshCommonParams() }, 1))
    }

    fun refreshCommonParams() {
        // When getService() returns null, or the ref number is null, auth0 is stored as an empty
        // string instead of being removed, so the key stays present on every event.
        commonParams["auth0"] = ServiceLocator.getService()?.getInternalRefNumber().orEmpty()
        commonParams["app_name"] = context.getString(R.string.app_label)
    }

    override fun onPurchaseStart(context: Activity) {
        trackScreen("screen_free_trial", null)
    }

    override fun onSubscribeClick(context: Activity) {
        trackScreen("screen_expired_free_trial", null)
    }

    fun onSubscribed() {
    }

    override fun onCreate(context: Activity) {
        trackScreen("screen_welcome", null)
    }

    override fun onStart(context: Activity) {
        trackScreen("screen_splash", null)
    }

    override fun onLogin(context: Activity) {
        trackScreen("screen_auth_sign_in", null)
    }

    override fun onDetach() {
        trackScreen("screen_auth_sign_up", null)
    }

    override fun onProgress(age: Int) {
        // bundleOf keeps age as an Int, and EventLogger later turns it into its decimal text; for
        // example, 3 is sent as "3".
        logger.logEvent("PR_Issue_Date_Changed", bundleOf("age" to age))
    }

    override fun onSelection(selection: String) {
        logger.logEvent("PR_Main_Menu", bundleOf("selection" to selection))
    }

    fun onDownloadFinished() {
    }

    override fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {
        val name = newspaper.getMetadata().cid
        bundleOf("date" to newspaper.getMetadata().date.time)
        trackScreen(name, "PR_Replica")
    }

    override fun onPause(context: Activity) {
        trackScreen("screen_home_latest_news", null)
    }

    override fun onResume(context: Activity) {
        trackScreen("screen_home_latest_issues", null)
    }

    override fun onCardAction(card: AnalyticsTracker.CardType, action: AnalyticsTracker.DialogAction, context: AnalyticsTracker.HomeTab) {
        logger.logEvent("PR_Banner", bundleOf("card" to card.value, "action" to action.value, "context" to context.value))
    }

    fun onHomeFeedShown() {
    }

    fun onCarouselShown() {
    }

    fun onLibraryItemChanged(item: MyLibraryItem) {
    }

    fun onLibraryItemDeleted(issue: MyLibraryItem?) {
    }

    fun onLibraryItemOpened(issue: MyLibraryItem?) {
    }

    override fun onSearchOpened() {
    }

    override fun onSearchQuery(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext) {
        // With the term "news", the screen name becomes "Search Results for news (…)", with the
        // search context's value inside the parentheses. The term is inserted as typed.
        val name = "Search Results for $term (${contextName.value})"
        trackScreen(name, "PR_Search")
    }

    override fun onSectionOpened(section: String) {
        val name = "Section - $section"
        trackScreen(name, "PR_Settings")
    }

    override fun onCollectionOpen(context: Activity, collection: Collection) {
        val collectionName = collection.name
        val name = "Bookmarks - $collectionName"
        trackScreen(name, "PR_Bookmarks")
    }

    override fun onArticleShared(context: Activity, article: Article) {
        val slug = article.buildSlug()
        val name = "Comments list for $slug"
        trackScreen(name, "PR_Comments")
    }

    fun onCommentsClosed() {
    }

    override fun onLogout() {
        trackScreen("Accounts", "PR_Accounts")
    }

    fun onSettingsOpened() {
    }

    override fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {
        val name = newspaper.getMetadata().cid
        trackScreen(name, "PR_Issue_Flow")
    }

    override fun onPageStart(context: Activity) {
        trackScreen("screen_explore_publication_details", null)
    }

    override fun onNewspaperAction(context: Activity, newspaper: Publication) {
        val name = "Order ${newspaper.alternateCid}"
        trackScreen(name, "PR_Issue_Order")
    }

    override fun onPageView(context: Activity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    override fun onDestroy(context: Activity) {
        trackScreen("screen_explore_supplement_screen", null)
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        val name = "Listen to ${newspaper.alternateCid}"
        trackScreen(name, "PR_Listen")
    }

    fun onAutoDownloadChanged(enabled: Boolean) {
    }

    fun onNotificationsChanged(enabled: Boolean) {
    }

    override fun onContentShared(content: AnalyticsTracker.ContentType, title: String) {
        logger.logEvent("PR_Shared", bundleOf("content" to content.name, "title" to title))
    }

    override fun onArticleOpened(context: Activity, article: Article) {
        val name = article.buildSlug()
        trackScreen(name, "PR_Article_Text")
    }

    fun onCopyShown(copy: String) {
    }

    override fun onSearchTerm(context: Activity, term: String) {
        logger.logEvent("PR_Search_Activated", bundleOf("term" to term))
    }

    override fun onTypeSearch(context: Activity, type: String, term: String) {
        logger.logEvent("PR_Search_Dropdown_Clicked", bundleOf("type" to type, "name" to term))
    }

    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, nextArticle: Article?, replicateText: Boolean) {
        // Only the exact string "swipe" selects the swipe event. Any other value, including a
        // different casing, is logged as a navigation event.
        val eventName = if (navigationType == "swipe") "BE_Stories_Swipe" else "BE_Stories_Navigate"
        // The first available source wins: homeFeedName, then the first of collections, then the
        // first of mCollectionNames, and otherwise the fixed label. For example, no home feed,
        // empty collections and names ["Sports"] gives "Sports".
        val section = when {
            article.homeFeedName != null -> article.homeFeedName
            article.collections.isNotEmpty() -> article.collections.first()
            !article.mCollectionNames.isNullOrEmpty() -> article.mCollectionNames.first()
            else -> "Online stories"
        }
        val type = when {
            replicateText -> "Replicate text view"
            else -> "RSS feed"
        }

        // The parameter key contains a space. For example, section "Sports" with replicateText
        // true gives "Sports - Replicate text view".
        logger.logEvent(eventName, bundleOf("direction" to direction, "section name" to "$section - $type"))
    }

    override fun onLoadStart() {
        logger.logEvent("PR_Signup_Form", null)
    }

    override fun onHomeOpen() {
        logger.logEvent("PR_Signin_Form", null)
    }

    override fun onRequest(method: String) {
        logger.logEvent("sign_up", bundleOf("method" to method))
    }

    override fun onNewspaperToggled(newspaper: Publication, added: Boolean) {
        logger.logEvent("PR_AutoDownload_Switched", bundleOf("action" to if (added) "added" else "removed", "title" to newspaper.alternateCid))
    }

    override fun onNewspaperOpened(newspaper: Publication) {
        logger.logEvent("PR_Favorite_Added", bundleOf("title" to newspaper.alternateCid))
    }

    override fun onNewspaperUpdated(newspaper: Publication) {
        logger.logEvent("PR_Favorite_Removed", bundleOf("title" to newspaper.alternateCid))
    }

    override fun onServiceCall(method: String, service: Service) {
        logger.logEvent("login", bundleOf("method" to method))
    }

    override fun onItemAction(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {
        // Without a newspaper, the three content_* fields are sent as empty strings rather than
        // dropped, so the event always has the same keys. EventLogger converts the numeric item
        // fields to text.
        logger.logEvent(
            "add_to_cart",
            bundleOf(
                "item_id" to item.itemId,
                "item_name" to item.itemName,
                "item_category" to item.itemCategory.value,
                "price" to item.price,
                "currency" to item.currency,
                "quantity" to item.quantity,
                "value" to item.value,
                "content_id" to (newspaper?.cid.orEmpty()),
                "content_name" to (newspaper?.alternateCid.orEmpty()),
                "content_category" to (newspaper?.type?.analyticsName ?: ""),
            )
        )
    }

    fun onAutoDownloadChanged() {
    }

    fun onPermissionStatus(action: AnalyticsTracker.PermissionStatus) {
    }

    override fun onPathOpen(context: Activity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun onLoadEnd() {
        logger.logEvent("PR_All_Payment_Options", null)
    }

    override fun onPriceChanged(price: Double, currency: String) {
        // The Double is sent as its text; for example, 4.99 arrives as "4.99".
        logger.logEvent("purchase", bundleOf("value" to price, "currency" to currency))
    }

    fun onCatalogClosed() {
    }

    fun onPermissionChanged(permission: String, granted: Boolean) {
    }

    /**
     * A null name or className is not omitted. EventLogger's string template turns it into the
     * text "null", so callbacks that pass null send screen_class "null".
     */
    fun trackScreen(name: String?, className: String?) {
        logger.logEvent("screen_view", bundleOf("screen_name" to name, "screen_class" to className))
    }

    inner class EventLogger {
        /**
         * Values are converted with string templates, so any value type becomes its toString text.
         * A null bundle yields an empty parameter map.
         */
        fun logEvent(name: String, bundle: Bundle?) {
            val eventParams = bundle
                ?.keySet()
                ?.associate { it to "${bundle[it]}" }
                .orEmpty()
            // Later maps win on key clashes. A bundle key named auth0 or app_name is overwritten
            // by commonParams, and a bundle key "name" is replaced by the event name.
            AnalyticsClient
                .getInstance()
                .logEvent(tableName, eventParams + commonParams + ("name" to name))
            // The client is flushed after every single event, right after that event is logged.
            AnalyticsClient.getInstance().flush()
        }
    }
}
