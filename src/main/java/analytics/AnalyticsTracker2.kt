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
 * sending it to a remote service. Events with no body here (trackItemShown, trackReplicaNoop) are
 * dropped on purpose, so callers can invoke every tracker method without checks.
 */
class AnalyticsTracker2(@JvmField val mirovikController: HotspotManager) :
    AnalyticsTracker, ScreenTracker, CartTracker {

    @JvmField
    val analyticsTag = "Analytics"

    override fun trackNothing() {
        // DO NOTHING
    }

    override fun trackAppOpened() {
        // Every event sets the tag before logging because Logger.instance is shared. Another
        // caller may have changed its tag in the meantime, and skipping setTag would file the
        // event under whatever tag was set last.
        Logger.instance.apply {
            setTag(analyticsTag)
            log("app_opened")
        }
    }

    override fun trackSplashScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_splash")
        }
    }

    override fun trackLatestIssuesScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_home_latest_issues")
        }
    }

    override fun trackHomeLatestNews(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_home_latest_news")
        }
    }

    override fun trackWelcomeScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_welcome")
        }
    }

    override fun trackSignInScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_auth_sign_in")
        }
    }

    override fun trackLogin(method: String, service: Service) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("event_login method=$method")
        }
    }

    override fun trackSignUpScreen() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_auth_sign_up")
        }
    }

    override fun trackSignUp(method: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // There are two spaces before "method=", unlike event_login. An exact-match parser has
            // to keep this spacing.
            log("event_sign_up  method=$method")
        }
    }

    override fun trackTrialSubscriptionStarted() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_TrialSubscriptionStarted")
        }
    }

    override fun trackMainMenuSelection(selection: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Main_Menu $selection")
        }
    }

    /**
     * The cid comes from the item's metadata. Publication-based screens use alternateCid instead,
     * so ids in these two families of events may not match.
     */
    override fun trackIssueFlowScreen(context: Activity, newspaper: MyLibraryItem) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Issue_Flow ${newspaper.metadata.cid()}")
        }
    }

    override fun trackBookmarksScreen(context: Activity, collection: Collection) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Bookmarks ${collection.name}")
        }
    }

    override fun trackDownloadedScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Downloaded")
        }
    }

    override fun trackAccountsScreen() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Accounts")
        }
    }

    override fun trackReplicaScreen(context: Activity, newspaper: MyLibraryItem) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Replica ${newspaper.metadata.cid()}")
        }
    }

    override fun trackCommentsScreen(context: Activity, article: Article) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // The article is identified by buildSlug(), which is the same key used by the
            // comments, article-text and bookmark events, so those lines can be joined on it.
            log("screen_PR_Comments ${article.buildSlug()}")
        }
    }

    override fun trackListenScreen(context: Activity, newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Listen ${newspaper.alternateCid}")
        }
    }

    override fun trackArticleTextScreen(context: Activity, article: Article) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Article_Text ${article.buildSlug()}")
        }
    }

    override fun trackCatalogScreen(context: Activity, path: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Catalog $path")
        }
    }

    /**
     * Left empty on purpose: items shown are not logged, and calls to this method have no effect.
     */
    override fun trackItemShown(item: MyLibraryItem) {
    }

    override fun trackPaymentOptionsScreen() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_All_Payment_Options")
        }
    }

    override fun trackPaymentRestore(contentId: String, contentName: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Payment_Restore $contentId $contentName")
        }
    }

    override fun onPriceChanged(totalPrice: Double, currency: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Formats the price with two decimals, so 9.5 logs as "9.50" and 12.345 as "12.35"
            // (rounding half-even on the double). The decimal separator follows the default
            // locale, so a comma may appear where a dot is expected.
            log("ecommerce_purchase ${"%.2f".format(totalPrice)} $currency")
        }
    }

    override fun trackSearchActivated(context: Activity, term: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Activated $term")
        }
    }

    override fun trackSearchScreen(
        context: Activity,
        term: String,
        contextName: AnalyticsTracker.SearchContext
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // contextName is likewise written through toString, unlike the value fields in
            // trackPromoCardAction.
            log("screen_PR_Search $term on $contextName")
        }
    }

    override fun trackSearchDropdownClicked(context: Activity, type: String, term: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Dropdown_Clicked $type $term")
        }
    }

    /**
     * Despite its name, this logs "PR_BundleSubscriptionPurchased". Anything counting search
     * openings or bundle purchases from this log needs to know both come from this line.
     */
    override fun onSearchOpened() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_BundleSubscriptionPurchased")
        }
    }

    override fun trackSearchPublicationTab() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Publication_Tab_Click")
        }
    }

    override fun trackSearchPublicationClick(opened: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Publication_Click $opened")
        }
    }

    override fun trackSearchInterestTab() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Interest_Tab_Click")
        }
    }

    override fun trackSearchInterestClick(opened: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Interest_Click $opened")
        }
    }

    override fun trackSearchArticleTabClick() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_Tab_Click")
        }
    }

    override fun trackSearchArticleClick(opened: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_Click $opened")
        }
    }

    override fun trackSearchPublicationSeeAll() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Publication_SeeAll_Click")
        }
    }

    override fun trackSearchArticleSeeAll() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_SeeAll_Click")
        }
    }

    override fun trackSearchInterestSeeAll() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Interest_SeeAll_Click")
        }
    }

    override fun trackSearchHistoryTermClick() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_History_Term_Click")
        }
    }

    override fun trackSearchBookSeeAll() {
        // Uses the two-argument log with a literal "Analytics" tag instead of
        // setTag(analyticsTag). The result matches only while analyticsTag stays "Analytics"; if
        // that field changes, these three Book events no longer follow it.
        Logger.instance.log("Analytics", "PR_Search_BookSeeAllClick")
    }

    override fun trackSearchArticleLoaded(count: Int, buyOptionsAlreadyShown: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Article_Loaded $count $buyOptionsAlreadyShown")
        }
    }

    override fun trackSearchBookClick(opened: Boolean) {
        Logger.instance.log("Analytics", "PR_SearchBookClick $opened")
    }

    override fun trackSearchBookTabClick() {
        Logger.instance.log("Analytics", "PR_SearchBookTabClick")
    }

    override fun trackSearchResults() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Search_Results")
        }
    }

    override fun trackSubscribeToReadButton(copy: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_UI_SubscribeToReadButton $copy")
        }
    }

    override fun trackPremiumPurchased() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_PremiumSubscriptionPurchased")
        }
    }

    override fun trackSourceAndFeed() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_SourceAndFeed")
        }
    }

    override fun trackFavoriteAdded(newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Favorite_Added ${newspaper.alternateCid}")
        }
    }

    override fun trackFavoriteRemoved(newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Favorite_Removed ${newspaper.alternateCid}")
        }
    }

    override fun trackAutoDownloadSwitched(newspaper: Publication, isEnabled: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_AutoDownload_Switched ${newspaper.alternateCid} $isEnabled")
        }
    }

    override fun trackThreshold10Issues() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Threshold_10issuesopen")
        }
    }

    override fun trackThreshold10Articles() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Threshold_10articlesFeed")
        }
    }

    override fun trackThreshold30Articles() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Threshold_30articlesFeed")
        }
    }

    override fun trackTranslate(from: String, to: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Translate $from to $to")
        }
    }

    /**
     * Only the event name is logged. The issue id, date and language pair are taken but not
     * written, so these lines can't be told apart from one another.
     */
    override fun trackTranslatedIssue(
        issueCid: String,
        issueDate: String,
        to: String,
        from: String
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Translated_Issue")
        }
    }

    /**
     * The enabled flag is not written, so switching on and switching off produce the same line.
     * The same holds for the added flag and flow type of the pair events and for the action of the
     * pop-up event.
     */
    override fun trackAutoTranslatedOn(enabled: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translated_On")
        }
    }

    override fun trackAutoTranslationPairRemove(
        to: String,
        from: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translation_Pair_Remove")
        }
    }

    override fun trackAutoTranslationPair(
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

    override fun trackAutoTranslationPopUp(action: AnalyticsTracker.PermissionStatus) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Auto_Translation_Pair_PopUp")
        }
    }

    override fun trackEmailPermission(permission: String, granted: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Email_Permission $permission $granted")
        }
    }

    /**
     * The check flag is not included in the output.
     */
    override fun trackAccountDelete(check: Boolean) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Account_Delete")
        }
    }

    override fun trackShared(content: AnalyticsTracker.ContentType, title: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Here the ContentType enum is written through its toString, which by default is the
            // constant's name, so renaming the constant changes the log text.
            log("PR_Shared $content $title")
        }
    }

    override fun trackPromoCardAction(
        card: AnalyticsTracker.CardType,
        action: AnalyticsTracker.DialogAction,
        context: AnalyticsTracker.HomeTab
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            // Uses each enum's value rather than its name, so renaming an enum constant leaves the
            // logged text unchanged.
            log("PR_Banner ${card.value} ${action.value} ${context.value}")
        }
    }

    override fun trackIssueOrderScreen(context: Activity, newspaper: Publication) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Issue_Order ${newspaper.alternateCid}")
        }
    }

    override fun trackSignUpForm() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("event_PR_Signup_Form")
        }
    }

    override fun trackSignInForm() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("event_PR_Signin_Form")
        }
    }

    /**
     * Logs how old the chosen issue is, in months relative to today, as age=N. A future date may
     * give a negative N.
     */
    override fun trackIssueDateChanged(selectedDateMonthsFromToday: Int) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Issue_Date_Changed age=$selectedDateMonthsFromToday")
        }
    }

    override fun trackWelcomeMessageTap(listPosition: Int, title: String) {
        // Blank or null hotspot id and industry are both logged as "0", so the line always has the
        // same fields and a parser never meets an empty value after "hotspotId=". A real id of "0"
        // can't be told apart from a missing one.
        val hotpointId = if (mirovikController.currentStatus.hotspotId.isNullOrEmpty())
            "0"
        else
            mirovikController.currentStatus.hotspotId
        val industry = if (mirovikController.currentStatus.industry.isNullOrEmpty())
            "0"
        else
            mirovikController.currentStatus.industry

        // The message ends with a trailing space after industry; a parser that splits on ", " or
        // matches the whole line must allow for it.
        Logger.instance.apply {
            setTag(analyticsTag)
            log(
                "PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$listPosition, " +
                        "hotspotId=$hotpointId, industry=$industry "
            )
        }
    }

    override fun trackSponsorCarouselTap(activity: Activity, listPosition: Int, title: String) {
        // Same fallback as trackWelcomeMessageTap: null or empty values become "0". Keep the two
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

    override fun trackFreeTrialScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_free_trial")
        }
    }

    override fun trackExpiredTrialScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_expired_free_trial")
        }
    }

    override fun trackBookmarkAdded(article: Article) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_Bookmark_Changed added for ${article.buildSlug()}")
        }
    }

    override fun trackSingleIssuePurchased() {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("PR_SingleIssuePurchased")
        }
    }

    override fun trackSettingsScreen(section: String) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_PR_Settings $section")
        }
    }

    /**
     * The item may be null, and it is not logged, so a null item is safe here and every replica
     * page gives an identical line.
     */
    override fun trackReplicaPage(item: MyLibraryItem?) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("trackReplicaPage")
        }
    }

    override fun trackReplicaNoop(item: MyLibraryItem?) {

    }

    override fun trackExplorePublicationDetailsScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_explore_publication_details")
        }
    }

    override fun trackExploreSupplementScreen(context: Activity) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("screen_explore_supplement_screen")
        }
    }

    /**
     * Only the navigation type and direction are recorded. The articles and the expect flag do not
     * appear in the output.
     */
    override fun trackStoriesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        setA2: Article?,
        expect: Boolean
    ) {
        Logger.instance.apply {
            setTag(analyticsTag)
            log("storiesNavigation $navigationType $direction")
        }
    }

    /**
     * Writes one space-separated line. Missing content shows as angle-bracket placeholders, so the
     * field count stays fixed when content is null. Because itemName and the other free-text
     * fields are not quoted, a value that contains a space moves every later field along by one.
     */
    override fun trackAddToCart(item: AnalyticsTracker.PurchaseItem, content: Publication?) {
        Logger.instance.apply {
            setTag(analyticsTag)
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
