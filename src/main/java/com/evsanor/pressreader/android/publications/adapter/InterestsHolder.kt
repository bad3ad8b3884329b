/*
 * Binds the interests carousel row of search results. Bind subscribes the holder to the view
 * model's interestsState and restores the carousel's saved state from searchCache. Each successful
 * result replaces the items in interestsAdapter. Unbind must follow bind to drop the observer.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.Resource
import app.feed.adapter.ParallaxViewHolder
import lifecycle.Consumer2
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.preview.ArticlePreviewLayoutManager
import app.pelridor.ArticleListener
import app.dispatch.InterestsAdapter
import app.catalog.Interest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

class InterestsHolder(
    view: View,
    private val adapter: SearchResultsArticlesAdapter,
    private val recycler: RecyclerView,
    private val interestsAdapter: InterestsAdapter
) : ParallaxViewHolder<SearchResultsArticlesView.InterestsItem>(view), Consumer2<Resource<List<Interest>>> {
    /**
     * Only the interestsState observer is removed; unlike the books row, refreshHelper is not
     * cleared here.
     */
    override fun unbind() {
        adapter.viewModelRef.get()?.interestsState?.removeObserver(this)
    }

    override fun bind(
        service: Service,
        model: SearchResultsArticlesView.InterestsItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        val viewModel = adapter.viewModelRef.get()
        val lifecycleOwner = adapter.lifecycleOwnerRef.get()
        if (viewModel != null && lifecycleOwner != null) {
            viewModel.interestsState.observe(lifecycleOwner, this)
        }
        // The key ends with multiColumn, as in interestsCarousel true, so single- and multi-column
        // layouts restore separate states.
        recycler.layoutManager?.onRestoreInstanceState(
            viewModel?.searchCache?.get("interestsCarousel${adapter.multiColumn}") as Parcelable?
        )
    }

    override fun accept(result: Resource<List<Interest>>) {
        // A success with null data shows an empty carousel; any other result keeps the current
        // items.
        when (result) {
            is Resource.SuccessResource -> interestsAdapter.setItems(result.data ?: emptyList())
            else -> return
        }
    }
}
