package searchui

import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import lifecycle.Consumer2

/**
 * Follows whether a search query is being refreshed: while it is, the articles list shows its
 * loading row; once not, the row goes.
 */
class HomefeedCompactImageViewHolder(private val adapter: SearchResultsArticlesAdapter) : Consumer2<Boolean> {
    override fun accept(value: Boolean) {
        if (value) {
            adapter.appendLoadingBlock()
        } else {
            adapter.removeLoadingBlock()
        }
    }
}
