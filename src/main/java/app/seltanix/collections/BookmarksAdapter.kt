package app.seltanix.collections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedSource
import app.feed.adapter.BlockViewHolderFactory
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.newspaper.ui.ServiceLocator
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import issue.layout.Article
import logging.Logger
import search.SearchResultItem
import java.util.LinkedList

/**
 * The article feed adapter: rows come page by page from the feed source, are wrapped with their
 * grid span and shown by the holders of the view holder factory. Subclasses put header rows in
 * front of the pages.
 */
open class BookmarksAdapter(
    val source: FeedSource,
    val viewHolderFactory: BlockViewHolderFactory,
    val listener: ArticleListener,
    val pdfController: PdfDocumentController?,
    var layoutManager: ArticlePreviewLayoutManager,
    val mode: ArticleSource2,
    val pagingEnabled: Boolean,
    @JvmField var finishedAction: Runnable?,
    var errorAction: Runnable?,
    @JvmField val emptyResult: FeedItem?
) : RecyclerView.Adapter<ParallaxViewHolder<*>>() {

    constructor(
        source: FeedSource,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2,
        finishedAction: Runnable?
    ) : this(source, BlockViewHolderFactory(), listener, pdfController, layoutManager, mode, false, finishedAction, null, null)

    @JvmField val items: MutableList<SearchResultItem> = LinkedList()
    val mData: MutableList<SearchResultItem>
        get() = items
    val feedSource: FeedSource
        get() = source

    /** Index of the last row the pages were appended after; -1 before the first page. */
    var lastPosition = -1
    @JvmField var loading = false
    var isRefreshing = false
    @JvmField var pendingAction: Runnable? = null
    var selectedPosition = RecyclerView.NO_POSITION

    /** Positions of rows bound on screen, as they are bound. */
    val positionChanges: PublishSubject<Int> = PublishSubject.create()

    /** Each loaded page as (first position, row count), after its rows were inserted. */
    val itemUpdates: PublishSubject<Pair<Int, Int>> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): SearchResultItem = items[position]

    fun getItemAt(position: Int): FeedItem = items[position].item

    override fun getItemViewType(position: Int): Int = items[position].item.type

    override fun getItemId(position: Int): Long = items[position].item.itemId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> =
        requireNotNull(viewHolderFactory.createViewHolder(parent, viewType))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ParallaxViewHolder<*>, position: Int) {
        val service = source.service ?: ServiceLocator.getService() ?: return
        (holder as ParallaxViewHolder<FeedItem>).bind(service, items[position].item, listener, pdfController, layoutManager, mode)
        positionChanges.onNext(position)
        // Paging: the last rows coming into view ask for the next page.
        if (pagingEnabled && position >= items.size - 1) loadItems()
    }

    override fun onViewRecycled(holder: ParallaxViewHolder<*>) {
        holder.unbind()
    }

    /** Loads the next page of the source and appends it; nothing happens while a load runs. */
    open fun loadItems() {
        if (loading || source.loaded) return
        loading = true
        disposables.add(source.loadAndRefresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page -> onPageLoaded(page) }, { error -> onLoadFailed(error) }))
    }

    /** The action row (shown after a failed load) asks for the page again. */
    open fun onActionClicked() = loadItems()

    protected open fun onPageLoaded(page: List<FeedItem>) {
        val rows = setSpanSizes(page.map { SearchResultItem(it) })
        val start = items.size
        items.addAll(rows)
        notifyItemRangeInserted(start, rows.size)
        itemUpdates.onNext(Pair(start, rows.size))
        if (items.isEmpty() && source.loaded && emptyResult != null) {
            items.add(SearchResultItem(emptyResult))
            notifyItemInserted(0)
        }
        loading = false
        isRefreshing = false
        finishedAction?.run()
        pendingAction?.let {
            pendingAction = null
            it.run()
        }
        postReloadTask?.let {
            postReloadTask = null
            it.run()
        }
    }

    protected open fun onLoadFailed(error: Throwable) {
        Logger.error(error)
        loading = false
        isRefreshing = false
        errorAction?.run()
        finishedAction?.run()
    }

    /** Each row spans the columns of its type; subclasses change the spans of a page. */
    open fun setSpanSizes(result: List<SearchResultItem>): List<SearchResultItem> = applySpans(result)

    open fun applySpans(result: List<SearchResultItem>): List<SearchResultItem> = prepareBlocks(result)

    open fun prepareBlocks(blocks: List<SearchResultItem>): List<SearchResultItem> = blocks

    open fun isHeaderSticky(): Boolean = true

    /** Drops the rows that came from the source; header rows of subclasses stay. */
    open fun removeExtraItems() {
        items.clear()
    }

    /** Starts the feed over from its first page. */
    open fun reset() {
        disposables.clear()
        loading = false
        source.reset()
        source.clearAll()
        removeExtraItems()
        lastPosition = -1
        notifyDataSetChanged()
        loadItems()
    }

    /** Marking the feed not loaded drops its rows and loads it again from its source. */
    fun setLoaded(loaded: Boolean) {
        if (loaded) return
        disposables.clear()
        loading = false
        source.reset()
        removeExtraItems()
        notifyDataSetChanged()
        loadItems()
    }

    fun refreshItems() {
        notifyDataSetChanged()
        loadItems()
    }

    fun clear() {
        disposables.clear()
        items.clear()
        loading = false
    }

    /** Runs once, after the next page was loaded and shown. */
    var postReloadTask: Runnable? = null

    /** Forced, the feed starts over from its first page; otherwise its next page is loaded. */
    fun load(force: Boolean) {
        if (force) reset() else loadItems()
    }

    fun positionOf(article: Article): Int = indexOf(article)

    fun indexOf(article: Article): Int =
        items.indexOfFirst { (it.item as? ArticleFeedItem)?.article?.title == article.title }

    /** Puts the article at the top of the list (an article added to the shown collection). */
    fun addArticle(article: Article) {
        items.add(0, SearchResultItem(ArticleFeedItem(article)))
        notifyItemInserted(0)
    }

    fun removeById(id: String) {
        val index = items.indexOfFirst { (it.item as? ArticleFeedItem)?.article?.title == id }
        source.removeById(id)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun notifyDataChanged() = notifyDataSetChanged()

    /** The source, under the name page consumers read it by. */
    @JvmField val dataSource: FeedSource = source

    /** Each appended page as (first position, row count), sent on to itemUpdates. */
    @JvmField val insertedRanges = InsertedRanges(itemUpdates)

    fun hasNextPage(): Boolean = pagingEnabled && !source.loaded

    /** Loads the next page now; forced, even while the last load is still marked running. */
    fun loadPage(force: Boolean, reset: Boolean) {
        if (force) loading = false
        if (reset) lastPosition = -1
        loadItems()
    }

    /** The page is shown: the owner's finished action hides its progress. */
    fun hideProgress() {
        finishedAction?.run()
    }

    /** The pages now end at the last row. */
    fun updateState() {
        lastPosition = items.size - 1
    }

    class InsertedRanges(private val updates: PublishSubject<Pair<Int, Int>>) {
        fun emit(range: android.util.Pair<Int, Int>) = updates.onNext(Pair(range.first, range.second))
    }
}
