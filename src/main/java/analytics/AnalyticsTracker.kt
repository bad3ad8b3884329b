/*
 * Declares one contract through which app code reports user and lifecycle events to analytics,
 * plus nested enums and a data class that carry the event details. Each callback has an empty
 * default body, so an implementation overrides only the events it reports, and a caller can invoke
 * any hook on any tracker without checks. Most enums pair each constant with the exact string a
 * tracker can send, so the reported text does not depend on the constant's name. Nothing here
 * enforces an order between hooks; each is called independently.
 */
package analytics

import android.app.Activity

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

import app.consumers.MyLibraryItem

import issue.layout.Article

/**
 * Lifecycle and screen hooks of a tracker. Every member has an empty body, so a tracker
 * overrides only the events it reports.
 */
interface AnalyticsTracker {
    fun onDestroy(activity: Activity) {}
    fun onSubscribeClick(activity: Activity) {}
    fun onFreeTrialExpired(activity: Activity) {}
    fun onFreeTrialActive(activity: Activity) {}
    fun onStart(activity: Activity) {}
    fun onResume(activity: Activity) {}
    fun onPause(activity: Activity) {}
    fun onStop() {}
    fun onCreate(activity: Activity) {}
    fun onDetach() {}
    fun onSessionEnd() {}
    fun onAppStart() {}
    fun onFirstRun() {}
    fun onBackPressed() {}
    fun onConnectivityChanged(isOn: Boolean) {}
    fun onPageView(activity: Activity) {}
    fun onRefresh() {}
    fun onRequest(reasonCode: String) {}
    fun onSearchOpened() {}
    fun onSyncChanged(isOn: Boolean) {}
    fun onLoadStart() {}
    fun onLoadEnd() {}
    fun onPermissionResult(permission: String, allowed: Boolean) {}
    fun onSettingsOpen() {}
    fun onHomeOpen() {}
    fun onTrialStart() {}
    fun onSubscribe() {}
    fun onServiceCall(name: String, service: Service) {}
    fun onProgress(position: Int) {}
    fun onPathOpen(activity: Activity, pathId: String) {}
    fun onRename(contentId: String, contentName: String) {}
    fun onArticleAdded(article: Article) {}
    fun onCopy(value: String) {}
    fun onSectionOpened(screenName: String) {}
    /**
     * This hook takes to before from, while onContentEvent takes from before to, so callers using
     * positional arguments must follow each signature.
     */
    fun onFlowChanged(isEnabled: Boolean, to: String, from: String, flowType: FlowType) {}
    fun onFlowComplete(to: String, from: String, flowType: FlowType) {}
    fun onContentEvent(from: String, to: String) {}
    /** A purchase restored: the content it gives. */
    fun onPaymentRestore(contentId: String, contentName: String) {}
    fun onPageStart(activity: Activity) {}
    fun onLogin(activity: Activity) {}
    fun onLogout() {}
    fun onTypeSearch(context: Activity, type: String, term: String) {}
    fun onContentShared(content: ContentType, title: String) {}
    fun onPurchaseStart(activity: Activity) {}
    fun onPriceChanged(price: Double, currency: String) {}
    /**
     * publication is nullable, so an implementation must handle a purchase item reported with no
     * catalog publication.
     */
    fun onItemAction(item: PurchaseItem, publication: Publication?) {}
    fun onSearchQuery(context: Activity, term: String, contextName: SearchContext) {}
    fun onSearchTerm(context: Activity, term: String) {}
    fun onArticleOpened(context: Activity, article: Article) {}
    fun onArticleShared(context: Activity, article: Article) {}
    /**
     * previous may be null and must be handled, while source and target arrive as plain strings.
     */
    fun onArticleNavigated(source: String, target: String, article: Article, previous: Article?, flag: Boolean) {}
    fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {}
    fun onCollectionOpen(context: Activity, collection: Collection) {}
    fun onDownloadStart() {}
    /** An issue finished downloading and can be read offline. */
    fun onItemDownloaded(item: MyLibraryItem) {}
    fun onIssueOpen(issueCid: String, issueDate: String, to: String, from: String) {}
    fun onSelection(id: String) {}
    fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {}
    fun onNewspaperOpened(item: Publication) {}
    fun onNewspaperSaved(context: Activity, newspaper: Publication) {}
    fun onNewspaperAction(activity: Activity, item: Publication) {}
    fun onNewspaperRemoved(item: MyLibraryItem) {}
    fun onNewspaperUpdated(publication: Publication) {}
    /**
     * item is nullable here and in onNewspaperSelected, so implementations must not assume a
     * library item is present.
     */
    fun onItemOpened(item: MyLibraryItem?) {}
    fun onNewspaperSelected(item: MyLibraryItem?) {}
    fun onNewspaperToggled(publication: Publication, value: Boolean) {}
    fun onActionTaken(status: PermissionStatus) {}
    fun onCardAction(card: CardType, action: DialogAction, context: HomeTab) {}

    /**
     * value holds the snake_case string reported for the flow; for example, SETTINGS reports
     * "settings".
     */
    enum class FlowType(val value: String) {
        DOWNLOADED_ARTICLE("downloaded_article"),
        DOWNLOADED_ISSUE("downloaded_issue"),
        SETTINGS("settings")
    }

    /**
     * These values are display labels with spaces and differ from the constant names; for example,
     * Newspaper reports "Issue replica".
     */
    enum class SearchContext(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        OnboardingInterest("Onboarding Interests"),
        Newspaper("Issue replica")
    }

    /**
     * ContentType has no value string, so a tracker that reports it must build text from the
     * constant itself.
     */
    enum class ContentType {
        Article, Issue, Comment, Campaign
    }

    /** What a notification share was about; reported as the ContentType of the same name. */
    enum class ShareSource {
        Comment, Campaign
    }

    enum class PermissionStatus(val value: String) {
        PRESENTED("presented"),
        ALLOWED("allowed"),
        DENIED("denied")
    }


    /**
     * CardType, DialogAction and HomeTab go together into onCardAction, naming the card, what
     * happened to it and the home tab involved.
     */
    enum class CardType(val value: String) {
        PremiumTrial("Premium Trial"),
        HotSpotServices("HotSpot Services"),
        Personalization("Personalization"),
        PersonalizationCompleted("Personalization Completed"),
        Books("Books")
    }

    enum class DialogAction(val value: String) {
        Close("close"),
        Proceed("proceed"),
        Presented("presented")
    }

    enum class HomeTab(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Accounts("Accounts")
    }

    /**
     * quantity defaults to 1 when omitted, and value is separate from price. Nothing here
     * multiplies them, so for price 4.99 and quantity 2 the caller must pass value 9.98 itself.
     */
    data class PurchaseItem(
        val itemId: String,
        val itemName: String,
        val itemCategory: PurchaseType,
        val price: Double,
        val currency: String,
        val quantity: Int = 1,
        val value: Double,
        val isPremium: Boolean
    )

    /**
     * Unknown gives a category for items that are neither a subscription nor a single copy.
     */
    enum class PurchaseType(val value: String){
        Subscription("subscription"),
        SingleCopy("single_copy"),
        Unknown("unknown")
    }
}
