package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.seltanix.collections.BookmarksAdapter

/**
 * Grid spans of a feed: in a multi-column grid (tablets) each row takes the columns it asks for
 * (0 or more than the grid has means the full width); otherwise every row takes the full width.
 */
object SpanSizeFactory {
    @JvmStatic
    fun create(tablet: Boolean, hubAdapter: BookmarksAdapter, columnCount: Int): GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (!tablet || position < 0 || position >= hubAdapter.itemCount) return columnCount
                val span = hubAdapter.getItem(position).span
                return if (span <= 0 || span > columnCount) columnCount else span
            }
        }

    @JvmStatic
    fun createSpanSizeLookup(tablet: Boolean, hubAdapter: BookmarksAdapter, columnCount: Int) = create(tablet, hubAdapter, columnCount)
}
