package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.InterestsAdapter
import app.layout2.InterestsObserveAction
import app.layout2.InterestsResultCallback
import app.layout2.InterestsScrollListener
import app.layout2.InterestsViewClickAction
import app.layout2.SearchLoadingCallback
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import publications.hub.SearchViewModel2
import java.lang.ref.WeakReference

/**
 * The Interests page of the search pager: the interests found for the query, with the search
 * status over them. Clicks open the interest's feed; scrolling near the end loads the next page.
 * The view model is held weakly.
 */
class SearchResultsInterestsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val loadingStatusView: LoadingStatusView
    val itemsRecycler: RecyclerView
    var viewModelRef = WeakReference<SearchViewModel2?>(null)
    val interestsAdapter: InterestsAdapter?
    /** Removes the observers of the last bind. */
    var onClear: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)
        loadingStatusView = findViewById(R.id.search_results_publications_loading_status_view)
        itemsRecycler = findViewById(R.id.search_results_publications_items_view)
        itemsRecycler.layoutManager = LinearLayoutManager(context)
        interestsAdapter = InterestsAdapter(
            PageBitmapLoader().apply { listener = SearchResultsInterestsListener(this@SearchResultsInterestsView) },
            true
        )
        itemsRecycler.adapter = interestsAdapter
        itemsRecycler.addOnScrollListener(InterestsScrollListener(this))
    }

    fun bind(owner: LifecycleOwner, viewModel: SearchViewModel2) {
        viewModelRef = WeakReference(viewModel)
        doOnLayout(InterestsViewClickAction(this, owner, viewModel))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onClear?.invoke()
        onClear = null
    }

    companion object {
        /** Observes the view model's interests and their status; a rebind drops the earlier observers first. */
        fun bindViewModel(view: SearchResultsInterestsView, owner: LifecycleOwner, viewModel: SearchViewModel2) {
            view.onClear?.invoke()
            val statusObserver = SearchLoadingCallback(view)
            val interestsObserver = InterestsResultCallback(view)
            viewModel.interestsSearchStatus.observe(owner, statusObserver)
            viewModel.interestsResult.observe(owner, interestsObserver)
            view.onClear = InterestsObserveAction(view, statusObserver, interestsObserver)
        }
    }
}
