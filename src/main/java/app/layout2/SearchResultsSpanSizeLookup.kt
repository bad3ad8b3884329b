/*
 * Gives the full grid width to rows of view type 25, and to rows of type 16 only when the adapter
 * is a SearchPublicationsAdapter. Every other row takes one span.
 */
package app.layout2

import androidx.recyclerview.widget.GridLayoutManager
import app.store.ui.SearchPublicationsAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

/**
 * Span size lookup that gives rows of certain view types the whole grid width.
 */
class SearchResultsSpanSizeLookup(
    private val resultsView: SearchResultsPublicationsView,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val adapter = resultsView.itemsRecycler.adapter
        // Without an adapter the view type is null, so neither check matches and the row takes one
        // span.
        val itemViewType = adapter?.getItemViewType(position)
        
        val isHeaderViewHolder = itemViewType == 25
        val isFooterViewHolder =
            adapter is SearchPublicationsAdapter &&
                itemViewType == 16
        val isFullWidth = isHeaderViewHolder || isFooterViewHolder
        
        return if (isFullWidth) {
            spanCount
        } else {
            1
        }
    }
}
