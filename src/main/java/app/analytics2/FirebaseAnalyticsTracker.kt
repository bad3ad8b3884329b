/*
 * Forwards the app's analytics callbacks to Firebase Analytics. Each callback becomes either a
 * named custom event with a Bundle of parameters or a "screen_view" event built by trackScreen.
 * Because the FirebaseAnalytics instance is nullable and every call goes through a safe call, a
 * null instance turns every callback into a no-op. On construction the tracker subscribes to two
 * event bus events and copies the service's reference number into the Firebase user ID each time
 * one arrives, and once right away. Several callbacks are empty or pass straight to
 * AnalyticsTracker's own implementations.
 */
package app.analytics2

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import issue.layout.Article
import analytics.AnalyticsTracker
import app.consumers.MyLibraryItem
import on.EventBus
import config.AppConfiguration
import logging.Logger
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.newspaper.ui.ServiceLocator

class FirebaseAnalyticsTracker(
    val analytics: FirebaseAnalytics?,
    val appConfiguration: AppConfiguration
) : AnalyticsTracker {
    /**
     * Both subscriptions are made before the first updateUserId call, so the user ID is set from
     * the current service at once and again after every ServicePairEvent or ServiceFlagEvent.
     */
    init {
        EventBus.instance.observe(ServicePairEvent::class.java)
            .subscribe { updateUserId() }
        EventBus.instance.observe(ServiceFlagEvent::class.java)
            .subscribe { updateUserId() }
        updateUserId()
    }

    /**
     * Reads the internal reference number of whatever service ServiceLocator returns at call time;
     * when there is no service the id is null and that null is passed to setUserId as is.
     */
    fun updateUserId() {
        val id = ServiceLocator.getService()?.getInternalRefNumber()
        analytics?.setUserId(id)
        // The same id is also written to the "uid_custom" user property, but only while the
        // customUid feature flag is on; turning the flag off later does not clear a value already
        // set.
        if (appConfiguration.features.customUid) {
            analytics?.setUserProperty("uid_custom", id)
        }
    }

    fun onCatalogLoaded() {
    }

    override fun onSelection(selection: String) {
        analytics?.logEvent(
            "PR_Main_Menu",
            Bundle().apply {
                putString("selection", selection)
            }
        )
    }

    override fun onPageView(context: Activity) {
        // The activity is not used; every page view records the same "Downloaded" screen with
        // class PR_Downloaded.
        trackScreen("Downloaded", "PR_Downloaded")
    }

    /**
     * No Firebase event is logged here; the call goes to AnalyticsTracker's own implementation, as
     * onFlowComplete and onIssueOpen also do.
     */
    override fun onFlowChanged(
        isEnabled: Boolean,
        category: String,
        itemName: String,
        flowType: AnalyticsTracker.FlowType
    ) = super.onFlowChanged(isEnabled, category, itemName, flowType)

    override fun onFlowComplete(
        category: String,
        itemName: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        super.onFlowComplete(category, itemName, flowType)
    }

    override fun onIssueOpen(
        category: String,
        itemName: String,
        flowType: String,
        subFlowType: String
    ) =
        super.onIssueOpen(category, itemName, flowType, subFlowType)


    /**
     * The activity-based callbacks here and below each map to one fixed screen name with a null
     * screen class, whatever activity is passed.
     */
    override fun onStart(context: Activity) {
        trackScreen("screen_splash", null)
    }

    override fun onNewspaperSelected(item: MyLibraryItem?) {
    }

    override fun onResume(context: Activity) {
        trackScreen("screen_home_latest_issues", null)
    }

    override fun onPause(context: Activity) {
        trackScreen("screen_home_latest_news", null)
    }

    override fun onArticleNavigated(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        isReplicate: Boolean,
    ) {
        // Only the exact string "swipe" gives BE_Stories_Swipe; any other value, such as "tap",
        // gives BE_Stories_Navigate.
        val eventName = when (navigationType) {
            "swipe" -> "BE_Stories_Swipe"
            else -> "BE_Stories_Navigate"
        }
        // The first match wins: home feed name, then the first collection, then the first
        // collection name, and "Online stories" only when all three are missing or empty.
        val storyTitle = when {
            article.homeFeedName != null -> {
                article.homeFeedName
            }
            article.collections.isNotEmpty() -> {
                article.collections.first()
            }
            !article.mCollectionNames.isNullOrEmpty() -> {
                article.mCollectionNames.first()
            }
            else -> {
                "Online stories"
            }
        }
        // The event reports "Replicate text view" when isReplicate is true and "RSS feed" when it
        // is false.
        val mode = when (isReplicate) {
            true -> "Replicate text view"
            false -> "RSS feed"
        }

        // For example, a collection "Sports" with isReplicate true gives "Sports - Replicate text
        // view".
        val sectionName = "$storyTitle - $mode"

        // Writes the previous article to Logger in the same "<title>_<date>" form used for the
        // previous_article parameter below.
        previousArticle?.let {
            Logger.log("${it.getSummary(true)?.text}_${it.dateString}")
        }
        analytics?.logEvent(
            eventName,
            Bundle().apply {
                putString("direction", direction)
                putString("section_name", sectionName)
                putString("article_date", article.dateString)
                // Nullable lookups such as summary, caption, issue and bodyRect give a null value
                // under their key instead of leaving the key out.
                putString("article_title", article.getSummary(true)?.text)
                putString("author", article.captionLines?.text)
                putString("issue_date", article.issue?.dateString)
                // The page number is sent as a string, for example 12 becomes "12", and it is null
                // when bodyRect or its number is missing.
                putString("page_number", article.bodyRect?.number?.toString())
                // previous_article is added only when there is a previous article; a missing
                // summary text appears in the string as "null", for example "null_<date>".
                if (previousArticle != null) {
                    putString(
                        "previous_article",
                        "${previousArticle.getSummary(true)?.text}_${previousArticle.dateString}"
                    )
                }
                putString("issue_title", article.issue?.title)
            }
        )
    }

    override fun onRename(from: String, to: String) {
        analytics?.logEvent(
            "PR_Translate",
            Bundle().apply {
                putString("from", from)
                putString("to", to)
            }
        )
    }

    override fun onArticleOpened(context: Activity, article: Article) {
        // The article's slug is the screen name, so each article shows up as its own screen under
        // class PR_Article_Text.
        trackScreen(article.buildSlug(), "PR_Article_Text")
    }

    override fun onArticleAdded(article: Article) {
        analytics?.logEvent(
            "PR_Bookmark_Changed",
            Bundle().apply {
                putString("title", article.buildSlug())
                putString("action", "added")
            }
        )
    }

    override fun onCollectionOpen(context: Activity, collection: Collection) {
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    fun onHelpOpened() {
    }

    override fun onSearchOpened() {
    }

    override fun onTypeSearch(context: Activity, type: String, term: String) {
        analytics?.logEvent(
            "PR_Search_Dropdown_Clicked",
            Bundle().apply {
                putString("type", type)
                putString("name", term)
            }
        )
    }

    override fun onSearchTerm(context: Activity, term: String) {
        analytics?.logEvent(
            "PR_Search_Activated",
            Bundle().apply {
                putString("term", term)
            }
        )
    }

    override fun onSearchQuery(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext) {
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    /**
     * A single event name covers both directions; the action parameter tells them apart, "added"
     * when isAdd is true and "removed" otherwise.
     */
    override fun onNewspaperToggled(newspaper: Publication, isAdd: Boolean) {
        analytics?.logEvent(
            "PR_AutoDownload_Switched",
            Bundle().apply {
                putString("action", if (isAdd) "added" else "removed")
                putString("title", newspaper.alternateCid)
            }
        )
    }

    /**
     * Records PR_Favorite_Added and identifies the publication by alternateCid, not cid.
     */
    override fun onNewspaperOpened(newspaper: Publication) {
        analytics?.logEvent(
            "PR_Favorite_Added",
            Bundle().apply {
                putString("title", newspaper.alternateCid)
            }
        )
    }

    /**
     * Records PR_Favorite_Removed and again identifies the publication by alternateCid.
     */
    override fun onNewspaperUpdated(newspaper: Publication) {
        analytics?.logEvent(
            "PR_Favorite_Removed",
            Bundle().apply {
                putString("title", newspaper.alternateCid)
            }
        )
    }

    override fun onPathOpen(context: Activity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        trackScreen("Listen to ${newspaper.alternateCid}", "PR_Listen")
    }

    override fun onContentShared(content: AnalyticsTracker.ContentType, title: String) {
        analytics?.logEvent(
            "PR_Shared",
            Bundle().apply {
                putString("content", content.name)
                putString("title", title)
            }
        )
    }

    fun onNoticeDismissed() {
    }

    fun onTrialDismissed() {
    }

    fun onSettingChanged(enabled: Boolean) {
    }

    override fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {
        // The catalog-open and share callbacks use the item's metadata cid as the screen name and
        // differ only in screen class.
        trackScreen(newspaper.getMetadata().cid, "PR_Issue_Flow")
    }

    override fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {
        trackScreen(newspaper.getMetadata().cid, "PR_Replica")
    }

    override fun onNewspaperAction(context: Activity, newspaper: Publication) {
        trackScreen("Order ${newspaper.alternateCid}", "PR_Issue_Order")
    }

    fun onCopyLinkClicked(copy: String) {
    }

    override fun onProgress(daysAgo: Int) {
        analytics?.logEvent(
            "PR_Issue_Date_Changed",
            Bundle().apply {
                // The day offset is sent as an int under "age" rather than as a string.
                putInt("age", daysAgo)
            }
        )
    }

    fun onIssueClosed(newspaper: MyLibraryItem) {
    }

    fun onReplicaClosed(newspaper: MyLibraryItem) {
    }

    /**
     * Sends Firebase's "purchase" event name with its value and currency keys.
     */
    override fun onPriceChanged(value: Double, currency: String) {
        analytics?.logEvent(
            "purchase",
            Bundle().apply {
                putDouble("value", value)
                putString("currency", currency)
            }
        )
    }

    fun onPaywallShown() {
    }

    override fun onCardAction(
        card: AnalyticsTracker.CardType,
        action: AnalyticsTracker.DialogAction,
        context: AnalyticsTracker.HomeTab
    ) {
        analytics?.logEvent(
            "PR_Banner",
            Bundle().apply {
                putString("card", card.value)
                putString("action", action.value)
                putString("context", context.value)
            }
        )
    }

    override fun onArticleShared(context: Activity, article: Article) {
        trackScreen("Comments list for ${article.buildSlug()}", "PR_Comments")
    }

    override fun onPurchaseStart(context: Activity) {
        trackScreen("screen_free_trial", null)
    }

    override fun onSubscribeClick(context: Activity) {
        trackScreen("screen_expired_free_trial", null)
    }

    fun onHelpFeedbacks() {
    }

    fun onReportOpened() {
    }

    override fun onLogout() {
        trackScreen("Accounts", "PR_Accounts")
    }

    override fun onLoadStart() {
        // A null Bundle logs the event with no parameters.
        analytics?.logEvent("PR_Signup_Form", null)
    }

    override fun onHomeOpen() {
        analytics?.logEvent("PR_Signin_Form", null)
    }

    /**
     * Fills Firebase's "add_to_cart" parameters from the purchase item; the content fields come
     * from the optional publication.
     */
    override fun onItemAction(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {
        analytics?.logEvent(
            "add_to_cart",
            Bundle().apply {
                putString("item_id", item.itemId)
                putString("item_name", item.itemName)
                putString("item_category", item.itemCategory.value)
                putDouble("price", item.price)
                putString("currency", item.currency)
                putInt("quantity", item.quantity)
                putDouble("value", item.value)
                // With no publication, content_id, content_name and content_category are still
                // sent, each as an empty string, so every add_to_cart event carries the same set
                // of keys.
                putString("content_id", newspaper?.cid ?: "")
                putString("content_name", newspaper?.alternateCid ?: "")
                putString("content_category", newspaper?.type?.analyticsName ?: "")
            }
)
    }

    override fun onPaymentRestore(contentId: String, contentName: String) {
        analytics?.logEvent(
            "PR_Payment_Restore",
            Bundle().apply {
                putString("content_id", contentId)
                putString("content_name", contentName)
            }
        )
    }

    override fun onLoadEnd() {
        analytics?.logEvent("PR_All_Payment_Options", null)
    }

    /**
     * Records the boolean outcome under "result" in a PR_Account_Delete event.
     */
    override fun onConnectivityChanged(success: Boolean) {
        analytics?.logEvent(
            "PR_Account_Delete",
            Bundle().apply {
                putBoolean("result", success)
            }
        )
    }

    override fun onBackPressed() {
        // An empty Bundle sends no parameters, just as the null Bundle in onLoadStart does.
        analytics?.logEvent("PR_SourceAndFeed", Bundle())
    }

    override fun onPermissionResult(permission: String, isGranted: Boolean) {
    }

    override fun onCreate(context: Activity) {
        trackScreen("screen_welcome", null)
    }

    override fun onLogin(context: Activity) {
        trackScreen("screen_auth_sign_in", null)
    }

    override fun onDetach() {
        trackScreen("screen_auth_sign_up", null)
    }

    fun onSignUpCancelled() {
    }

    /**
     * Only the method string goes into Firebase's "login" event; the Service argument is not
     * included in it.
     */
    override fun onServiceCall(method: String, service: Service) {
        analytics?.logEvent(
            "login",
            Bundle().apply {
                putString("method", method)
            }
        )
    }

    override fun onPageStart(context: Activity) {
        trackScreen("screen_explore_publication_details", null)
    }

    override fun onDestroy(context: Activity) {
        trackScreen("screen_explore_supplement_screen", null)
    }

    override fun onSectionOpened(section: String) {
        trackScreen("Section - $section", "PR_Settings")
    }

    /**
     * Sends Firebase's "sign_up" event with the method string, built the same way as the login
     * event above.
     */
    override fun onRequest(method: String) {
        analytics?.logEvent(
            "sign_up",
            Bundle().apply {
                putString("method", method)
            }
        )
    }

    /**
     * Every screen is reported as a "screen_view" event through logEvent using Firebase's
     * screen_name and screen_class keys. When screenClass is null the key is still added with a
     * null value.
     */
    fun trackScreen(screenName: String, screenClass: String?) {
        analytics?.logEvent(
            "screen_view",
            Bundle().apply {
                putString("screen_name", screenName)
                putString("screen_class", screenClass)
            }
        )
    }
}
