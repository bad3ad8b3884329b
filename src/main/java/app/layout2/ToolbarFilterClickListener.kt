package app.layout2

import android.view.View
import app.feed.rows.TypedFeedItem
import navigation.GenreListState
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import app.pelridor.HomeActionListener
import app.feed.adapter.SectionHeaderViewHolder
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import publications.hub.CollectionSource

/**
 * Click listener shared by two call sites, chosen by [source]:
 * - 0: book categories filter (model=CollectionSource, filter=NewspaperFilter, categories=List)
 * - otherwise: section header action (model=HomeActionListener, filter=FeedItemType, categories=SectionHeaderViewHolder)
 */
class ToolbarFilterClickListener(
    private val model: Any,
    private val filter: Any,
    private val categories: Any,
    private val source: Int
) : View.OnClickListener {
    /**
     * Casts depend on source; a mismatched combination of arguments throws ClassCastException at
     * click time.
     */
    override fun onClick(view: View?) {
        when (source) {
            SOURCE_LOAD_MORE -> {
                // Emit the filter event, then clear it so it is handled only once
                val collectionSource = model as CollectionSource
                val newspaperFilter = filter as NewspaperFilter
                val bookCategories = categories as List<BookCategory>
                // The non-null assertion throws if the click arrives without a view.
                collectionSource.load().setValue(GenreListState(newspaperFilter, bookCategories, view!!))
                // Setting null right after the event leaves nothing behind for an observer that
                // attaches later.
                collectionSource.load().setValue(null)
            }
            else -> {
                (model as HomeActionListener).openSection(
                    filter as TypedFeedItem.FeedItemType,
                    (categories as SectionHeaderViewHolder).label,
                    null,
                    null
                )
            }
        }
    }
    
    companion object {
        private const val SOURCE_LOAD_MORE = 0
    }
}
