/*
 * Pages search results by content type: each ContentFilter in the sorted filters set is one
 * full-size page, and its ordinal doubles as the RecyclerView view type. The constructor flags
 * pick the starting pages, with Articles added whatever the flags are. init subscribes to the view
 * model's result LiveData so updateItems can add or remove pages as results arrive.
 * onCreateViewHolder builds a results view per type, and onBindViewHolder binds it to the shared
 * view model and lifecycle owner.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.Resource
import app.account.data
import app.books.flow.BookOpener
import app.navigation.MainActivity
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.zubeteandroid.R
import java.util.TreeSet
import util.HashUtils
import publications.hub.SearchViewModel2
import androidx.lifecycle.LifecycleOwner
import logging.Logger
import books.BooksRepository

class SearchPagerAdapter(
    private val activity: MainActivity,
    private val currentRouterFragment: RouterFragment,
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel2,
    private val searchPagerSeeAllListener: PublicationClickListener,
    showAll: Boolean,
    showPublications: Boolean,
    showInterests: Boolean,
    showBooks: Boolean,
    private val openBookHelper: BookOpener,
    private val booksRepository: BooksRepository
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A TreeSet keeps filters in enum ordinal order (All, Publications, Books, Articles, Interests),
     * not insertion order. Positions come from that order.
     */
    val filters = TreeSet<ContentFilter>()
    private val updatesEnabled = true;
    /**
     * Past the updatesEnabled guard, a null or empty list removes the tab's page and a non-empty
     * list inserts it, each with the matching RecyclerView notification.
     */
    fun updateItems(items: List<*>?, tab: ContentFilter) {
        if (updatesEnabled) return

        if (items.isNullOrEmpty()) {
            // A tab equal to the current newspaperItems value keeps its page even when it has no
            // results.
            if (viewModel.newspaperItems.value == tab) return
            // The index is read before removal, because notifyItemRemoved needs the page's old
            // position.
            val i = filters.indexOf(tab)
            if (i >= 0) {
                filters.remove(tab)
                notifyItemRemoved(i)
            }
        } else {
            if (tab !in filters) {
                filters.add(tab)
                // Read after insertion, so it is the sorted position the new page took; adding
                // Publications to {All, Articles} gives index 1.
                notifyItemInserted(filters.indexOf(tab))
            }
        }
    }

    init {
        if (showAll) filters.add(ContentFilter.All)
        if (showPublications) filters.add(ContentFilter.Publications)
        filters.add(ContentFilter.Articles)
        if (showInterests) filters.add(ContentFilter.Interests)
        if (showBooks) filters.add(ContentFilter.Books)

        viewModel.pendingArticlesState.observe(viewLifecycleOwner, LiveDataObserverAdapter { res ->
            if (res !is Resource.SuccessResource<*>) return@LiveDataObserverAdapter
            // Only results with startOffset 0 reach updateItems. Null data gives a null offset,
            // which is not 0, so it is skipped too.
            if ((res.data as ArticlesSearchResult?)?.startOffset != 0) return@LiveDataObserverAdapter
            updateItems((res.data as ArticlesSearchResult?)?.items, ContentFilter.Articles);
        })
        if (showPublications)
            viewModel.pendingPublicationsState.observe(viewLifecycleOwner, LiveDataObserverAdapter { res ->
                if (res !is Resource.SuccessResource<*>) return@LiveDataObserverAdapter
                // Null data or a null newspapers list becomes null here, which updateItems treats
                // as empty.
                updateItems((res.data as PublicationsSearchResult?)?.newspapers?.data, ContentFilter.Publications)
            })

        if (showInterests)
            viewModel.interestsState.observe(viewLifecycleOwner, LiveDataObserverAdapter { res ->
                if (res !is Resource.SuccessResource<*>) return@LiveDataObserverAdapter
                updateItems(res.data as List<*>?, ContentFilter.Interests);
            })

        if (showBooks)
            viewModel.bookResultsState.observe(viewLifecycleOwner, LiveDataObserverAdapter(BooksResultObserver(this)))
    }

    /**
     * Dispatch goes by the view class made in onCreateViewHolder. All and Articles both arrive as
     * SearchResultsArticlesView and differ only by the setShowingAllResults value set at creation.
     * A view of any other class is logged and left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val view = holder.itemView) {
            is SearchResultsPublicationsView -> {
                view.bind(viewLifecycleOwner, viewModel)
            }
            is SearchResultsArticlesView -> {
                view.bind(viewLifecycleOwner, viewModel, searchPagerSeeAllListener)
            }
            is SearchResultsInterestsView -> {
                view.bind(viewLifecycleOwner, viewModel)
            }
            is SearchResultsBooksView -> {
                view.bind(viewLifecycleOwner, viewModel)
            }
            else -> {
                Logger.error(
                    HashUtils.beginTaggedMessage(Logger, "SearchPagerAdapter", "Bind unknown view type: ")
                        .append(view.javaClass.simpleName).toString()
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Types are compared with ContentFilter ordinals because getItemViewType returns the
        // ordinal of the page's filter.
        val view: View = when {
            type == ContentFilter.Publications.ordinal -> {
                SearchResultsPublicationsView(activity as Context).apply {
                    val pixelOffset =
                        context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height)
                    setBottomOffset(pixelOffset)
                }
            }

            type == ContentFilter.All.ordinal -> {
                SearchResultsArticlesView(activity as Context).apply {
                    setShowingAllResults(true)
                    setCurrentRouterFragment(currentRouterFragment)
                }
            }

            type == ContentFilter.Articles.ordinal -> {
                SearchResultsArticlesView(activity as Context).apply {
                    setShowingAllResults(false)
                    setCurrentRouterFragment(currentRouterFragment)
                }
            }

            type == ContentFilter.Interests.ordinal -> {
                SearchResultsInterestsView(activity as Context)
            }

            type == ContentFilter.Books.ordinal -> {
                SearchResultsBooksView(activity as Context, openBookHelper, booksRepository)
                    .apply {
                        val context = context.resources
                        val pixelOffset =
                            context.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
                        val bottomPixelOffset =
                            context.getDimensionPixelOffset(R.dimen.footer_button_container_height)
                        setTopOffset(pixelOffset)
                        setBottomOffset(bottomPixelOffset)
                    }
            }

            else -> {
                // An unexpected type still gets a plain empty View, so a holder is returned for
                // every type.
                Logger.tag("SearchPagerAdapter")
                Logger.error("Create unknown view type: " + type)
                View(parent.context)
            }
        }

        // Each page fills the pager in both directions.
        view.layoutParams =
            ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return PageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun getItemViewType(position: Int): Int {
        // TreeSet has no positional access, so the set is copied to a list on each call. With
        // showAll and showInterests false and showPublications and showBooks true, positions 0, 1
        // and 2 yield types 1, 2 and 3 (Publications, Books, Articles).
        return filters.toList()[position].ordinal
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Declaration order sets both the page order in filters and the view-type numbers, so
     * reordering or inserting constants changes both.
     */
    enum class ContentFilter {
        All, Publications, Books, Articles, Interests
    }
}
