/*
 * Shows book search results in a vertical grid and loads further pages as the user scrolls.
 * Results arrive as Resource values through accept, which turns books into HubItem.SingleBook rows
 * for the recycler's BooksAdapter and updates hasMore. openBook and loadMoreIfNeeded implement
 * BooksAdapter.PublicationsAdapterListener. Both act only after bind has stored a
 * SearchViewModel2, which is held weakly. loadMoreIfNeeded requests the next page through that
 * view model's repository and state. On detach the view saves the grid's scroll state into the
 * view model's searchCache, disposes its own disposables and runs onClear.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books.flow.BookOpener
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import decoration.GridSpacingDecoration
import io.reactivex.rxjava3.disposables.CompositeDisposable
import publications.hub.BooksErrorHandler
import publications.hub.BooksPageAppender
import publications.hub.SearchViewModel2
import java.lang.ref.WeakReference
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import lifecycle.Consumer2
import observers.CallbackObserver
import books.BooksRepository
import app.account.Resource
import app.account.data
import app.account.toLoading
import io.reactivex.rxjava3.schedulers.Schedulers
import app.layout2.BooksSpanSizeLookup
import app.layout2.SearchResultsObserver
import app.layout2.SearchViewSetup
import androidx.core.view.doOnLayout
import androidx.lifecycle.LifecycleOwner
import app.di4.AppContainer

class SearchResultsBooksView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Consumer2<Any>, BooksAdapter.PublicationsAdapterListener {

    /**
     * Owned by this view and disposed in onDetachedFromWindow. After that, any disposable added to
     * it is disposed at once, so it cannot hold new subscriptions once the view has detached.
     */
    val disposables: CompositeDisposable = CompositeDisposable()
    private var edgePadding = -1
    private val verticalSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    var cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    val helper = SearchResultsObserver(this, context)
    var presenterRef = WeakReference<SearchViewModel2?>(null)
    /**
     * Key under which the grid's saved layout-manager state is put into the view model's
     * searchCache on detach.
     */
    val tabName = "booksTab"
    /**
     * Gates loadMoreIfNeeded. It is set from each success resource's fromCache flag and cleared by
     * empty results and by any resource that is neither success nor loading.
     */
    private var hasMore = true
    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView
    var openBookHelperRef: WeakReference<BookOpener>? = null
    var booksRepositoryRef: WeakReference<BooksRepository>? = null

    var onClear: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)
        if (view != null) {
            loadingStatusView = view.findViewById(R.id.search_results_publications_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_publications_items_view)

            // Clears any decorations already on the inflated recycler, so exactly one
            // GridSpacingDecoration remains after this block.
            while (itemsRecycler.itemDecorationCount > 0) {
                itemsRecycler.removeItemDecorationAt(0)
            }
            val columnCount = resources.getInteger(R.integer.publications_column_count)
            itemsRecycler.layoutManager =
                    GridLayoutManager(context, columnCount).apply {
                        orientation = RecyclerView.VERTICAL
                        spanSizeLookup = BooksSpanSizeLookup(this@SearchResultsBooksView, columnCount)
                    }
            val decoration = GridSpacingDecoration(verticalSpacing)
                    .apply {
                        extraSpaceExcludedClasses = ArrayList<Class<out View>>().apply {
                            add(ServiceSelectionFrameLayout::class.java)
                        }
                    }

            itemsRecycler.addItemDecoration(decoration)

            // Uses edgePadding when it is positive and the dimension resource otherwise. The right
            // side is reduced by cellSpacing, so 16px padding with 4px spacing gives 16px on the
            // left and 12px on the right.
            val padding = if (edgePadding > 0) edgePadding else resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            itemsRecycler.setPadding(padding, itemsRecycler.paddingTop, padding - cellSpacing, itemsRecycler.paddingBottom)
        }
    }

    /**
     * Holds the opener and repository only weakly, so this view does not keep them alive; the
     * references read null once those objects are collected.
     */
    constructor(_context: Context, openBookHelper: BookOpener, booksRepository: BooksRepository) : this(_context, null) {
        openBookHelperRef = WeakReference(openBookHelper)
        booksRepositoryRef = WeakReference(booksRepository)
    }

    /**
     * Expects a Resource, and a BooksAdapter already set on the recycler; if either cast fails, it
     * throws.
     */
    override fun accept(arg: Any) {
        val resource = arg as Resource<*>
        val adapter = itemsRecycler.adapter as BooksAdapter
        when (resource) {
            is Resource.SuccessResource<*> -> {
                // Each Book becomes a HubItem.SingleBook, and the result replaces the adapter's
                // whole list.
                val books = resource.data as Iterable<Book>
                val hubItems = books.map { HubItem.SingleBook(it) }
                adapter.setItems(hubItems)
                hasMore = resource.fromCache

            }
            is Resource.LoadingResource<*> -> {
                // A loading resource that still carries items leaves them on screen while the next
                // page loads; only a null or empty one clears the grid.
                val isEmpty = (resource.data as Collection<*>?).isNullOrEmpty()
                if (isEmpty) adapter.setItems(null)
            }
            is Resource.EmptyResource -> {
                // An empty result clears the grid and stops paging. Any other resource type also
                // stops paging but leaves the shown items in place.
                hasMore = false
                adapter.setItems(null)
                adapter.notifyDataSetChanged()
            }
            else -> hasMore = false
        }
    }

    /**
     * Does nothing when no view model is bound or it has been collected. Otherwise it publishes
     * the book through selectedBookEvent and records the click in app storage.
     */
    override fun openBook(book: Book) {
        presenterRef.get()?.let { presenter ->
            presenter.selectedBookEvent.setValue(book)
            AppContainer.peekInstance().storage.setSearchBookClicked(true)
        }
    }

    /**
     * Returns early unless the position is near the end, more pages are expected and no load is
     * running. With bookPageSize 20 and 40 items, positions up to 30 return early and 31 onward
     * may load.
     */
    override fun loadMoreIfNeeded(position: Int, itemCount: Int) {
        presenterRef.get()?.let { vm ->
            // Request the next page once the list is within half a page of its end
            if (position <= itemCount - vm.bookPageSize / 2 || !hasMore) return
            // Returning while the state is already loading keeps only one page request in flight.
            if (vm.bookResultsState.value is Resource.LoadingResource<*>) return

            // Captures the items before the state switches to loading, so BooksPageAppender
            // receives the list as it was before this request.
            val currentItems = vm.bookResultsState.value?.data
            vm.bookResultsState.value = vm.bookResultsState.value?.toLoading()

            // Runs the search on the IO scheduler and delivers on the main thread, and
            // onTerminateDetach drops references to the chain once it ends. The subscription goes
            // into the view model's bookDisposables, not this view's, so detaching the view does
            // not cancel it.
            vm.bookDisposables.add(vm.booksRepository
                    .searchBooks(vm.lastQuery, vm.bookPageSize, vm.nextPageToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribeWith(CallbackObserver(BooksPageAppender(currentItems, vm), BooksErrorHandler(vm))))
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stores the grid's scroll state under tabName before anything is disposed.
        presenterRef.get()?.searchCache?.put(tabName, itemsRecycler.layoutManager?.onSaveInstanceState())
        disposables.dispose()
        // onClear runs at most once per assignment because it is nulled right after.
        onClear?.invoke()
        onClear = null
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /** Holds the view model weakly and wires the grid to it once the view is laid out. */
    fun bind(owner: LifecycleOwner, viewModel: SearchViewModel2) {
        // doOnLayout runs SearchViewSetup at once if the view is already laid out with no layout
        // pending; otherwise it runs after the next layout pass.
        presenterRef = WeakReference(viewModel)
        doOnLayout(SearchViewSetup(this, owner, viewModel))
    }

    /**
     * Replaces only the bottom padding and keeps the other three sides, including the edge padding
     * set during construction.
     */
    fun setBottomOffset(offset: Int) {
        itemsRecycler.setPadding(
                itemsRecycler.paddingLeft, itemsRecycler.paddingTop,
                itemsRecycler.paddingRight, offset
        )
    }

    /**
     * Replaces only the top padding; left, right and bottom are kept.
     */
    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(
                itemsRecycler.paddingLeft, offset,
                itemsRecycler.paddingRight, itemsRecycler.paddingBottom
        )
    }
}
