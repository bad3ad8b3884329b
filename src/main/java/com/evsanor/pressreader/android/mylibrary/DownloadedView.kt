/*
 * Sets up the expanded downloads grid. The column count comes from an integer resource, and the
 * recycler view gets a grid with that many columns plus a spacing decoration. setMode can later
 * swap between grid and list layouts, reusing the stored column count.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.GridSpacingDecoration
import com.evsanor.zubeteandroid.R
import app.catalog.filter.LayoutMode

open class DownloadedView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    var downloadsRecyclerView: RecyclerView? = null
    var columnCount: Int = 0

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.my_library_view_expanded, this)
        val typedValue = TypedValue()
        resources.getValue(R.integer.download_expanded_view_cols, typedValue, true)
        // TypedValue.data holds the raw integer, so a resource value of 3 gives a three-column
        // grid.
        columnCount = typedValue.data
        val gridLayoutManager = GridLayoutManager(context, columnCount)

        val emptyIssuesPlaceholder = findViewById<View>(R.id.downloads_placeholder)

        downloadsRecyclerView = findViewById<RecyclerView>(R.id.downloads_recycler_view)?.let {
            it.layoutManager = gridLayoutManager
            // getDimension returns pixels as a float, and toInt drops the fraction.
            val thumbSpace = it.resources.getDimension(R.dimen.keyline_1).toInt()
            it.addItemDecoration(GridSpacingDecoration(thumbSpace))
            it
        }

        findViewById<ProgressBar>(R.id.progress_bar)
    }

    /**
     * Returns early if the layout has no recycler view. Modes other than Grid and List leave the
     * layout manager unchanged, and the spacing decoration added in init stays attached in both
     * modes.
     */
    private fun setMode(mode: LayoutMode) {
        val recyclerView = downloadsRecyclerView ?: return
        if (mode == LayoutMode.Grid) {
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columnCount)
        } else if (mode == LayoutMode.List) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }
}
