/*
 * Builds the sort-order spinner for article search results. Each bind reads the current article
 * filter from the view model's search repository and offers two options, relevance and publishing
 * date. It preselects the option that matches the current filter. The selected position lives in
 * one IntRef handed to both SortingSpinnerAdapter and SortingSelectedListener, so both work from
 * the same value.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.Spinner
import catalog.PublicationCatalogApi.Sorting
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref
import app.feed.adapter.ParallaxViewHolder
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.preview.ArticlePreviewLayoutManager
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.zubeteandroid.R
import java.util.concurrent.atomic.AtomicReference

class SortingHolder(
    val sortingView: View,
    private val adapter: SearchResultsArticlesAdapter
) : ParallaxViewHolder<SearchResultsArticlesView.SortingItem>(sortingView) {

    override fun bind(service: Service, model: SearchResultsArticlesView.SortingItem, listener: ArticleListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        // With no view model available, the spinner is left exactly as it was.
        adapter.viewModelRef.get()?.let { viewModel ->
            val currentSorting = viewModel.searchRepository.articleFilter
            // Both colors are resolved from the item's context on each bind and passed only to the
            // spinner adapter.
            val textColorSelected = ContextCompat.getColor(itemView.context, R.color.pressreader_main_green)
            val backgroundColorBase = ContextCompat.getColor(itemView.context, R.color.colorSecondary)
            val items = listOf(
                SearchResultsArticlesAdapter.SortOption(Sorting.Relevance, sortingView.context.getString(R.string.most_relevant)),
                SearchResultsArticlesAdapter.SortOption(Sorting.PublishingDate, sortingView.context.getString(R.string.most_recently_published))
            )

            // Fall back to the first option when the current sorting is not listed
            var index = items.indexOfFirst { it.sorting == currentSorting }
            // PublishingDate yields 1 and Relevance 0, while any other filter yields -1, which
            // becomes 0, i.e. Relevance.
            if (index < 0) {
                index = 0
            }
            // IntRef is a mutable box, so the adapter and listener share one position rather than
            // separate copies.
            val selectedIndex = Ref.IntRef().apply { element = index }

            val spinnerAdapter = SortingSpinnerAdapter(items, selectedIndex, textColorSelected, backgroundColorBase, itemView.context)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val spinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
            spinner.adapter = spinnerAdapter
            // The selection is applied without animation, and before the selection listener is
            // attached.
            spinner.setSelection(index, false)
            spinner.onItemSelectedListener = SortingSelectedListener(spinnerAdapter, selectedIndex, adapter)
        }
    }

    override fun unbind() {
    }
}
