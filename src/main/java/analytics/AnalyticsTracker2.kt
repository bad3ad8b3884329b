/*
 * Turns callbacks from three tracker interfaces into plain text lines on the shared Logger
 * instance. Each line starts with a fixed event name and may add some of the call's arguments.
 * Almost every method first sets the tag from analyticsTag on Logger.instance and then logs, so
 * the tag is applied again just before each line. Three search methods skip setTag and pass the
 * literal "Analytics" to a two-argument log instead. No method returns a value or keeps state
 * between calls, so callbacks may arrive in any order. The HotspotManager is read only by the two
 * self-pub tap methods, which take its currentStatus.
 */
package analytics

import android.app.Activity
import issue.layout.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.mirovik.HotspotManager
import app.consumers.MyLibraryItem
import logging.Logger

/**
 * Analytics sink that writes every tracked event to Logger under the "Analytics" tag instead of
 * sending it to a remote service. Events with no body here (onNewspaperRemoved, onNewspaperSelected) are
 * dropped on purpose, so callers can invoke every tracker method without checks.
 */
class AnalyticsTracker2(@JvmField val mirovikController: HotspotManager) :
    AnalyticsTracker, SearchAnalyticsTracker, SelfPubAnalyticsTracker {

    @JvmField
    val analyticsTag = "Analytics"

    override fun onStop() {
        // DO NOTHING
    }

    override fun onAppStart() {
        // The tag is set on the shared singleton right before each log call rather than once in
        // the constructor. This way the line is written after this class's tag is set, whatever
        // tag another caller of Logger.instance set before. The same setTag-then-log pair repeats
        // in most methods below.
        Logger.instance.apply {
            setTag(analyticsTag)
            log("app_opened")
        }
    }

    /**
     * The Activity is not read; only the fixed event name is logged. Each method's event name is
     * its own string literal and is not built from the method name, so find an event in the code
     * by searching for that literal.
     */
    override fun onStart(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_splash")
        }
    }

    override fun onResume(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_home_latest_issues")
        }
    }

    override fun onPause(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_home_latest_news")
        }
    }

    override fun onCreate(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_welcome")
        }
    }

    override fun onLogin(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_auth_sign_in")
        }
    }

    override fun onServiceCall(method: String, service: Service) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Only method is written, as a key=value pair, and service is not part of the line.
            // For example, method "x" gives event_login method=x.
            log("event_login method=$method")
        }
    }

    override fun onDetach() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_auth_sign_up")
        }
    }

    override fun onRequest(method: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("event_sign_up  method=$method")
        }
    }

    override fun onTrialStart() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_TrialSubscriptionStarted")
        }
    }

    override fun onSelection(selection: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // selection is appended verbatim after one space, so "Settings" yields PR_Main_Menu
            // Settings.
            log("PR_Main_Menu $selection")
        }
    }

    override fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // getMetadata() is called on every event, and its cid is the only item detail in the
            // line.
            log("screen_PR_Issue_Flow ${newspaper.getMetadata().cid}")
        }
    }

    override fun onCollectionOpen(context: Activity, collection: Collection) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Bookmarks ${collection.name}")
        }
    }

    override fun onPageView(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Downloaded")
        }
    }

    override fun onLogout() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Accounts")
        }
    }

    override fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Replica ${newspaper.getMetadata().cid}")
        }
    }

    override fun onArticleShared(context: Activity, article: Article) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // buildSlug() supplies the article identifier. onArticleOpened and onArticleAdded use
            // the same call, so all three lines identify an article the same way.
            log("screen_PR_Comments ${article.buildSlug()}")
        }
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Publication events here log alternateCid, not cid. onItemAction is the only method
            // that writes a Publication's cid.
            log("screen_PR_Listen ${newspaper.alternateCid}")
        }
    }

    override fun onArticleOpened(context: Activity, article: Article) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Article_Text ${article.buildSlug()}")
        }
    }

    /**
     * path is appended verbatim after one space, with nothing added or trimmed.
     */
    override fun onPathOpen(context: Activity, path: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Catalog $path")
        }
    }

    override fun onNewspaperRemoved(item: MyLibraryItem) {
    }

    override fun onLoadEnd() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_All_Payment_Options")
        }
    }

    override fun onPaymentRestore(contentId: String, contentName: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Payment_Restore $contentId $contentName")
        }
    }

    override fun onPriceChanged(totalPrice: Double, currency: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // The price is formatted to two decimals in the default locale. For example, 3.5 with
            // "EUR" gives ecommerce_purchase 3.50 EUR, and 9.999 gives 10.00. In a locale that
            // uses a comma separator, 3.5 becomes 3,50.
            log("ecommerce_purchase ${"%.2f".format(totalPrice)} $currency")
        }
    }

    override fun onSearchTerm(context: Activity, term: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Activated $term")
        }
    }

    override fun onSearchQuery(
        context: Activity,
        term: String,
        contextName: AnalyticsTracker.SearchContext
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // contextName is likewise written through toString, unlike the value fields in
            // onCardAction.
            log("screen_PR_Search $term on $contextName")
        }
    }

    override fun onTypeSearch(context: Activity, type: String, term: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // type comes before term, so onTypeSearch(ctx, "t", "q") logs
            // PR_Search_Dropdown_Clicked t q.
            log("PR_Search_Dropdown_Clicked $type $term")
        }
    }

    override fun onSearchOpened() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_BundleSubscriptionPurchased")
        }
    }

    override fun onSearchClose() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Publication_Tab_Click")
        }
    }

    /**
     * The Boolean is written as true or false, e.g. PR_Search_Publication_Click true.
     * onSearchSave, onSearchResults and onSearchModeChanged follow the same pattern.
     */
    override fun onSearchFilterToggle(opened: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Publication_Click $opened")
        }
    }

    override fun onSearchFilter() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Interest_Tab_Click")
        }
    }

    override fun onSearchSave(opened: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Interest_Click $opened")
        }
    }

    override fun onSearchClear() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_Tab_Click")
        }
    }

    override fun onSearchResults(opened: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_Click $opened")
        }
    }

    override fun onSearchStart() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Publication_SeeAll_Click")
        }
    }

    override fun onSearchOpen() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_SeeAll_Click")
        }
    }

    override fun onSearchHistory() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Interest_SeeAll_Click")
        }
    }

    override fun onSearchSubmit() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_History_Term_Click")
        }
    }

    override fun onSearchReset() {
        // Unlike the methods around it, this one passes the tag as an argument and makes no setTag
        // call. onSearchModeChanged and onSearchEnd work the same way.
        Logger.instance.log("Analytics", "PR_Search_BookSeeAllClick")
    }

    override fun onSearchPage(count: Int, buyOptionsAlreadyShown: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // count and the flag are written in that order with single spaces, so onSearchPage(12,
            // false) logs PR_Search_Article_Loaded 12 false.
            log("PR_Search_Article_Loaded $count $buyOptionsAlreadyShown")
        }
    }

    override fun onSearchModeChanged(opened: Boolean) {
        Logger.instance.log("Analytics", "PR_SearchBookClick $opened")
    }

    override fun onSearchEnd() {
        Logger.instance.log("Analytics", "PR_SearchBookTabClick")
    }

    override fun onSearchCancel() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Results")
        }
    }

    override fun onCopy(copy: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_UI_SubscribeToReadButton $copy")
        }
    }

    override fun onSubscribe() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_PremiumSubscriptionPurchased")
        }
    }

    override fun onBackPressed() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_SourceAndFeed")
        }
    }

    override fun onNewspaperOpened(newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Favorite_Added ${newspaper.alternateCid}")
        }
    }

    override fun onNewspaperUpdated(newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Favorite_Removed ${newspaper.alternateCid}")
        }
    }

    override fun onNewspaperToggled(newspaper: Publication, isEnabled: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // isEnabled follows the content id. Switching the toggle on logs
            // PR_AutoDownload_Switched followed by the alternateCid and true.
            log("PR_AutoDownload_Switched ${newspaper.alternateCid} $isEnabled")
        }
    }

    override fun onSessionEnd() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Threshold_10issuesopen")
        }
    }

    override fun onDownloadStart() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Threshold_10articlesFeed")
        }
    }

    override fun onSettingsOpen() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Threshold_30articlesFeed")
        }
    }

    override fun onRename(from: String, to: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // The text puts from first and then to, so onRename("x", "y") logs PR_Translate x to
            // y.
            log("PR_Translate $from to $to")
        }
    }

    override fun onIssueOpen(
        issueCid: String,
        issueDate: String,
        to: String,
        from: String
    ) {
        // None of the four arguments reach the line; only the fixed name is written.
        // onSyncChanged, onFlowComplete, onFlowChanged, onActionTaken and onConnectivityChanged
        // also drop their arguments. To add detail to any of these, change the message string
        // itself.
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Translated_Issue")
        }
    }

    override fun onSyncChanged(enabled: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translated_On")
        }
    }

    override fun onFlowComplete(
        to: String,
        from: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translation_Pair_Remove")
        }
    }

    override fun onFlowChanged(
        added: Boolean,
        to: String,
        from: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translation_Pair")
        }
    }

    override fun onActionTaken(action: AnalyticsTracker.PermissionStatus) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translation_Pair_PopUp")
        }
    }

    override fun onPermissionResult(permission: String, granted: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // permission comes first and granted second, so a refused request logs
            // PR_Email_Permission followed by the permission string and false.
            log("PR_Email_Permission $permission $granted")
        }
    }

    override fun onConnectivityChanged(check: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Account_Delete")
        }
    }

    override fun onContentShared(content: AnalyticsTracker.ContentType, title: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // title is appended verbatim after content, with one space between them.
            log("PR_Shared $content $title")
        }
    }

    override fun onCardAction(
        card: AnalyticsTracker.CardType,
        action: AnalyticsTracker.DialogAction,
        context: AnalyticsTracker.HomeTab
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Each of the three arguments adds its value property, not its toString. They appear
            // in card, action, tab order, separated by single spaces.
            log("PR_Banner ${card.value} ${action.value} ${context.value}")
        }
    }

    override fun onNewspaperAction(context: Activity, newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Issue_Order ${newspaper.alternateCid}")
        }
    }

    override fun onLoadStart() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("event_PR_Signup_Form")
        }
    }

    override fun onHomeOpen() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("event_PR_Signin_Form")
        }
    }

    override fun onProgress(selectedDateMonthsFromToday: Int) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // The Int is written as age=N, so 3 months gives PR_Issue_Date_Changed age=3. A
            // negative count is written as it is, e.g. age=-2.
            log("PR_Issue_Date_Changed age=$selectedDateMonthsFromToday")
        }
    }

    override fun onSelfPubTitle(listPosition: Int, title: String) {
        // currentStatus is read on each call, so the ids match the hotspot state at the moment of
        // the tap. A null or empty hotspotId becomes "0": both null and "" give hotspotId=0, while
        // "A1" is kept as is. industry follows the same rule just below.
        val hotpointId = if (mirovikController.currentStatus.hotspotId.isNullOrEmpty())
            "0"
        else
            mirovikController.currentStatus.hotspotId
        val industry = if (mirovikController.currentStatus.industry.isNullOrEmpty())
            "0"
        else
            mirovikController.currentStatus.industry

        Logger.instance.apply {
            setTag(analyticsTag)
            // Fields here are separated by ", " rather than single spaces, and the message ends
            // with a space after the industry value. Keep the text exact if these lines are
            // parsed.
            log(
                "PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$listPosition, " +
                        "hotspotId=$hotpointId, industry=$industry "
            )
        }
    }

    override fun onSelfpubEvent(activity: Activity, listPosition: Int, title: String) {
        // Same fallback as onSelfPubTitle: null or empty values become "0". Keep the two
        // methods in step, because the Carousel and WelcomeMessage lines are expected to share one
        // field layout.
        val hotpointId = if (mirovikController.currentStatus.hotspotId.isNullOrEmpty())
            "0"
        else
            mirovikController.currentStatus.hotspotId
        val industry = if (mirovikController.currentStatus.industry.isNullOrEmpty())
            "0"
        else
            mirovikController.currentStatus.industry

        Logger.instance.apply {
            setTag(analyticsTag)
            log(
                "PR_SponsorPDF_tap_Carousel for $title, listPosition=$listPosition, " +
                        "hotspotId=$hotpointId, industry=$industry "
            )
        }
    }

    override fun onPurchaseStart(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_free_trial")
        }
    }

    override fun onSubscribeClick(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_expired_free_trial")
        }
    }

    override fun onArticleAdded(article: Article) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // The text always says added, and article.buildSlug() is its only variable part.
            log("PR_Bookmark_Changed added for ${article.buildSlug()}")
        }
    }

    override fun onRefresh() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_SingleIssuePurchased")
        }
    }

    override fun onSectionOpened(section: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Settings $section")
        }
    }

    override fun onItemOpened(item: MyLibraryItem?) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // item may be null. The line never reads it, so null and non-null calls log the same
            // text.
            log("onItemOpened")
        }
    }

    override fun onNewspaperSelected(item: MyLibraryItem?) {

    }

    override fun onPageStart(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_explore_publication_details")
        }
    }

    override fun onDestroy(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_explore_supplement_screen")
        }
    }

    override fun onArticleNavigated(
        navigationType: String,
        direction: String,
        article: Article,
        setA2: Article?,
        expect: Boolean
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Only navigationType and direction are logged; article, setA2 and expect are not
            // read.
            log("storiesNavigation $navigationType $direction")
        }
    }

    override fun onItemAction(item: AnalyticsTracker.PurchaseItem, content: Publication?) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Each nullable content field has its own placeholder. With content null, the tail
            // reads <NO CONTENT_ID> <NO CONTENT_NAME> <NO CONTENT_CATEGORY>. With content present
            // but type null, only the last field becomes <NO CONTENT_CATEGORY>. price and value
            // use the same two-decimal default-locale format as onPriceChanged, so price 1.5 gives
            // 1.50, while quantity is written as it is.
            log(
                "add_to_cart ${item.itemId} ${item.itemName}" +
                        " ${item.itemCategory.value}" +
                        " ${"%.2f".format(item.price)}" +
                        " ${item.currency}" +
                        " ${item.quantity}" +
                        " ${"%.2f".format(item.value)}" +
                        " ${content?.cid ?: "<NO CONTENT_ID>"}" +
                        " ${content?.alternateCid ?: "<NO CONTENT_NAME>"}" +
                        " ${content?.type?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
            )
        }
    }
}
