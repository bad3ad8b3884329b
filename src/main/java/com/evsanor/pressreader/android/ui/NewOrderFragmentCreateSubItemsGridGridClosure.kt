/*
 * Hosts one RecyclerView of publication covers, laid out as a grid or as a horizontal list, a
 * choice made once at construction. bindNewspapers sizes each cover from the screen width. It
 * creates a PublicationGridAdapter on the first call and reuses it afterwards. The adapter is
 * handed the shared CompositeDisposable, which is cleared when the view detaches.
 */
package com.evsanor.pressreader.android.ui

import android.content.Context
import android.graphics.Point
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationGridAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The covers of one section of the order screen (latest issues, supplements …): a grid when
 * isGrid, otherwise one horizontal row.
 */
class NewOrderFragmentCreateSubItemsGridGridClosure(
    val isGrid: Boolean,
    val fragment: OrderFragment,
    val isSupplements: Boolean,
    context: Context
) : FrameLayout(context) {
    private val columns = resources.getInteger(R.integer.publications_column_count)
    /** The cover loads, cancelled when the grid leaves the window. */
    val subscription = CompositeDisposable()

    val itemsRecycler = RecyclerView(context).apply {
        layoutManager = if (isGrid) GridLayoutManager(context, columns)
        else LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        isNestedScrollingEnabled = false
    }

    init {
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the newspapers; selectCid is not marked apart here. */
    fun bindNewspapers(data: List<HubItemView<*>>, cid: String?, selectCid: String?, mode: NewspaperFilter.Mode) {
        // The screen width is divided by the column count, or by one more in a row. For example,
        // 1080 px and 3 columns give 360 px in a grid and 270 px in a row. The height is 1.29
        // times the width: 464 px and 348 px.
        val width = resources.displayMetrics.widthPixels / (if (isGrid) columns else columns + 1)
        // The adapter is only made on the first bind, so its cid, cover size and mode stay those
        // of that first call; later binds change only the list.
        val adapter = itemsRecycler.adapter as? PublicationGridAdapter
            ?: PublicationGridAdapter(cid.orEmpty(), Point(width, (width * 1.29f).toInt()), subscription, mode)
                .also { itemsRecycler.adapter = it }
        adapter.setNewspapers(data)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes the running cover loads but leaves the container usable, so a view that
        // is attached again can start new loads.
        subscription.clear()
    }
}
