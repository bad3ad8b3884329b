/*
 * Shows the library filter list. The init block inflates the panel layout into this frame, builds
 * the filter adapter with a ServiceResultListener tied to this view, and attaches that adapter to
 * the recycler view with a vertical list layout. setIsPopup later reaches the same adapter through
 * the recycler view to toggle its sections.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import app.books.flow.ServiceResultListener

class DownloadedFilterPanelView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    lateinit var filterAdapter: MyLibraryFilterAdapter

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.my_library_filter_panel_view, this)
        filterAdapter = MyLibraryFilterAdapter(context).apply {
            listener = ServiceResultListener(this@DownloadedFilterPanelView)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = filterAdapter
        }
    }

    fun setIsPopup(isPopup: Boolean) {
        // The cast holds only while the adapter set in init is still attached.
        with(findViewById<RecyclerView>(R.id.recycler_view).adapter as MyLibraryFilterAdapter) {
            sectionsHidden = isPopup
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
