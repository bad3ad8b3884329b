package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.Resource
import app.layout2.SearchResultStatusListener
import app.layout2.SearchResultsLayoutInitializer
import app.layout2.SearchResultsSpanSizeLookup
import app.store.ui.SearchPublicationsAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import publications.hub.SearchViewModel2
import java.lang.ref.WeakReference

/**
 * The Publications page of the search pager: the found titles as a grid of covers, with the search
 * status over it. Once laid out, SearchResultsLayoutInitializer sizes the cells and starts
 * observing the view model; the view model is held weakly.
 */
class SearchResultsPublicationsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), Observer<Resource<PublicationsSearchResult>> {

    val loadingStatusView: LoadingStatusView
    val itemsRecycler: RecyclerView
    val itemSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    val publicationsMode = NewspaperFilter.Mode.All
    val stateKey = "publicationsTab"
    var viewModelRef = WeakReference<SearchViewModel2?>(null)
    val articleStatusObserver = SearchResultStatusListener(this, context)

    /** Removes the observers of the last bind; the initializer runs and drops it before rebinding. */
    var clearObservers: (() -> Unit)? = null
    var onClear: (() -> Unit)?
        get() = clearObservers
        set(value) { clearObservers = value }

    init {
        LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)
        loadingStatusView = findViewById(R.id.search_results_publications_loading_status_view)
        itemsRecycler = findViewById(R.id.search_results_publications_items_view)
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        itemsRecycler.layoutManager = GridLayoutManager(context, columnCount).apply {
            spanSizeLookup = SearchResultsSpanSizeLookup(this@SearchResultsPublicationsView, columnCount)
        }
        val padding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        itemsRecycler.setPadding(padding, itemsRecycler.paddingTop, padding - itemSpacing, itemsRecycler.paddingBottom)
    }

    fun bind(owner: LifecycleOwner, viewModel: SearchViewModel2) {
        viewModelRef = WeakReference(viewModel)
        doOnLayout(SearchResultsLayoutInitializer(this, owner, viewModel))
    }

    override fun onChanged(value: Resource<PublicationsSearchResult>) {
        (itemsRecycler.adapter as? SearchPublicationsAdapter)?.setResult(value)
    }

    fun setBottomOffset(offset: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, itemsRecycler.paddingTop, itemsRecycler.paddingRight, offset)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The scroll position is kept under this page's key so a rebind restores it.
        viewModelRef.get()?.searchCache?.put(stateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        onClear?.invoke()
        onClear = null
    }
}
