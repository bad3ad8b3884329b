/*
 * Shows publication hub items in a RecyclerView that switches between grid, vertical list and
 * horizontal carousel layouts. The view starts in Grid mode; bindItems then either hands new items
 * to the current BaseHubAdapter or, once laid out, creates one whose cell size is derived from the
 * measured width. setMode swaps the layout manager and spacing decorations and rebuilds an
 * existing adapter from the old one's settings and items. Adapters built here share one
 * CompositeDisposable, cleared when the view leaves the window, and notifyIfNearEnd tells the
 * Listener when the end of the list is close.
 */
package com.evsanor.pressreader.android.publications.view

import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import recycler.getRemainingItemCount
import androidx.core.view.doOnLayout

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import com.evsanor.pressreader.android.publications.adapter.HomefeedAnchorViewHolder
import com.evsanor.zubeteandroid.R

import app.layout2.PublicationsListScrollListener

import app.books.flow.BookOpener

import app.catalog.filter.LayoutMode



import app.di.AppInitializer
import app.di4.AppContainer

import decoration.GridSpacingDecoration
import decoration.LinearSpacingDecoration

class PublicationsListView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Assigned in init from the inflated layout; setMode, bindItems and setTopOffset all need it
     * set.
     */
    lateinit var itemsRecycler: RecyclerView
    var listener: Listener? = null
    /**
     * Copied into an adapter only when bindItems creates one, so later changes reach only adapters
     * built afterwards.
     */
    var haveIssues = false

    /**
     * Passed to every adapter this view creates and cleared on detach.
     */
    private val subscription = CompositeDisposable()
    private val verticalCellSpacing =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    private val cellSpacing =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    lateinit var openBookHelper: BookOpener

    init {
        // Created before inflation so bindItems can hand it to new adapters; the non-null
        // assertion throws if the app component is not initialised yet.
        openBookHelper = BookOpener(AppInitializer.getAppComponent()!!.adsProvider.get(), AppContainer.instance().serviceManager())
        val view = LayoutInflater.from(context).inflate(R.layout.publications_list_view, this)
        view?.let {
            itemsRecycler = it.findViewById(R.id.publications_detailed_items_view)

            // Grid is applied as soon as the recycler exists and before any adapter is set, so
            // setMode has nothing to rebuild here.
            setMode(LayoutMode.Grid)
            itemsRecycler.addOnScrollListener(PublicationsListScrollListener(this))
        }
    }

    constructor(context: Context) : this(context, null)

    fun bindItems(newspapers: List<HubItemView<*>>, baseUrl: String, mode: NewspaperFilter.Mode) {
        // An empty list drops the adapter, so the block below builds a fresh adapter holding zero
        // items instead of reusing the old one.
        if (newspapers.isEmpty()) {
            itemsRecycler.setAdapter(null)
        }
        // doOnLayout runs at once if the view is already laid out, otherwise after the next
        // layout, so measuredWidth is valid for the cell size.
        doOnLayout {
            (itemsRecycler.adapter as? BaseHubAdapter)?.apply {
                setItems(newspapers)
            } ?: run {
                val columnCount = resources.getInteger(R.integer.publications_column_count)
                // Example: width 1080, paddings 32 and 16, spacing 8 and 3 columns give (1080 − 48
                // − 24) / 3 = 336 px wide cells, and 336 × 1.29 truncates to 433 px high.
                val itemSize = (measuredWidth - itemsRecycler.paddingLeft - itemsRecycler.paddingRight - (cellSpacing * columnCount)) / columnCount
                itemsRecycler.adapter = BaseHubAdapter(
                    baseUrl,
                    Point(itemSize, (itemSize * 1.29f).toInt()),
                    false,
                    subscription,
                    mode,
                    openBookHelper
                ).apply {
                    this.haveIssues = this@PublicationsListView.haveIssues
                    setItems(newspapers)
                }
            }
        }
    }

    /** The found publications for a query; the query keys the adapter (see BaseHubAdapter.baseUrl). */
    fun setPublications(newspapers: List<HubItemView<*>>, query: String, mode: NewspaperFilter.Mode) =
        bindItems(newspapers, query, mode)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes the subscriptions gathered by adapters built with this container; clear keeps
        // the container usable for later additions.
        subscription.clear()
    }

    fun setMode(mode: LayoutMode) {
        // Removing every decoration first keeps spacing from stacking when the mode is switched
        // more than once.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }

        when (mode) {
            LayoutMode.Grid -> {
                var columnCount = resources.getInteger(R.integer.publications_column_count)
                val layoutManager = GridLayoutManager(context, columnCount)
                layoutManager.orientation = RecyclerView.VERTICAL
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // With 3 columns an item of view type 16 or 27 returns span 3 and fills a row
                    // alone, while every other item returns span 1.
                    override fun getSpanSize(position: Int): Int {
                        val type = itemsRecycler.getAdapter()?.getItemViewType(position)
                        val details = type == 16
                        val title = type == 27
                        //比較特殊，需要佔滿整個Row
                        return if (details || title) columnCount else 1
                    }
                }
                itemsRecycler.setLayoutManager(layoutManager)
                itemsRecycler.addItemDecoration(GridSpacingDecoration(verticalCellSpacing))
                // Left padding becomes edgePadding and right padding edgePadding minus
                // cellSpacing, e.g. 16 and 8 px for a 16 px edge and 8 px spacing; List and
                // Carousel leave the padding as it was.
                val edgePadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                itemsRecycler.setPadding(
                    edgePadding, itemsRecycler.paddingTop,
                    edgePadding - cellSpacing, itemsRecycler.paddingBottom
                )
            }

            // List spaces items with cellSpacing through the grid decoration, while Grid uses the
            // vertical spacing value.
            LayoutMode.List ->  {
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemsRecycler.setLayoutManager(layoutManager)
                itemsRecycler.addItemDecoration(GridSpacingDecoration(cellSpacing))
            }

            LayoutMode.Carousel -> {
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                itemsRecycler.setLayoutManager(layoutManager)
                itemsRecycler.addItemDecoration(LinearSpacingDecoration(cellSpacing))
            }

            else -> {}
        }

        // Rebuild the current adapter for the new mode
        (itemsRecycler.getAdapter() as? BaseHubAdapter)?.let {
            // Only an existing BaseHubAdapter is rebuilt; with no adapter the new layout waits for
            // bindItems. The Grid adapter takes the old one's URL, page size, issue flag,
            // subscription container, mode and book opener.
            itemsRecycler.setAdapter(when (mode) {
                LayoutMode.Grid -> BaseHubAdapter(
                    it.baseUrl,
                    it.pageSize,
                    it.parentHaveIssues,
                    it.subscription,
                    it.mode,
                    it.openBookHelper
                )
                else -> HomefeedAnchorViewHolder(it)
            })
            // The new adapter shows the rows and keeps the haveIssues of the one it replaces.
            (itemsRecycler.getAdapter() as BaseHubAdapter).let { adapter ->
                adapter.haveIssues = it.haveIssues
                // The replaced adapter's currentList is the source, so no reload is needed after
                // the switch.
                adapter.setItems(it.currentList)
            }
        }
    }

    /**
     * Changes only the top padding, keeping the side padding set by setMode.
     */
    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            offset,
            itemsRecycler.paddingRight,
            itemsRecycler.paddingBottom
        )
    }

    interface Listener {
        fun onNearEnd(pubsListView: PublicationsListView)
    }

    companion object {
        fun notifyIfNearEnd(pubsListView: PublicationsListView, rv: RecyclerView) =
            pubsListView.run {
                val remainingCount = rv.getRemainingItemCount()
                // Fires when fewer than five items remain, e.g. 4 fires and 5 does not, and
                // negative counts are ignored. It can fire on every call while near the end, so
                // the Listener must tolerate repeats.
                if (remainingCount >= 0 && remainingCount < 5) {
                    listener?.onNearEnd(this)
                }
            }

        const val DEFAULT_INDEX = 0
    }

}
