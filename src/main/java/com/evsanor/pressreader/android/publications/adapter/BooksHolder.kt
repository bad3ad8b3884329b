/*
 * Binds the books carousel row of a search-results list. On bind the holder subscribes itself to
 * the view model's bookResultsState and restores the carousel's saved scroll state from
 * searchCache. Each successful book list is wrapped as HubItem.SingleBook entries and submitted to
 * booksAdapter. The view model and lifecycle owner come from references on the shared
 * SearchResultsArticlesAdapter that can return null, and unbind has to follow bind so the observer
 * is removed.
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
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

class BooksHolder(
    view: View,
    private val adapter: SearchResultsArticlesAdapter,
    private val recycler: RecyclerView,
    private val booksAdapter: BooksAdapter,
) : ParallaxViewHolder<SearchResultsArticlesView.BooksItem>(view), Consumer2<Resource<List<Book>>> {

    /**
     * Removing the observer undoes the observe call in bind, so a recycled holder stops getting
     * book results; it also clears the adapter's shared refreshHelper.
     */
    override fun unbind() {
        adapter.viewModelRef.get()?.bookResultsState?.removeObserver(this)
        adapter.refreshHelper.clear()
    }

    override fun bind(service: Service, model: SearchResultsArticlesView.BooksItem, listener: ArticleListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        val viewModel = adapter.viewModelRef.get()
        val lifecycleOwner = adapter.lifecycleOwnerRef.get()
        // Observation starts only when both the view model and lifecycle owner are still
        // available; otherwise the carousel keeps whatever it last showed.
        if (viewModel != null && lifecycleOwner != null) {
            viewModel.bookResultsState.observe(lifecycleOwner, this)
        }
        // The key carries multiColumn, e.g. booksCarousel true versus booksCarousel false, so each
        // layout keeps its own saved state; a missing view model or entry passes null.
        recycler.layoutManager?.onRestoreInstanceState(
            viewModel?.searchCache?.get("booksCarousel${adapter.multiColumn}") as Parcelable?
        )
    }

    override fun accept(result: Resource<List<Book>>) {
        // Loading and error results are ignored, leaving the last submitted list on screen.
        when (result) {
            is Resource.SuccessResource -> {
                val list = result.data.map(HubItem::SingleBook)
                booksAdapter.submitList(list)
            }
            else -> return
        }
    }
}
