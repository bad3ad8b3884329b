/*
 * Fans analytics events out to a list of trackers built from the set given at construction and
 * extended later by addTracker. Each override walks that list in order and calls the same method
 * on each tracker with the same arguments. The search, self-publishing and books events first
 * narrow the list with filterIsInstance, so trackers lacking that interface never see them. The
 * alias methods, including saveArticle, saveRecentIssue and recordArticleView, only rename,
 * convert or drop arguments, or skip the call, before reaching one of these overrides. The only
 * state is the tracker list and three flags that this class stores but never reads.
 */
package analytics

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import issue.layout.AnalyticsEvent
import issue.layout.Article
import app.consumers.MyLibraryItem

/**
 * Forwards every analytics event to all registered trackers. Search, self-publishing and books
 * events only go to the trackers that implement the matching interface.
 */
class CompositeAnalyticsTracker(registeredTrackers: Set<AnalyticsTracker>) :
    AnalyticsTracker, SelfPubAnalyticsTracker, SearchAnalyticsTracker, BooksAnalyticsTracker {
    @JvmField
    val trackers = arrayListOf<AnalyticsTracker>().apply {
        addAll(registeredTrackers)
    }

    /** Switched on once a publication cover has been shown. */
    var isEnabled = false

    /** Whether a book / an interest was opened from the search results. */
    var isBookClickedInSearch = false
        /**
         * Writes go only through setSearchBookClicked, so outside code cannot assign the flag
         * directly; nothing in this class reads it.
         */
        private set
    /**
     * Follows the same pattern as the book flag and changes only through setSearchInterestClicked.
     */
    var isInterestClickedInSearch = false
        private set

    /**
     * Both setters only store the flag; neither sends an event to any tracker.
     */
    fun setSearchBookClicked(clicked: Boolean) { isBookClickedInSearch = clicked }
    fun setSearchInterestClicked(clicked: Boolean) { isInterestClickedInSearch = clicked }

    /** Hands the host activity to every tracker, as its creation. */
    fun attachActivity(activity: Activity) {
        // Does the same as onCreate and onIntroShown: every tracker gets onCreate with this
        // activity.
        trackers.forEach { it.onCreate(activity) }
    }

    /** A named user action (e.g. "subscribe_to_read"), handed to every tracker as a content event. */
    fun saveAction(action: String) {
        // The action string is passed as both content id and content name, so trackers cannot tell
        // them apart for these events; for "subscribe_to_read" both arguments are
        // "subscribe_to_read".
        trackers.forEach { it.onContentEvent(action, action) }
    }

    /**
     * Like every override here, the loop stops at the first tracker that throws, so trackers later
     * in the list miss the event.
     */
    override fun onFreeTrialExpired(activity: Activity) {
        trackers.forEach { it.onFreeTrialExpired(activity) }
    }

    override fun onFreeTrialActive(activity: Activity) {
        trackers.forEach { it.onFreeTrialActive(activity) }
    }

    override fun onAppStart() {
        trackers.forEach { it.onAppStart() }
    }

    /** The reader's names for three events: an article saved to a collection, an issue opened again, an article viewed. */
    fun saveArticle(article: Article) = onArticleAdded(article)

    fun saveRecentIssue(activity: Activity, newspaper: Publication) = onNewspaperSaved(activity, newspaper)

    /**
     * A null activity drops the view without any call, because onArticleOpened takes a non-null
     * activity; no tracker hears of it.
     */
    fun recordArticleView(activity: Activity?, article: Article) {
        if (activity != null) onArticleOpened(activity, article)
    }

    /** The first start after install, once per install. */
    override fun onFirstRun() {
        trackers.forEach { it.onFirstRun() }
    }

    override fun onCardAction(card: AnalyticsTracker.CardType, action: AnalyticsTracker.DialogAction, context: AnalyticsTracker.HomeTab) {
        trackers.forEach { it.onCardAction(card, action, context) }
    }

    override fun onSessionEnd() {
        trackers.forEach { it.onSessionEnd() }
    }

    /**
     * Unlike onSearchOpen, this event goes to every tracker, not only to SearchAnalyticsTracker
     * implementations.
     */
    override fun onSearchOpened() {
        trackers.forEach { it.onSearchOpened() }
    }

    // Issue events are not forwarded to any tracker.
    fun logIssueEvent(type: AnalyticsEvent.IssueType, action: String, issueDate: String, issueSlug: String, pageNumber: String) {}

    override fun onConnectivityChanged(connected: Boolean) {
        trackers.forEach { it.onConnectivityChanged(connected) }
    }

    override fun onSyncChanged(synced: Boolean) {
        trackers.forEach { it.onSyncChanged(synced) }
    }

    override fun onFlowComplete(to: String, from: String, flowType: AnalyticsTracker.FlowType) {
        trackers.forEach { it.onFlowComplete(to, from, flowType) }
    }

    override fun onLoadStart() {
        trackers.forEach { it.onLoadStart() }
    }

    override fun onActionTaken(action: AnalyticsTracker.PermissionStatus) {
        trackers.forEach { it.onActionTaken(action) }
    }

    override fun onLogout() {
        trackers.forEach { it.onLogout() }
    }

    override fun onSearchQuery(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext) {
        trackers.forEach { it.onSearchQuery(context, term, contextName) }
    }

    override fun onSubscribe() {
        trackers.forEach { it.onSubscribe() }
    }

    override fun onLoadEnd() {
        trackers.forEach { it.onLoadEnd() }
    }

    override fun onDownloadStart() {
        trackers.forEach { it.onDownloadStart() }
    }

    override fun onRefresh() {
        trackers.forEach { it.onRefresh() }
    }

    /**
     * filterIsInstance builds a new list on each call, holding only trackers that also implement
     * BooksAnalyticsTracker; with none registered, the call does nothing.
     */
    override fun onBooksEvent() {
        trackers.filterIsInstance<BooksAnalyticsTracker>().forEach { it.onBooksEvent() }
    }

    /**
     * Sent to all trackers because onSearchTerm is called through the base AnalyticsTracker type,
     * not through the search interface.
     */
    override fun onSearchTerm(context: Activity, term: String) {
        trackers.forEach { it.onSearchTerm(context, term) }
    }

    /**
     * A null newspaper is passed on as is, so each tracker must accept it.
     */
    override fun onItemAction(item: AnalyticsTracker.PurchaseItem, newspaper: Publication?) {
        trackers.forEach { it.onItemAction(item, newspaper) }
    }

    override fun onNewspaperOpened(newspaper: Publication) {
        trackers.forEach { it.onNewspaperOpened(newspaper) }
    }

    override fun onPriceChanged(price: Double, currency: String) {
        trackers.forEach { it.onPriceChanged(price, currency) }
    }

    override fun onTypeSearch(context: Activity, type: String, term: String) {
        trackers.forEach { it.onTypeSearch(context, type, term) }
    }

    override fun onPathOpen(context: Activity, path: String) {
        trackers.forEach { it.onPathOpen(context, path) }
    }

    override fun onPageStart(context: Activity) {
        trackers.forEach { it.onPageStart(context) }
    }

    override fun onIssueOpen(issueCid: String, issueDate: String, to: String, from: String) {
        trackers.forEach { it.onIssueOpen(issueCid, issueDate, to, from) }
    }

    override fun onPageView(context: Activity) {
        trackers.forEach { it.onPageView(context) }
    }

    override fun onPermissionResult(permission: String, granted: Boolean) {
        trackers.forEach { it.onPermissionResult(permission, granted) }
    }

    override fun onNewspaperAction(context: Activity, newspaper: Publication) {
        trackers.forEach { it.onNewspaperAction(context, newspaper) }
    }

    override fun onNewspaperShared(context: Activity, newspaper: MyLibraryItem) {
        trackers.forEach { it.onNewspaperShared(context, newspaper) }
    }

    override fun onNewspaperToggled(newspaper: Publication, toggled: Boolean) {
        trackers.forEach { it.onNewspaperToggled(newspaper, toggled) }
    }

    /**
     * Also reached from recordArticleView after its null check, and from trackArticleView.
     */
    override fun onArticleOpened(context: Activity, article: Article) {
        trackers.forEach { it.onArticleOpened(context, article) }
    }

    override fun onArticleShared(context: Activity, article: Article) {
        trackers.forEach { it.onArticleShared(context, article) }
    }

    override fun onArticleNavigated(navigationType: String, direction: String, article: Article, target: Article?, isSwipe: Boolean) {
        trackers.forEach { it.onArticleNavigated(navigationType, direction, article, target, isSwipe) }
    }

    /**
     * saveAction routes here with one string in both positions.
     */
    override fun onContentEvent(contentId: String, contentName: String) {
        trackers.forEach { it.onContentEvent(contentId, contentName) }
    }

    override fun onSelection(selection: String) {
        trackers.forEach { it.onSelection(selection) }
    }

    /**
     * saveArticle lands here too, so trackers see saved articles only through onArticleAdded.
     */
    override fun onArticleAdded(article: Article) {
        trackers.forEach { it.onArticleAdded(article) }
    }

    override fun onServiceCall(method: String, service: Service) {
        trackers.forEach { it.onServiceCall(method, service) }
    }

    /**
     * Search events filtered this way reach only SearchAnalyticsTracker implementations; a plain
     * AnalyticsTracker added through addTracker never receives them.
     */
    override fun onSearchReset() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchReset() }
    }

    override fun onSearchEnd() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchEnd() }
    }

    /**
     * Returns the result of ArrayList.add, which is always true, even when the tracker is already
     * in the list. Adding a tracker from inside a tracker callback changes the list while forEach
     * iterates over it, and forEach then throws ConcurrentModificationException.
     */
    fun addTracker(tracker: AnalyticsTracker): Boolean {
        return trackers.add(tracker)
    }

    override fun onSettingsOpen() {
        trackers.forEach { it.onSettingsOpen() }
    }

    override fun onSubscribeClick(context: Activity) {
        trackers.forEach { it.onSubscribeClick(context) }
    }

    override fun onRequest(method: String) {
        trackers.forEach { it.onRequest(method) }
    }

    override fun onStart(context: Activity) {
        trackers.forEach { it.onStart(context) }
    }

    override fun onResume(context: Activity) {
        trackers.forEach { it.onResume(context) }
    }

    override fun onNewspaperUpdated(newspaper: Publication) {
        trackers.forEach { it.onNewspaperUpdated(newspaper) }
    }

    override fun onCopy(copy: String) {
        trackers.forEach { it.onCopy(copy) }
    }

    override fun onNewspaperRemoved(newspaper: MyLibraryItem) {
        // A null item in onItemOpened and onNewspaperSelected, and a null target in
        // onArticleNavigated, are forwarded as is; each tracker must accept them.
        trackers.forEach { it.onNewspaperRemoved(newspaper) }
    }

    override fun onItemDownloaded(item: MyLibraryItem) {
        trackers.forEach { it.onItemDownloaded(item) }
    }

    override fun onPause(context: Activity) {
        trackers.forEach { it.onPause(context) }
    }

    override fun onSearchFilter() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchFilter() }
    }

    override fun onSearchCancel() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchCancel() }
    }

    override fun onDetach() {
        trackers.forEach { it.onDetach() }
    }

    /**
     * The integer is forwarded without any range check; trackIssueSelected also routes a month
     * count here.
     */
    override fun onProgress(progress: Int) {
        trackers.forEach { it.onProgress(progress) }
    }

    override fun onNewspaperSaved(context: Activity, newspaper: Publication) {
        trackers.forEach { it.onNewspaperSaved(context, newspaper) }
    }

    override fun onLogin(context: Activity) {
        trackers.forEach { it.onLogin(context) }
    }

    override fun onCollectionOpen(context: Activity, collection: Collection) {
        trackers.forEach { it.onCollectionOpen(context, collection) }
    }

    override fun onHomeOpen() {
        trackers.forEach { it.onHomeOpen() }
    }

    override fun onContentShared(content: AnalyticsTracker.ContentType, title: String) {
        trackers.forEach { it.onContentShared(content, title) }
    }

    override fun onSearchFilterToggle(visible: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchFilterToggle(visible) }
    }

    override fun onTrialStart() {
        trackers.forEach { it.onTrialStart() }
    }

    override fun onSearchSubmit() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchSubmit() }
    }

    override fun onSearchSave(saved: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchSave(saved) }
    }

    override fun onFlowChanged(toggled: Boolean, to: String, from: String, flowType: AnalyticsTracker.FlowType) {
        trackers.forEach { it.onFlowChanged(toggled, to, from, flowType) }
    }

    /**
     * page also receives the article count from logArticleCount, after it is cut to an Int.
     */
    override fun onSearchPage(page: Int, visible: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchPage(page, visible) }
    }

    override fun onCatalogOpen(context: Activity, newspaper: MyLibraryItem) {
        trackers.forEach { it.onCatalogOpen(context, newspaper) }
    }

    override fun onNewspaperSelected(newspaper: MyLibraryItem?) {
        trackers.forEach { it.onNewspaperSelected(newspaper) }
    }

    override fun onPurchaseStart(context: Activity) {
        trackers.forEach { it.onPurchaseStart(context) }
    }

    override fun onSearchOpen() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchOpen() }
    }

    override fun onSearchClear() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchClear() }
    }

    override fun onBackPressed() {
        trackers.forEach { it.onBackPressed() }
    }

    /**
     * attachActivity and onIntroShown make this same call.
     */
    override fun onCreate(context: Activity) {
        trackers.forEach { it.onCreate(context) }
    }

    override fun onSearchStart() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchStart() }
    }

    override fun onSearchClose() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchClose() }
    }

    override fun onSectionOpened(section: String) {
        trackers.forEach { it.onSectionOpened(section) }
    }

    override fun onSearchHistory() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchHistory() }
    }

    override fun onSearchResults(empty: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchResults(empty) }
    }

    override fun onSearchModeChanged(enabled: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.onSearchModeChanged(enabled) }
    }

    override fun onStop() {
        trackers.forEach { it.onStop() }
    }

    /**
     * Self-publishing events reach only SelfPubAnalyticsTracker implementations; onSelfPubEvent at
     * the end differs from this name only in letter case and forwards here.
     */
    override fun onSelfpubEvent(activity: Activity, id: Int, title: String) {
        trackers.filterIsInstance<SelfPubAnalyticsTracker>().forEach { it.onSelfpubEvent(activity, id, title) }
    }

    override fun onSelfPubTitle(id: Int, title: String) {
        trackers.filterIsInstance<SelfPubAnalyticsTracker>().forEach { it.onSelfPubTitle(id, title) }
    }

    override fun onRename(from: String, to: String) {
        trackers.forEach { it.onRename(from, to) }
    }

    /**
     * A null item is forwarded unchanged; trackPageChanged also lands here.
     */
    override fun onItemOpened(item: MyLibraryItem?) {
        trackers.forEach { it.onItemOpened(item) }
    }

    override fun onDestroy(context: Activity) {
        trackers.forEach { it.onDestroy(context) }
    }

    /*
     * Other names callers use for the events above; each hands its arguments to that event.
     */
    fun trackTranslation(from: String, to: String) = onRename(from, to)
    fun trackScreen() = onDetach()
    /**
     * With false, nothing is sent; with true, every tracker gets onRefresh.
     */
    fun setRefreshRequired(required: Boolean) { if (required) onRefresh() }
    fun trackRegistrationView() = onLoadStart()
    fun logShare(content: AnalyticsTracker.ContentType, title: String) = onContentShared(content, title)
    /**
     * Maps the two enums by constant name, so a source named X becomes ContentType.X. If
     * ContentType has no constant with that name, valueOf throws IllegalArgumentException before
     * any tracker is called.
     */
    fun reportShare(source: AnalyticsTracker.ShareSource, title: String) =
        onContentShared(AnalyticsTracker.ContentType.valueOf(source.name), title)
    fun trackArticleView(context: Activity, article: Article) = onArticleOpened(context, article)
    fun trackTenIssueOpens() = onSessionEnd()
    fun trackIssueOpen(context: Activity, item: MyLibraryItem) = onNewspaperShared(context, item)
    fun trackPageChanged(item: MyLibraryItem?) = onItemOpened(item)
    fun trackMonthlySubscriptionPurchase() = onSubscribe()
    /**
     * Trackers receive this as onSearchOpened, so a subscription purchase and that event reach
     * them as the same call.
     */
    fun trackSubscriptionPurchase() = onSearchOpened()
    fun trackSinglePurchase() = onRefresh()
    fun trackPurchase() = onRefresh()
    /**
     * The name and price are ignored. trackSinglePurchase, trackPurchase and this method all end
     * in onRefresh, so trackers get no purchase details.
     */
    fun onProductPurchased(name: String?, price: String?) = trackPurchase()
    fun onTrialStarted() = onTrialStart()
    /**
     * Reaches only BooksAnalyticsTracker implementations, because onBooksEvent filters the list.
     */
    fun onDownloadingLimitReached() = onBooksEvent()
    fun onIntroShown(context: Activity) = onCreate(context)
    /**
     * Settings and email consent both reach trackers as permission results, with the name as the
     * permission string and the flag as granted.
     */
    fun trackSetting(name: String, enabled: Boolean) = onPermissionResult(name, enabled)
    fun reportEmailConsent(name: String, granted: Boolean) = onPermissionResult(name, granted)
    fun trackAutoDownload(newspaper: Publication, enabled: Boolean) = onNewspaperToggled(newspaper, enabled)
    fun trackOrderAction(copy: String) = onCopy(copy)
    /**
     * The month offset travels as a progress value; for example, 3 months from today becomes
     * onProgress(3).
     */
    fun trackIssueSelected(monthsFromToday: Int) = onProgress(monthsFromToday)
    /**
     * toInt keeps only the low 32 bits of the Long, so 5000000000 becomes 705032704. The count
     * arrives as the page number and buyOptionsShown as visible, and it reaches only search
     * trackers.
     */
    fun logArticleCount(count: Long, buyOptionsShown: Boolean) = onSearchPage(count.toInt(), buyOptionsShown)
    fun trackLogin(method: String, service: Service) = onServiceCall(method, service)
    /**
     * Both this name and onSelfpubEvent reach only SelfPubAnalyticsTracker implementations, with
     * the same arguments.
     */
    fun onSelfPubEvent(activity: Activity, id: Int, title: String) = onSelfpubEvent(activity, id, title)
}
