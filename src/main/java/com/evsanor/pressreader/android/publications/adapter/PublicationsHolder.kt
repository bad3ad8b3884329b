/*
 * Shows publication search results in a nested carousel view. Bind subscribes the holder to
 * pendingPublicationsState, and each successful result is turned into Publication items. Those
 * items are either submitted to the carousel's existing adapter or passed to setNewspapers
 * together with the query and saved scroll state. The current article query, compared against the
 * adapter's baseUrl, decides which of the two paths is taken.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.os.Parcelable
import app.account.Resource
import app.account.data
import app.feed.adapter.ParallaxViewHolder
import lifecycle.Consumer2
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.preview.ArticlePreviewLayoutManager
import app.pelridor.ArticleListener
import app.store.ui.BaseAdapter2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

class PublicationsHolder(articlesView: SearchResultsArticlesAdapterOnCreateViewHolderViewClosure, private val adapter: SearchResultsArticlesAdapter): ParallaxViewHolder<SearchResultsArticlesView.PublicationsItem>(articlesView), Consumer2<Resource<PublicationsSearchResult>> {
    val view = articlesView

    override fun unbind() {
        // Without a view model there is no state to detach from, so unbind stops here.
        val viewModel = adapter.viewModelRef.get() ?: return
        viewModel.pendingPublicationsState?.removeObserver(this)
    }

    override fun bind(service: Service, model: SearchResultsArticlesView.PublicationsItem, listener: ArticleListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        val viewModel = adapter.viewModelRef.get()
        val lifecycleOwner = adapter.lifecycleOwnerRef.get()
        if (viewModel != null && lifecycleOwner != null) {
            viewModel.pendingPublicationsState.observe(lifecycleOwner, this)
        }
    }

    override fun accept(result: Resource<PublicationsSearchResult>) {
        // Non-success results return before touching the carousel; a success lacking data or
        // newspapers becomes an empty list.
        val newspapers = when (result) {
            is Resource.SuccessResource -> result.data?.newspapers?.getData() ?: emptyList()
            else -> return
        }
        val items = newspapers.map { HubItemView.Publication(HubItem.Newspaper(it, true)) }

        val currentAdapter = view.itemsRecycler.adapter
        // A missing view model or query falls back to the empty string, which must then equal
        // baseUrl exactly.
        val query = adapter.viewModelRef.get()?.currentArticleQuery ?: ""
        // For example, query news with baseUrl news updates the list in place, while baseUrl sport
        // or a non-BaseAdapter2 adapter goes through setNewspapers.
        if (currentAdapter is BaseAdapter2 && currentAdapter.baseUrl == query) {
            currentAdapter.submitList(items)
        } else {
            // This cache key has no multiColumn suffix, unlike the books and interests rows.
            view.setNewspapers(items, query, adapter.viewModelRef.get()?.searchCache?.get("publicationsCarousel") as Parcelable?)
        }
    }
}
