/*
 * Adapts search results into one RecyclerView list: a publications section, books and interests
 * carousels and a stories or articles header, followed by result rows. It keeps weak references to
 * a SearchViewModel2 and a LifecycleOwner. While attached to a RecyclerView it observes the view
 * model's LiveData through listener objects that are each built with this adapter, and it removes
 * those observers on detach. The insert, remove and setItems methods reshape mData, keep
 * headerCount in step and send matching change notifications. Carousel scroll state is saved into
 * the view model's searchCache when those holders are recycled.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.seltanix.article.ArticleSource2
import books.BooksRepository
import app.books.flow.BookOpener
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.view.PageBitmapLoader
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.feed.rows.TypedFeedItem
import app.feed.rows.TypedFeedItem.FeedItemType
import com.evsanor.zubeteandroid.R
import decoration.LinearSpacingDecoration
import device.DeviceUtils
import app.di.AppInitializer
import app.di4.AppContainer
import app.main.ObserverDispatcher
import recycler.getRemainingItemCount
import app.seltanix.collections.BookmarksAdapter
import app.feed.EmptyFeedSource
import app.feed.adapter.ParallaxViewHolder
import app.feed.adapter.SearchViewHolderFactory
import app.feed.adapter.ShowMoreCell
import publications.hub.SearchViewModel2
import app.catalog.Interest
import app.preview.ArticlePreviewLayoutManager
import androidx.lifecycle.LifecycleOwner
import app.pelridor.ArticleListener
import app.account.Resource
import app.account.data
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.store.ui.ArticleSearchResultListener
import searchui.DefaultCallback
import searchui.HomefeedCompactImageViewHolder
import app.dispatch.InterestsAdapter
import app.store.ui.PublicationsSearchResultListener
import app.store.ui.SearchInterestsResultListener
import catalog.PublicationCatalogApi.Sorting
import search.SearchResultItem
import java.lang.ref.WeakReference

/**
 * The base adapter gets an EmptyFeedSource for the active service, a SearchViewHolderFactory built
 * with the tablet flag, and the Search article source; multiColumn selects which block layout and
 * which observers this adapter uses.
 */
class SearchResultsArticlesAdapter(
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    listener: ArticleListener,
    viewModel: SearchViewModel2,
    lifecycleOwner: LifecycleOwner,
    val multiColumn: Boolean
) : BookmarksAdapter(
    EmptyFeedSource(
        AppContainer.peekInstance().serviceManager.activeService
    ),
    SearchViewHolderFactory(DeviceUtils.isTablet()),
    listener,
    null,
    articlePreviewLayoutManager,
    ArticleSource2.Search,
    false,
    DefaultCallback,
    DefaultCallback,
    null
) {

    /**
     * Pairs a catalog Sorting with the text shown for it.
     */
    class SortOption(
        val sorting: Sorting,
        val description: String
    ) {
        /**
         * toString returns the description, so any text rendering of the option shows that text
         * rather than the Sorting value.
         */
        override fun toString() = description
    }

    /**
     * Both references are weak, so the adapter does not keep the view model or the lifecycle owner
     * alive; every use goes through get()? and does nothing once the referent is gone.
     */
    val viewModelRef = WeakReference(viewModel)
    val lifecycleOwnerRef = WeakReference(lifecycleOwner)
    var refreshCallback: (() -> Unit)? = null
    /**
     * Passed to every nested BooksAdapter; removeInterests clears it, which disposes all
     * subscriptions added so far while leaving the container usable for new ones.
     */
    val refreshHelper = CompositeDisposable()
    private lateinit var openBookHelper: BookOpener
    private lateinit var booksRepository: BooksRepository

    var hasPendingRefresh = false
    /** On while the result listener refreshes the rows. */
    var isSilent = false
    /**
     * Raised by insertStoriesHeader and lowered by setItems and the remove methods, by one per
     * header row or by two per removed pair.
     */
    var headerCount = 0 // number of header items currently added
    /**
     * Gates whether interestsState is observed with booksObserver, both on attach and on detach;
     * being a val, the gate is the same in both places.
     */
    val showBooks = viewModel.interestsEnabled
    /**
     * Gates whether bookResultsState is observed with interestsObserver, in the same way.
     */
    val showInterests = viewModel.booksEnabled
    /** The look of the article cards on phones: the default card. */
    val cardSettings = ArticleFeedItem.Config()

    /** A page of articles has arrived; more can be asked for. */
    fun onLoadFinished() {
        // Uses the base adapter's loading flag, which loadMoreIfEmpty sets before asking for more
        // articles.
        loading = false
    }

    /**
     * Compares the result's query with the queryText of the view model's current article search
     * params. If the view model is gone, the right side is null, so a result then matches only
     * when its own query is null as well.
     */
    fun isCurrentQuery(result: ArticlesSearchResult): Boolean {
        return result.query == viewModelRef.get()?.searchRepository?.searchArticleParams?.query?.queryText
    }

    /**
     * Each check below is false for a null row, because item is then null and fails the type test.
     */
    fun isStoriesBlock(h: SearchResultItem?): Boolean {
        return h?.item.let { it is TypedFeedItem && it.type == FeedItemType.SEARCH_STORIES }
    }

    fun isArticlesBlock(h: SearchResultItem?): Boolean {
        return h?.item.let { it is SearchResultsArticlesView.ArticlesHeader }
    }

    /**
     * Matches rows whose item is a SearchResultsArticlesView.BooksRow; removeInterests and
     * collectPinnedBlocks pair such a row with the SEARCH_BOOKS block.
     */
    fun isLoadingBlock(h: SearchResultItem?): Boolean {
        return h?.item.let { it is SearchResultsArticlesView.BooksRow }
    }


    fun isBooksBlock(h: SearchResultItem?): Boolean {
        return h?.item.let { it is TypedFeedItem && it.type == FeedItemType.SEARCH_BOOKS }
    }

    /**
     * Matches rows whose item is a SearchResultsArticlesView.InterestsRow; these rows are paired
     * with the SEARCH_INTERESTS block.
     */
    fun isBooksHeaderBlock(h: SearchResultItem?): Boolean {
        return h?.item.let { it is SearchResultsArticlesView.InterestsRow }
    }

    fun isInterestsBlock(h: SearchResultItem?): Boolean {
        return h?.item.let { it is TypedFeedItem && it.type == FeedItemType.SEARCH_INTERESTS }
    }

    /**
     * Always includes the stories row in the count, so the result is true only when mData holds
     * nothing beyond the pinned blocks; for example, 3 pinned rows in a list of 3 give true, and
     * in a list of 4 give false.
     */
    fun isShowingAllItems(): Boolean {
        val size = collectPinnedBlocks(true).size
        return mData.size <= size
    }

    /**
     * True only when the first row is a TypedFeedItem of type SEARCH_PUBLICATIONS; an empty list
     * or any other first item gives false.
     */
    fun startsWithPublications(): Boolean {
        return mData.firstOrNull()
            .let { it?.item as? TypedFeedItem }
            ?.let { it.type == FeedItemType.SEARCH_PUBLICATIONS }
            ?: false
    }

    /**
     * Each observer takes this adapter; the five are bound, in order, to isRefreshingState,
     * pendingArticlesState, pendingPublicationsState, interestsState and bookResultsState in
     * onAttachedToRecyclerView.
     */
    private val storiesObserver = HomefeedCompactImageViewHolder(this)
    private val articlesObserver = ArticleSearchResultListener(this)
    private val blocksObserver = PublicationsSearchResultListener(this)
    private val booksObserver = SearchInterestsResultListener(this)
    private val interestsObserver = ObserverDispatcher(this, 1)

    init {
        // The !! throws if the app component has not been initialized before this adapter is
        // created; the books repository comes from the component's adsProvider.
        val component = AppInitializer.getAppComponent()!!
        booksRepository = component.adsProvider.get()
        openBookHelper = BookOpener(booksRepository, AppContainer.instance().serviceManager())
    }

    /**
     * Each feed item becomes one result row, spanned by prepareBlocks.
     */
    fun buildBlocks(list: List<FeedItem>): List<SearchResultItem> {
        // Example: three feed items give three rows, in the same order.
        val blocks = list.map { SearchResultItem(it) }
        return prepareBlocks(blocks)
    }

    /**
     * On tablets every block gets span 1. On phones every block gets span 2, and ArticleFeedItem
     * blocks also share the cardSettings config instance.
     */
    override fun prepareBlocks(blocks: List<SearchResultItem>): List<SearchResultItem> {
        return if (DeviceUtils.isTablet()) {
            blocks.forEach { it.setSpan(1) }
            blocks
        } else {
            blocks.forEach { b ->
                (b.item as? ArticleFeedItem)?.let { it.config = cardSettings }
                b.setSpan(2)
            }
            blocks
        }
    }

    /**
     * clear is passed on as the includeStories flag, so a clearing call keeps the stories header
     * and a non-clearing call drops it.
     */
    fun setItems(clear: Boolean) {
        if (multiColumn) {
            val result = collectPinnedBlocks(clear)
            if (!clear) {
                // The stories header is not kept on this path, so headerCount drops once for each
                // stories row found.
                val iterator = mData.iterator()
                while (iterator.hasNext()) {
                    if (isStoriesBlock(iterator.next())) {
                        headerCount--
                    }
                }
            }
            // The kept blocks are reported as the first result.size rows and everything after them
            // as removed. Example: 12 rows with 3 kept give a removal of 9 rows starting at
            // position 3.
            val removeCount = mData.size - result.size
            mData.clear()
            mData += result
            if (removeCount > 0)  {
                notifyItemRangeRemoved(result.size, removeCount)
            }
        } else {
            if (clear) {
                // A single column list keeps only ArticlesHeader rows.
                val items = mData.filter { isArticlesBlock(it) }
                val removeCount = mData.size - items.size
                mData.clear()
                mData.addAll(items)
                if (removeCount > 0)  {
                    notifyItemRangeRemoved(items.size, removeCount)
                }
            } else {
                // Every row is dropped here, so headerCount drops by one if any ArticlesHeader row
                // existed, and the whole list is redrawn.
                val hasItems = mData.any { isArticlesBlock(it) }
                if (hasItems) {
                    headerCount--
                }
                mData.clear()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the SEARCH_BOOKS block and the BooksRow that pairs with it.
     */
    fun removeInterests() {
        val interestsIndex = mData.indexOfFirst { isBooksBlock(it) }
        val placeholderIndex = mData.indexOfFirst { isLoadingBlock(it) }
        // When the BooksRow sits right after the block, the later index is removed first so the
        // earlier index stays valid, and one range notification covers both rows.
        if (interestsIndex >= 0 && placeholderIndex == interestsIndex + 1) {
            mData.removeAt(placeholderIndex)
            mData.removeAt(interestsIndex)
            headerCount -= 2
            notifyItemRangeRemoved(interestsIndex, 2)
        } else {
            if (interestsIndex >= 0) {
                mData.removeAt(interestsIndex)
                headerCount--
                notifyItemRemoved(interestsIndex)
            }

            // The index is looked up again because the removal above may have shifted later rows
            // down by one.
            val placeholderIndex = mData.indexOfFirst { isLoadingBlock(it) }
            if (placeholderIndex >= 0) {
                mData.removeAt(placeholderIndex)
                headerCount--
                notifyItemRemoved(placeholderIndex)
            }
        }
        // Also disposes the subscriptions that nested books adapters added to refreshHelper.
        refreshHelper.clear()
    }

    /**
     * Same pairing logic as removeInterests, applied to the SEARCH_INTERESTS block and its
     * InterestsRow, but it leaves refreshHelper untouched.
     */
    fun removeBooks() {
        val interestsIndex = mData.indexOfFirst { isInterestsBlock(it) }
        val headerIndex = mData.indexOfFirst { isBooksHeaderBlock(it) }
        if (interestsIndex >= 0 && headerIndex == interestsIndex + 1) {
            mData.removeAt(headerIndex)
            mData.removeAt(interestsIndex)
            headerCount -= 2
            notifyItemRangeRemoved(interestsIndex, 2)
        } else {
            if (interestsIndex >= 0) {
                mData.removeAt(interestsIndex)
                headerCount--
                notifyItemRemoved(interestsIndex)
            }

            val headerIndex = mData.indexOfFirst { isBooksHeaderBlock(it) }
            if (headerIndex >= 0) {
                mData.removeAt(headerIndex)
                headerCount--
                notifyItemRemoved(headerIndex)
            }
        }
    }

    /**
     * Removes only the first LoadingRow and leaves headerCount unchanged, since appendLoadingBlock
     * does not count that row.
     */
    fun removeLoadingBlock() {
        val placeholderIndex = mData.indexOfFirst { it?.item is SearchResultsArticlesView.LoadingRow }
        if (placeholderIndex >= 0) {
            mData.removeAt(placeholderIndex)
            notifyItemRemoved(placeholderIndex)
        }
    }

    /**
     * Drops the SEARCH_PUBLICATIONS row and whatever row follows it, matching the two rows that
     * collectPinnedBlocks keeps for this section.
     */
    fun removePublicationsSection() {
        if (startsWithPublications()) {
            mData.removeAt(0)
            mData.removeAt(0)
            headerCount -= 2
            notifyItemRangeRemoved(0, 2)
        }
    }

    /**
     * View types match those built in onCreateViewHolder: 19 is the publications section, 21 the
     * interests carousel and 27 the books carousel. The carousel keys include multiColumn, so the
     * single and multi column lists keep separate states, while the publications key is shared.
     */
    fun saveCarouselState(holder: ParallaxViewHolder<*>) {
        when (holder.itemViewType) {
            19 -> {
                val publicationsView = holder.itemView as PublicationsSectionView
                viewModelRef.get()?.searchCache?.put("publicationsCarousel", publicationsView.recyclerState)
            }
            21 -> {
                val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                viewModelRef.get()?.searchCache?.put("interestsCarousel$multiColumn", recyclerView.layoutManager?.onSaveInstanceState())
            }
            27 -> {
                val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.nested_books_carousel)
                viewModelRef.get()?.searchCache?.put("booksCarousel$multiColumn", recyclerView.layoutManager?.onSaveInstanceState())
            }
        }
    }

    /**
     * Asks for more articles only when no refresh is pending and the pending articles state is a
     * success with a non-empty item list for the current query; a null or non-success state does
     * nothing.
     */
    fun loadMoreIfEmpty() {
        if (!hasPendingRefresh) {
            // The value may be null, and the `is` check below treats null as not a success.
            val data = viewModelRef.get()?.pendingArticlesState?.value
            if (data is Resource.SuccessResource) {
                val result = data.data as? ArticlesSearchResult
                val hasItems = result?.items?.isNotEmpty()
                if (hasItems == true && isCurrentQuery(data.data as ArticlesSearchResult)) {
                    // loading is set before the request, so onLoadFinished is what clears it
                    // again.
                    loading = true
                    viewModelRef.get()?.loadMoreArticles()
                    refreshItems()
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The articles observer is registered in both layouts; the other observers are registered
        // only in multi column mode. If either weak reference has been cleared, nothing is
        // observed.
        lifecycleOwnerRef.get()?.let { owner -> viewModelRef.get()?.pendingArticlesState?.observe(owner, articlesObserver)}
        if (multiColumn) {
            lifecycleOwnerRef.get()?.let { owner -> viewModelRef.get()?.pendingPublicationsState?.observe(owner, blocksObserver) }
            if (showBooks) {
                lifecycleOwnerRef.get()?.let { owner -> viewModelRef.get()?.interestsState?.observe(owner, booksObserver) }
            }
            if (showInterests) {
                lifecycleOwnerRef.get()?.let { owner -> viewModelRef.get()?.bookResultsState?.observe(owner, interestsObserver) }
            }
            lifecycleOwnerRef.get()?.let { owner -> viewModelRef.get()?.isRefreshingState?.observe(owner, storiesObserver) }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Removes exactly the observers that attach registered, under the same gates.
        viewModelRef.get()?.pendingArticlesState?.removeObserver(articlesObserver)
        if (multiColumn) {
            viewModelRef.get()?.pendingPublicationsState?.removeObserver(blocksObserver)
            if (showBooks) {
                viewModelRef.get()?.interestsState?.removeObserver(booksObserver)
            }
            if (showInterests) {
                viewModelRef.get()?.bookResultsState?.removeObserver(interestsObserver)
            }
            viewModelRef.get()?.isRefreshingState?.removeObserver(storiesObserver)
        }
    }

    override fun onViewRecycled(holder: ParallaxViewHolder<*>) {
        super.onViewRecycled(holder)
        // Runs after the base cleanup, so carousel positions are stored before the holder is
        // reused for another row.
        saveCarouselState(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        return when (viewType) {
            19 -> {
                val context = parent.context
                // View type 19 builds the publications section view for a PublicationsHolder.
                val publicationsView = SearchResultsArticlesAdapterOnCreateViewHolderViewClosure(context)
                PublicationsHolder(publicationsView, this)
            }
            20 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.sorting_item_for_articles, parent, false)
                SortingHolder(view, this)
            }
            27 -> {
                val wrapper = LayoutInflater.from(parent.context).inflate(R.layout.viewpager2_nested_books, parent, false)
                val carousel = wrapper.findViewById<RecyclerView>(R.id.nested_books_carousel)
                // Horizontal carousel whose cells are spaced by books_cell_spacing and sized from
                // the publication cell width and height dimensions.
                carousel.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                val margin = parent.context.resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
                carousel.addItemDecoration(LinearSpacingDecoration(margin))
                val nestedAdapter = BooksAdapter(
                    Point(
                        parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width),
                        parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                    ),
                    object : BooksAdapter.PublicationsAdapterListener {
                        override fun onRangeChanged(start: Int, count: Int) { }

                        override fun onBookClicked(book: Book) {
                            // Does nothing once the view model is gone; otherwise postValue
                            // delivers the book on the main thread and the click is recorded in
                            // storage.
                            viewModelRef.get()?.let { viewModel ->
                                viewModel.selectedBookEvent.postValue(book)
                                AppContainer.peekInstance().storage.setSearchBookClicked(true)
                            }
                        }
                    },
                    refreshHelper,
                    openBookHelper,
                    booksRepository
                )
                carousel.setAdapter(nestedAdapter)
                BooksHolder(wrapper, this, carousel, nestedAdapter)
            }
            21 -> {
                val wrapper = LayoutInflater.from(parent.context).inflate(R.layout.viewpager2_nested_interests, parent, false)
                val carousel = wrapper.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                carousel.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                val imageLoader = PageBitmapLoader()
                imageLoader.listener = object : PageBitmapLoader.Listener {
                    override fun loadPageBitmap(
                        url: String,
                        targetWidth: Int,
                        callback: (Bitmap?) -> Unit
                    ) {
                        // Glide loads each page image as a bitmap into a BitmapTarget that takes
                        // the target width and hands the result to the callback.
                        Glide.with(parent.context)
                            .asBitmap()
                            .load(url)
                            .into(BitmapTarget(targetWidth, callback))
                    }

                    override fun onItemClicked(interest: Interest) {
                        viewModelRef.get()?.openInterest(interest)
                        AppContainer.peekInstance().storage.setSearchInterestClicked(true)
                    }
                }
                val interestsAdsapter = InterestsAdapter(
                    imageLoader,
                    isSearch = true
                )
                carousel.setAdapter(interestsAdsapter)
                // Nested scrolling is switched off on the wrapper view, not on the carousel
                // itself.
                wrapper.setNestedScrollingEnabled(false)
                carousel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // A negative count is ignored. Below 20 remaining items, loadInterests is
                        // called on every scroll event, so one fling can call it many times.
                        val remaining = recyclerView.getRemainingItemCount()
                        if (remaining < 0) return
                        if (remaining < 20) {
                            viewModelRef.get()?.loadInterests()
                        }

                    }
                })
                InterestsHolder(wrapper, this, carousel, interestsAdsapter)
            }
            22 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_load_stories, parent, false)
                LoadStoriesHolder(view, this)
            }
            -5 -> {
                val inflater = LayoutInflater.from(parent.context)
                val itemView = inflater.inflate(R.layout.article_placeholder, parent, false)
                // The placeholder's animated vector background is started once, when the holder is
                // created, not on each bind.
                val placeholderView = itemView.findViewById<View>(R.id.article_placeholder_image).background
                (placeholderView as AnimatedVectorDrawable).start()
                ShowMoreCell(itemView)
            }
            else -> {
                // Any other view type goes to the factory; the !! throws if the factory returns
                // null for that type.
                viewHolderFactory.createViewHolder(parent, viewType)!!
            }
        }
    }

    /**
     *  Adds the stories header if not added yet. Returns 1 if a header was added, otherwise 0
     */
    fun insertStoriesHeader(): Int {
        // Multi column mode looks for a SEARCH_STORIES row and single column mode for an
        // ArticlesHeader row, which matches what each mode inserts below.
        val hasHeader = if (multiColumn) mData.any { isStoriesBlock(it) } else mData.any { isArticlesBlock(it) }
        var result = 0
        if (!hasHeader) {
            val item = if (multiColumn) {
                SearchResultItem(TypedFeedItem(FeedItemType.SEARCH_STORIES))
            } else {
                SearchResultItem(SearchResultsArticlesView.ArticlesHeader())
            }
            // Appended at the end with no change notification sent here; headerCount still grows
            // by the returned count.
            mData.add(item)
            result = 1
        }
        headerCount += result
        return result
    }

    /**
     * Only in multi column mode: if the pending articles are empty, or are a success for another
     * query, a single LoadingRow is appended. Example: with 4 rows it goes to position 4 and that
     * insertion is reported.
     */
    fun appendLoadingBlock() {
        if (multiColumn) {
            val result = viewModelRef.get()?.pendingArticlesState?.value
            val isEmpty = result is Resource.EmptyResource
            val isDifferent = result is Resource.SuccessResource && !isCurrentQuery(result.data as ArticlesSearchResult)
            if (isEmpty || isDifferent) {
                if (!mData.any { it?.item is SearchResultsArticlesView.LoadingRow }) {
                    mData.add(SearchResultItem(SearchResultsArticlesView.LoadingRow()))
                    notifyItemInserted(mData.size - 1)
                }
            }
        }
    }

    fun currentItems(): List<FeedItem> {

        // Returns the pending items only when the data matches the current query; a missing state,
        // null data or a stale query gives a new empty list.
        val result = viewModelRef.get()?.pendingArticlesState?.value
        if (result != null) {
            val feedsResult = result.data as ArticlesSearchResult?
            if (feedsResult != null) {
                if (!isCurrentQuery(feedsResult)) {
                    return ArrayList()
                }
                return feedsResult.items ?: ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Builds the rows kept across refreshes, in this order: the first two rows if the list starts
     * with publications, the SEARCH_BOOKS block with its BooksRow, the SEARCH_INTERESTS block with
     * its InterestsRow, then optionally the stories row.
     */
    fun collectPinnedBlocks(includeStories: Boolean): List<SearchResultItem> {
        val result = ArrayList<SearchResultItem>()

        var skipCount = 0
        if (startsWithPublications()) {
            result += mData[0]
            result += mData[1]
            skipCount += 2
        }
        // Each pair is searched anywhere in mData but is added only when both rows exist and the
        // list is longer than skipCount + 1.
        if (mData.size > skipCount + 1) {
            val interestsBlock = mData.firstOrNull { isBooksBlock(it) }
            val loadingBlock = mData.firstOrNull { isLoadingBlock(it) }
            if (interestsBlock != null && loadingBlock != null) {
                result += interestsBlock
                result += loadingBlock
                skipCount += 2
            }
        }
        if (mData.size > skipCount + 1) {
            val interestsBlock = mData.firstOrNull { isInterestsBlock(it) }
            val headerBlock = mData.firstOrNull { isBooksHeaderBlock(it) }
            if (interestsBlock != null && headerBlock != null) {
                result += interestsBlock
                result += headerBlock!!
                skipCount += 2
            }
        }
        // The stories row counts only if it sits exactly at position skipCount. Example:
        // publications pair plus a stories row at index 2 gives skipCount 2, and mData[2] is kept,
        // for 3 rows in all.
        if (includeStories && mData.size > skipCount) {
            val stories = mData[skipCount]
            if (isStoriesBlock(stories)) {
                result += stories!!
            }
        }
        return result
    }

}
