/*
 * Shows the downloaded library as a grid instead of the base view's horizontal row. setupLayout
 * runs from the base class constructor, inflates the expanded layout and builds a grid whose
 * column count comes from an integer resource. loadDownloads then sizes thumbnails so the columns
 * share the screen width left beside the fixed side navigation bar. It subscribes to the model's
 * items and switches between the empty placeholder and the grid.
 */
package com.evsanor.pressreader.android.oem.publications.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.zubeteandroid.R
import decoration.GridSpacingDecoration
import app.library2.MyLibraryViewModel
import device.DeviceUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class DownloadedExpandedView(context: Context, attrs: AttributeSet?) : DownloadedView(context, attrs) {
    companion object {
        const val DEFAULT_VALUE2 = 0
    }

    private var columnCount: Int = 0

    override fun setupLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)

        // With resolveRefs true, the integer resource is resolved and its data field holds the
        // column count used as the grid's span count.
        TypedValue().also { value ->
            resources.getValue(R.integer.download_expanded_view_cols, value, true)
            columnCount = value.data
        }

        val manager = GridLayoutManager(context, columnCount)

        findViewById<RecyclerView>(R.id.downloads_recycler_view).run {
            layoutManager = manager
            addItemDecoration(GridSpacingDecoration(resources.getDimension(R.dimen.keyline_1).toInt()))
        }
    }

    override fun loadDownloads(model: MyLibraryViewModel) {
        val screenSize = DeviceUtils.getScreenSize(context)
        val horizontalMargin = DeviceUtils.run {
            val rawMargin = if (isTablet()) 40f else 20f
            (rawMargin * density).toInt()
        }
        val verticalMargin = DeviceUtils.run {
            // The top padding is 12dp on tablets and 20dp elsewhere, while the horizontal value
            // pads only the left side.
            val rawMargin = if (isTablet()) 12 else 20
            (rawMargin * density).toInt()
        }

        val adapter = DownloadedAdapter(model, subscription).apply {
            setHasStableIds(true)
        }

        findViewById<RecyclerView>(R.id.downloads_recycler_view).run {
            setPadding(horizontalMargin, verticalMargin, 0, 0)
            clipToPadding = false
            setAdapter(adapter)
            // setupLayout runs inside the base constructor, before this class's initializer sets
            // columnCount back to 0. The count is therefore re-read from the grid here, before the
            // width division below.
            columnCount = (layoutManager as GridLayoutManager).spanCount
        }

        // Each column gets an equal share of the width beside the navigation bar, minus one
        // keyline and the left padding. For example, a 1080 px screen, an 80 px bar, 3 columns, a
        // 16 px keyline and a 40 px margin give 333 - 16 - 40 = 277 px.
        val thumbnailWidth =
                ((screenSize.x - resources.getDimension(R.dimen.nav_bar_side_fixed_size)) / columnCount).toInt() -
                        resources.getDimension(R.dimen.keyline_1).toInt() - horizontalMargin

        subscription.add(
                model.loadItems(thumbnailWidth, screenSize.x, screenSize.y)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // An empty result leaves the adapter's items untouched and hides the
                            // grid behind the placeholder.
                            if (it.isEmpty()) {
                                findViewById<View>(R.id.downloads_placeholder).visibility = View.VISIBLE
                                findViewById<View>(R.id.downloads_recycler_view).visibility = View.GONE
                            } else {
                                adapter.items = it
                                adapter.notifyDataSetChanged()

                                findViewById<View>(R.id.downloads_placeholder).visibility = View.GONE
                                findViewById<View>(R.id.downloads_recycler_view).visibility = View.VISIBLE
                            }
                        }
        )
    }
}
