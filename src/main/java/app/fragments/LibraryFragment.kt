/*
 * Shows the user's library as a grid: a downloaded-issues header, optional ad rows, a row driven
 * by the library view model, then a bookmarks header followed by article rows from a cached
 * collection provider. onAttach takes the view model and ad view factory from the component
 * holder, and onCreateView uses them to inflate the layout, build the list through
 * setupRecyclerView, add fixed banners and listen for article events. setupRecyclerView keeps its
 * view-model subscriptions in `disposables`, and onViewCreated rebuilds the list when the
 * service's updated time changed or `needsReload` was set. Article events and read-later toggles
 * end in refreshArticle, which maps an article to its adapter row.
 */
package app.fragments

import app.ads.AdViewFactory
import ads.AdConfig
import ads.AdPosition
import ads.Placement
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import issue.layout.Article
import app.newspaper.ui.ServiceLocator
import app.seltanix.collections.BookmarksAdapter
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import device.DeviceUtils
import app.di.AppInitializer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.feed.items.LoadingItem
import app.feed.items.ViewModelItem
import app.library2.MyLibraryViewModel
import on.EventBus
import search.SearchResultItem as ViewTypeHolder
import app.feed.rows.AdFeedItem
import app.feed.rows.ArticleFeedItem
import app.feed.rows.TypedFeedItem
import app.feed.rows.TypedFeedItem.FeedItemType
import app.viewer.BaseFragment
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.pelridor.ArticleListener
import app.pelridor.HomeActionListener
import app.articles.ModeFactory
import app.navigation.NavigationBarController
import app.preview.ArticlePreviewLayoutManager
import app.feed.CachedCollectionProvider
import app.feed.FeedSource
import providers.ProviderFactory
import app.article.Comment
import app.article.IssuePages
import app.article.isReadLaterEnabled
import app.article.toggleReadLater
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.seltanix.article.ArticleSource2
import app.ui.SpanSizeFactory
import ui.LayoutUtils
import app.events.ArticleEvent
import app.feed.adapter.ParallaxViewHolder
import app.feed.adapter.SectionHeaderViewHolder
import app.articles.SectionViewHolder
import app.ui.clearItemDecorations
import app.ui.PageName
import java.util.Date
import java.util.LinkedList
import java.util.Objects

class LibraryFragment : BaseFragment(), HomeActionListener {

    /**
     * Assigned in onAttach and read in onCreateView to build the top and bottom banner views.
     */
    lateinit var advertisementViewBuilder: AdViewFactory

    /**
     * Assigned in onAttach, then bound to the toolbar actions and handed to every adapter built in
     * setupRecyclerView.
     */
    lateinit var viewModel: MyLibraryViewModel
    /**
     * Null until the first setupRecyclerView call, and replaced on each call with reloadRows set.
     */
    var adapter: LibraryAdapter? = null
    /**
     * Set from the phone-layout check in onCreateView before the list is built, and passed to the
     * adapter as isTopFeed and to the span lookup.
     */
    var hasAccess: Boolean = false
    /**
     * Set when an article event arrives while the fragment is not added, or after the downloaded
     * section action; onViewCreated clears it and rebuilds the list.
     */
    var needsReload: Boolean = false
    /**
     * Holds the service's updated time as last seen, so onViewCreated can detect a changed service
     * by comparison.
     */
    var lastServiceId: Long? = null
    /**
     * Shared by the adapter and openArticle; the `as` cast throws ClassCastException if the
     * factory returns another type.
     */
    var provider = ProviderFactory.create() as CachedCollectionProvider
    /**
     * Holds the view-model and adapter subscriptions; cleared at the start of each
     * setupRecyclerView and in onDestroyView.
     */
    var disposables = CompositeDisposable()
    /**
     * Holds only the article event subscription made in onCreateView.
     */
    val eventDisposables = CompositeDisposable()

    init {
        // Recording the time at construction means the first onViewCreated rebuilds only if the
        // time changed since then or needsReload is set.
        lastServiceId = ServiceLocator.getService()?.updatedTime
    }

    companion object {}

    override fun openNewspaper(newspaperInfo: NewspaperInfo) {
        // The issue is opened with both the favourite and read flags set.
        val options = IssueLoader.LoadOptions(newspaperInfo).apply {
            isFavorite = true
            isRead = true
        }

        DialogLauncher.launch(activityAsBase, options, null)
    }

    override fun downloadArticle(article: Article, view: View?) {
        // Without a current service, or with read later disabled for it, the user is sent to
        // sign-in instead.
        val service = AppContainer.peekInstance().serviceManager.currentService
        if (service != null && isReadLaterEnabled(service)) {
            // The result is observed on the main thread because refreshArticle touches the list's
            // views; both success and failure refresh the row, and failure also shows a network
            // error toast.
            toggleReadLater(service, article, LoadArticleAction(article, this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshArticle(article) }, { _: Throwable ->
                    refreshArticle(article)
                    Toast.makeText(requireContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show()
                })

        } else {
            AppContainer.peekInstance().pageController.openSignIn(dialogRouter, false, false, null)
        }
    }

    /**
     * This screen takes no action for article actions, sharing, search, loading, refresh or
     * load-more callbacks.
     */
    override fun onArticleAction(article: Article, source: Comment?) {

    }

    override fun onArticleShare(article: Article, tocEntryId: String?) {

    }

    override fun onSearchToggled(type: FeedItemType, view: View) {

    }

    override fun onLoadingChanged(loading: Boolean) {

    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {

    }

    /**
     * With reloadRows false an existing adapter is kept; with true both the provider and adapter
     * are replaced. Called from onCreateView with false and from onViewCreated with true, so it
     * may run twice for one view.
     */
    fun setupRecyclerView(
        reloadRows: Boolean,
        recyclerView: RecyclerView,
        toolbar: Toolbar,
        toolbarActions: ToolbarActionsView,
        stickySectionsHeader: View,
        bannersContainer: View) {
        if (reloadRows) {
            provider = ProviderFactory.create() as CachedCollectionProvider
        }
        // A local copy of the lateinit property; reading it throws if onAttach never assigned it.
        val viewModel = viewModel
        toolbarActions.bind(viewModel)
        val toolbarVisibility = ToolbarVisibilityHandler(toolbarActions, bannersContainer)
        // The adapter captures hasAccess at construction, so a changed value takes effect only
        // after a rebuild.
        if(adapter == null || reloadRows) {
            adapter = LibraryAdapter(
                hasAccess,
                provider,
                recyclerView.context,
                this,
                this.viewModel
            )
        }
        // Clearing first keeps repeated calls from stacking subscriptions onto an old adapter.
        disposables.clear()
        disposables.add(viewModel.toolbarState.subscribe { toolbarVisibility(it) })
        // Item updates, the downloaded issue list and the maximum visible issue count each go to a
        // callback that holds this recycler view and adapter; the two view-model streams are moved
        // to the main thread first.
        adapter?.let {
            val pairCallback = PairHolderCallback(recyclerView, it, this)
            disposables.add(it.itemUpdates.subscribe { update -> pairCallback(update) })
            val listCallback = ListHolderCallback(recyclerView, it, this)
            disposables.add(viewModel.downloadedIssues.observeOn(AndroidSchedulers.mainThread()).subscribe { list -> listCallback(list) })
            val countCallback = IntegerHolderCallback(recyclerView, it, this)
            disposables.add(viewModel.maxVisibleIssues.observeOn(AndroidSchedulers.mainThread()).subscribe { count -> countCallback(count) })
        }

        // The integer resource is resolved into a TypedValue whose data field holds the column
        // count; a value of 2 gives a two-span grid.
        val isTwoColumn = TypedValue().run {
            recyclerView.resources.getValue(R.integer.rss_column_count, this, true)
            this
        }

        // Decorations are cleared because this method can run again on the same recycler view.
        recyclerView.clearItemDecorations()
        recyclerView.addOnScrollListener(ToolbarScrollListener(toolbar, stickySectionsHeader, bannersContainer))
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context,
            isTwoColumn.data).apply {
            adapter?.let {
                spanSizeLookup = SpanSizeFactory.create(hasAccess, it, isTwoColumn.data)
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * A null article rebinds every article row; otherwise only the article's own row is refreshed.
     */
    fun refreshArticle(article: Article?) {
        adapter?.apply {
            val index = if (article == null) {
                null
            } else {
                // indexOfFirst yields -1 for an article not in the list, making adapterIndex
                // firstItemOffset - 1, the row just before the articles.
                source.articles.indexOfFirst { it.articleId == article.articleId }
            }
            if (index != null) {
                // Article positions are shifted past the header and ad rows; with firstItemOffset
                // 3, article index 2 is adapter row 5.
                val adapterIndex = index + firstItemOffset
                // Row 0, the downloaded header, is never refreshed here, and indexes at or past
                // itemCount are ignored.
                if (adapterIndex in 1 until itemCount) {
                    val holder =
                        view?.findViewById<RecyclerView?>(R.id.recycler_view)
                            ?.findViewHolderForAdapterPosition(
                                adapterIndex
                            )
                    // A visible parallax holder is rebound in place; otherwise, including when no
                    // holder is attached, the adapter is told the row changed.
                    if (holder is ParallaxViewHolder<*>) {
                        onBindViewHolder(holder, adapterIndex)
                    } else {
                        notifyItemChanged(adapterIndex)
                    }
                }
            } else if (itemCount > firstItemOffset) {
                // Marks every row from the first article to the end; with 10 rows and offset 3,
                // that is 7 rows starting at 3.
                notifyItemRangeChanged(firstItemOffset, itemCount - firstItemOffset)
            }
        }
    }

    override fun onAttach(context: Context) {
        val accountComponent = AppInitializer.componentHolder.get()
        // When the holder returns null, this method still runs the analytics calls and
        // super.onAttach.
        accountComponent?.let {
            // The holder yields the library component. viewModel and advertisementViewBuilder stay
            // uninitialised when the holder returns null, and later access would then throw.
            val component = it
            viewModel = component.createInfo()
            advertisementViewBuilder = Objects.requireNonNull(
                component.parentComponent.getArticleRepository(),
                "Cannot return null from a non-@Nullable component method"
            )
        }

        AppContainer.peekInstance().appConfiguration.apply {
            activity?.let {
                // Collection-open analytics for the "all" collection is sent only when bookmarks
                // are enabled or downloaded; a page view is sent either way, and neither is sent
                // if activity is null.
                if (this.bookmarks.isEnabled || this.bookmarks.isDownloaded) {
                    AppContainer.peekInstance().analyticsTracker
                        .onCollectionOpen(it, Collection.ALL())
                    AppContainer.peekInstance().analyticsTracker.onPageView(it)
                } else {
                    AppContainer.peekInstance().analyticsTracker.onPageView(it)
                }
            }
        }

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The app bar and toolbar start hidden and the recycler view loses its layout behaviour,
        // so the list does not follow app bar scrolling by default.
        val view = inflater.inflate(R.layout.fragment_oem_mylibrary,
            container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        view.findViewById<AppBarLayout>(R.id.appbar).visibility = View.GONE
        view.findViewById<View>(R.id.toolbar).visibility = View.GONE

        val padHorizontal = 0
        val padBottom = 0

        recyclerView.setPadding(padHorizontal, 0, padHorizontal, padBottom)

        (recyclerView.layoutParams as CoordinatorLayout.LayoutParams).apply {
            behavior = null
        }

        // When web content is shown here, the app bar and web view return, the collapsing toolbar
        // stays hidden, and the scrolling behaviour is restored; the adapter also leaves out ad
        // rows in this case.
        if (AppContainer.peekInstance().appConfiguration.webContent.showOnMyLibrary) {
            view.findViewById<View>(R.id.appbar).visibility = View.VISIBLE
            view.findViewById<View>(R.id.my_library_webView).visibility = View.VISIBLE
            view.findViewById<View>(R.id.collapsing_toolbar_layout).visibility = View.GONE
            (recyclerView.layoutParams as CoordinatorLayout.LayoutParams).apply {
                behavior = AppBarLayout.ScrollingViewBehavior()
            }
        }

        // The sticky header is bound as the bookmarks section with this fragment as listener and
        // starts without content.
        val sectionHeaderViewHolder = SectionViewHolder(view.findViewById<View>(R.id.sticky_header))
        sectionHeaderViewHolder.bind(FeedItemType.BOOKMARKS, this)
        sectionHeaderViewHolder.setHasContent(false)

        // Must be set before setupRecyclerView, which passes it to the adapter and span lookup.
        hasAccess = DeviceUtils.isPhoneLayout()
        val bannersContainer: FrameLayout =
            view.findViewById(R.id.banner_holder)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val toolbarActions = view.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
        val stickyView = view.findViewById<View>(R.id.sticky_container)

        setupRecyclerView(false, recyclerView, toolbar, toolbarActions, stickyView, bannersContainer)

        // A top fixed ad goes into the banner holder with a callback that gets the list and that
        // container; advertisementViewBuilder must have been assigned in onAttach.
        val topAdConfig = AppContainer.peekInstance().adsRegistry
            .findAd<AdConfig.BasicAdConfig>(Placement.DOWNLOADED, AdPosition.TOPFIXED)
        topAdConfig?.let {
            bannersContainer.addView(advertisementViewBuilder.createView(
                requireActivity(),
                it, BannerHeightCallback(recyclerView, bannersContainer)))
        }

        // A bottom ad goes into its own holder with a callback that gets the recycler view.
        val bottomAdConfig = AppContainer.peekInstance().adsRegistry
            .findAd<AdConfig.BasicAdConfig>(Placement.DOWNLOADED, AdPosition.BOTTOM)
        bottomAdConfig?.let {
            val bannersContainerBottom = view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
            bannersContainerBottom.addView(advertisementViewBuilder.createView(
                requireActivity(),
                it, PaddingBottomCallback(recyclerView)))
        }

        eventDisposables.add(EventBus
            .listen(ArticleEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: ArticleEvent ->
                if (!isAdded) {
                    needsReload = true
                } else {
                    refreshArticle(event.article)
                }
            })

        return view
    }

     override fun onDestroyView() {
        super.onDestroyView()

        // Clearing both subscription sets stops callbacks that hold this view's recycler view.
        DialogLauncher.release()
        eventDisposables.clear()

        disposables.clear()
    }

    override fun onNavigateUp() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.let {
            // Offsets above five view heights scroll smoothly to the top, others jump; with a 1000
            // px tall list, an offset of 6000 scrolls smoothly.
            if (it.computeVerticalScrollOffset() > 5 * it.height) {
                it.smoothScrollToPosition(0)
            } else {
                it.scrollToPosition(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the library button active in the navigation bar each time the fragment resumes.
        AppContainer.peekInstance().navigationBarController.setActiveButton(this, NavigationBarController.ButtonName.MY_LIBRARY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vLastServiceId = lastServiceId
        lastServiceId = ServiceLocator.getService()?.updatedTime
        // Both times null counts as unchanged; the flag is cleared before the rebuild so one
        // request triggers one rebuild.
        if (vLastServiceId != lastServiceId || needsReload) {
            needsReload = false

            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            val toolbarActions = view.findViewById<ToolbarActionsView>(R.id.toolbar_actions)
            val stickyView = view.findViewById<View>(R.id.sticky_container)
            val bannersContainer = view.findViewById<View>(R.id.banner_holder)

            setupRecyclerView(true, recyclerView, toolbar, toolbarActions, stickyView, bannersContainer)
        }

        adapter?.let {
            // Runs with or without a rebuild, giving the adapter a fresh preview layout manager
            // for this view's context.
            it.layoutManager = ArticlePreviewLayoutManager(view.context,0,0)
        }

        // findViewById can return null here, so the web page loads only when the layout holds the
        // web viewer.
        view.findViewById<KyMWebViewerLayout>(R.id.my_library_webView)?.loadPageContent(PageName.LIBRARY)

    }

    override fun onSectionSelected(section: HomeFeedSection) {

    }

    override fun onSectionAction(type: FeedItemType, view: View, title: String?, updateTime: Date?) {
        // Only the downloaded section reacts: it flags a reload for the return to this screen and
        // opens the monthly sections fragment; `!!` throws if the factory returns null.
        if (type == FeedItemType.DOWNLOADED) {
            needsReload = true
            val navigator = AppContainer.peekInstance().pageController
            val account = navigator.fragmentFactory.createMonthlySections(Bundle(0))!!

            // Nothing opens if routerFragment is null, though needsReload stays set.
            routerFragment?.openFragment(account, navigator.getStateKey(account))
        }
    }

    override fun openArticleFromPage(article: Article) {
        // Articles from pages open through the main router, others through the dialog router.
        pageController.openArticle(activityAsMain?.getMainRouter(), article)
    }

    override fun onArticleLongClick(article: Article) {

    }

    override fun openArticle(article: Article) {
        // The current provider is passed as the feed source, so a rebuilt list hands over its new
        // provider.
        pageController.openArticleWithOptions(
            dialogRouter, article = article, feedSource = provider)
    }

    override fun onPageSetMenu(pageSet: IssuePages, anchor: View) {

    }

    override fun openDefaultPage() {
        pageController.openDefault(dialogRouter)
    }

    override fun onArticleSelected(article: Article) {
    }

    /**
     * Seeds its item list with the header, ad and view-model rows before refreshItems runs, and
     * adds extra binding for the two section headers.
     */
    class LibraryAdapter(
        val isTopFeed: Boolean,
        provider: FeedSource,
        context: Context,
        listener: ArticleListener,
        val downloadedViewModel: MyLibraryViewModel): BookmarksAdapter(
            provider,
            ModeFactory.create(isTopFeed),
            listener,
            null,
            ArticlePreviewLayoutManager(context,0,0),
            ArticleSource2.Bookmarks,
            false,
            null,
            null,
            LoadingItem()) {
        /**
         * Adapter row of the first article, used by refreshArticle to map article indexes to rows.
         */
        val firstItemOffset : Int
        val bookmarksPosition : Int
        /** The downloaded header is the first row. */
        val downloadsPosition = 0
        init {
            // Ads are left out whenever web content is shown on this screen, making size 0.
            val showAds = !AppContainer.peekInstance().appConfiguration.webContent.showOnMyLibrary
            val size = if (!showAds) 0 else AppContainer.peekInstance().adsRegistry.countAds(
                Pair(Placement.DOWNLOADED, AdPosition.TOP),
                Pair(Placement.DOWNLOADED, AdPosition.INLINE))
            // Adapter rows run: downloaded header at 0, up to `size` top or inline ad rows, the
            // downloaded-issues row, then the bookmarks header. Both offsets count every ad slot
            // the registry reports while showAds is true, and none while it is false. For
            // example, with one top ad and no inline ad, size is 1, so bookmarksPosition is 3 and
            // article rows start at 4.
            firstItemOffset = 2 + size + 1
            bookmarksPosition = 1 + size + 1
            // Rows are added in order: downloaded header, optional top ad, view-model row,
            // optional inline ad, bookmarks header; an ad is added only if the registry finds it.
            items += ViewTypeHolder(TypedFeedItem(FeedItemType.DOWNLOADED))
            if (showAds) {
                (AppContainer.peekInstance().adsRegistry.findAd<AdConfig.BasicAdConfig>(
                    Placement.DOWNLOADED,
                    AdPosition.TOP))?.let {
                    items += ViewTypeHolder(AdFeedItem(it))
                }
            }

            items += ViewTypeHolder(ViewModelItem(downloadedViewModel))
            if (showAds) {
                (AppContainer.peekInstance().adsRegistry.findAd<AdConfig.InlineAdConfig>(
                    Placement.DOWNLOADED,
                    AdPosition.INLINE))?.let {
                    items += ViewTypeHolder(AdFeedItem(it))
                }
            }
            items += ViewTypeHolder(TypedFeedItem(FeedItemType.BOOKMARKS))

            // Starts with no selected row.
            selectedPosition = RecyclerView.NO_POSITION
            refreshItems()
        }

        override fun onBindViewHolder(holder: ParallaxViewHolder<*>, position: Int) {
            super.onBindViewHolder(holder, position)
            // Row 0 and bookmarksPosition get header-specific binding after the base bind.
            if (position == 0) {
                val downloadedHeaderHolder = holder
                bindDownloadedHeader(downloadedHeaderHolder)
            }

            if (position == bookmarksPosition) {
                val sectionHeaderViewHolder = holder
                bindBookmarksHeader(sectionHeaderViewHolder)
            }
        }

        override fun applySpans(result: List<ViewTypeHolder>): List<ViewTypeHolder> {
            // On a top feed every row takes one span and the same list is returned; otherwise the
            // base spans apply.
            return if (isTopFeed) {
                result.run {
                    forEach {
                        it.setSpan(1)
                    }
                    this
                }
            } else {
                super.applySpans(result)
            }
        }

        override fun isHeaderSticky(): Boolean = false

        fun bindDownloadedHeader(holder: ParallaxViewHolder<*>) {
            // The cast throws ClassCastException if items is not a LinkedList.
            val firstItem = (items as LinkedList<ViewTypeHolder>)[0].item

            if (holder is SectionHeaderViewHolder &&
                firstItem is TypedFeedItem &&
                firstItem.type == FeedItemType.DOWNLOADED
            ) {
                val itemCount = downloadedViewModel.downloadedIssues.value
                // The more button shows only when both values are known and the downloaded count
                // exceeds the maximum; 5 issues with a maximum of 3 shows it.
                val shouldShowMore = if (itemCount != null && downloadedViewModel.maxVisibleIssues.value != null) {
                    itemCount.size > (downloadedViewModel.maxVisibleIssues.value ?: 2)
                } else {
                    false
                }
                holder.moreButton.visibility = if (!shouldShowMore) View.GONE else View.VISIBLE
                holder.moreButton.isEnabled = shouldShowMore
            }
        }

        fun bindBookmarksHeader(holder: ParallaxViewHolder<*>) {
            // bookmarksPosition counts the ads shown, but if the registry changed as they were added
            // this index may not be the bookmarks header. The type check below then leaves the
            // header unbound.
            val sectionHolder = items[bookmarksPosition].item
            // Only non-top feeds bind this header.
            if (!isTopFeed && holder is SectionHeaderViewHolder &&
                sectionHolder is TypedFeedItem &&
                sectionHolder.type == FeedItemType.BOOKMARKS) {
                val nextItem = if (bookmarksPosition + 1 < items.size)
                    items[bookmarksPosition + 1].item
                else
                    null

                // The header has content only when the next row is an article; with
                // bookmarksPosition 3 and four items there is no next row, so it has none.
                holder.setHasContent(nextItem != null &&
                        (nextItem is ArticleFeedItem))
            }
        }
    }

    /**
     * Shows the sticky header once list row 2 has reached the top, shifts the banner below the
     * toolbar while sticky, and otherwise slides the toolbar with the scroll.
     */
    class ToolbarScrollListener(val toolbar: Toolbar, val stickyView : View, val bannerView : View) :
        RecyclerView.OnScrollListener() {
        /**
         * Sums dy across calls from 0, so it measures scrolling since this listener was added.
         */
        var scrollOffset = 0
        /**
         * 16 dp in pixels; at density 2 it is 32 px.
         */
        val threshold = (16 * DeviceUtils.density).toInt()
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dy
            val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()
            // True while the view at position 2 is laid out with its top below the list's top
            // edge.
            val firstVisibleRow =
                gridLayoutManager.findViewByPosition(2)?.let { it.top > 0 } ?: false
            val showSticky = firstVisibleItem >= 2 && !firstVisibleRow
            stickyView.visibility = if (showSticky) View.VISIBLE else View.INVISIBLE
            if (showSticky) {
                LayoutUtils.setMargins(
                    bannerView,
                    top = bannerView.context.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
                )
            } else {
                LayoutUtils.setMargins(bannerView, top = 0)
            }

            // While sticky, the toolbar translation and background stay as they were.
            if (showSticky) {
                return
            }
            val tHeight = toolbar.height.toFloat()
            if (dy > 0) {
                // Scrolling down moves the toolbar up by dy without a lower bound here.
                toolbar.translationY = toolbar.translationY - dy
            } else {
                // On an upward scroll the translation is first clamped to the toolbar height; with
                // height 100 and translationY -150, dy -20 gives -100 and then -80.
                if (Math.abs(toolbar.translationY) > tHeight) {
                    toolbar.translationY = -tHeight
                }
                if (toolbar.translationY < 0) {
                    toolbar.translationY = Math.min(toolbar.translationY - dy, 0f)
                }
                // The background is updated only on upward or zero scrolls, by comparing the
                // summed offset with the threshold.
                toolbar.setBackgroundResource(if (scrollOffset < threshold) R.color.colorSecondary else R.color.colorSecondaryVariant)
            }
        }
    }
}
