/*
 * Sets grid span sizes by view type. Two item types take spanSize columns and every other item
 * takes one. Without an adapter the type is null, so each position gets one column.
 */
package app.layout2

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class BooksSpanSizeLookup(private val view: SearchResultsBooksView, private val spanSize: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val type = view.itemsRecycler.adapter?.getItemViewType(position)
        // item types 25 and 16 take spanSize columns, all others one
        return if (type == 25 || type == 16) spanSize else 1
    }
}
