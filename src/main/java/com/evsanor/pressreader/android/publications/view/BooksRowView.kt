package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row of books; it keeps the adapter positions of the books its list shows.
 */
class BooksRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Adapter positions of the books on screen; empty before the list is laid out. */
    var visibleBooks: IntRange = IntRange.EMPTY

    companion object {
        /** Reads the first and last visible positions of the row's list. */
        @JvmStatic
        fun updateVisibleBooks(row: BooksRowView, recyclerView: RecyclerView) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            row.visibleBooks = if (first == RecyclerView.NO_POSITION) IntRange.EMPTY else first..last
        }
    }
}
