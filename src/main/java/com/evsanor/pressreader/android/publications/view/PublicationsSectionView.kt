/*
 * A FrameLayout that inflates a layout holding a RecyclerView and shows publication cells either
 * as a horizontal strip or as a grid, depending on overridable hooks. The init block calls those
 * hooks (layout id, orientation, span count, spacing, padding) while the object is being
 * constructed, so subclass overrides run before the subclass's own properties are initialized.
 * Binding works out a cell size, builds a BaseAdapter2 that shares this view's CompositeDisposable
 * and flags, and then restores a saved layout-manager state. A scroll listener feeds
 * onScrollPosition, which calls ScrollListener.onNearStart when few items remain.
 */
package com.evsanor.pressreader.android.publications.view

import app.store.ui.BaseAdapter2
import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.zubeteandroid.R
import decoration.GridSpacingDecoration
import decoration.LinearSpacingDecoration
import device.DeviceUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.layout2.PublicationsSectionScrollListener
import recycler.getRemainingItemCount
import kotlin.math.min

open class PublicationsSectionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface ScrollListener {
        fun onNearStart()
    }

    lateinit var itemsRecycler: RecyclerView
    var idObject: Any? = null
    /**
     * Copied into each adapter only when createDataSource runs, so changing it after binding
     * leaves the current adapter unchanged.
     */
    var haveIssues = false
    var linkedService = false
    /**
     * Passed to every adapter this view creates; clearSubscriptions disposes whatever they added
     * and leaves the container reusable.
     */
    val subscription = CompositeDisposable()

    var scrollListener: ScrollListener? = null

    /**
     * Null when no layout manager is set; the value can be handed back to setNewspapers or
     * bindNewspapers to restore the scroll position.
     */
    val recyclerState: Parcelable? get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this)?.also { view ->
            itemsRecycler = view.findViewById(R.id.publications_carousel_items_view)
            itemsRecycler.also {
                if (isHorizontalLayout()) {
                    it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    it.addItemDecoration(LinearSpacingDecoration(getItemSpacing()))
                } else {
                    it.layoutManager = GridLayoutManager(context, getGridSpanCount())
                    it.addItemDecoration(GridSpacingDecoration(getItemSpacing()))
                    val gridEdgePadding = getGridEdgePadding()
                    val lastItemSpacing: Int = view.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
                    // The right padding is the edge padding minus one cell spacing, e.g. an edge
                    // padding of 16 and a spacing of 8 give 16 on the left and 8 on the right.
                    it.setPadding(gridEdgePadding, it.paddingTop, gridEdgePadding - lastItemSpacing, it.paddingBottom)
                }
                it.isNestedScrollingEnabled = false
                it.addOnScrollListener(PublicationsSectionScrollListener(this))
            }
        }
    }

    open fun getLayoutId(): Int {
        return R.layout.publications_carousel_view
    }

    open fun getGridSpanCount(): Int {
        return 2
    }

    open fun getGridEdgePadding(): Int {
        return resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
    }

    open fun isHorizontalLayout() = true

    open fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
    }

    open fun getItemWidth(): Int {
        val autoAdjust = context.resources.getBoolean(R.bool.publication_auto_adjust_item_width)
        var width = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
        if (autoAdjust && DeviceUtils.isTablet()) {
            val displayW = DeviceUtils.getDisplayWidth(context)
            val navigationBarSize = context.resources.getDimensionPixelOffset(R.dimen.nav_bar_bottom_fixed_size)
            val colW = width + getItemSpacing()
            // Despite its name, this is the leftover width after whole columns fit. For example, a
            // display of 1200, a bar of 80 and colW 160 give 1120 % 160 = 0, which is below 32, so
            // a width of 150 shrinks to 135.
            val colCount = (displayW - navigationBarSize) % colW
            // Stretch or shrink the cell slightly when the last column is almost full or almost empty
            val scale = when {
                colCount > (colW * .95) -> 1.05
                colCount < (colW * .2) -> 0.9
                else -> null
            }
            scale?.also {
                width = (width * it).toInt()
            }
        }
        return width
    }

    open fun computeItemSize(containerWidth: Int, containerHeight: Int): Point {
        return if (DeviceUtils.isTablet()) {
            Point(containerWidth, containerHeight)
        } else {
            val displaySize = DeviceUtils.getDisplaySize(context)
            val minDimension = min(displaySize.x, displaySize.y)
            val totalSpacing = 4 * getItemSpacing()
            // On phones, the width is capped at half of the shorter display side minus four
            // spacings, and the height keeps the container's ratio. For example, a 1080 display
            // side and a spacing of 8 give 524, so a 600x900 container becomes 524x786.
            val landscapeWidth = (minDimension - totalSpacing) / 2

            val width = min(containerWidth, landscapeWidth)
            val height = containerHeight * width / containerWidth
            Point(width, height)
        }
    }

    open fun bindNewspapers(newspapers: List<HubItemView<*>>, baseUrl: String, recyclerState: Parcelable?, mode: NewspaperFilter.Mode) {
        // The configured item width and height act as the container size for computeItemSize.
        val dataSource = createDataSource(baseUrl, computeItemSize(getItemWidth(), getItemHeight()), mode)
        dataSource.setItems(newspapers)
        itemsRecycler.adapter = dataSource
        // Restored only after the adapter is attached, so the saved position applies to the new
        // items.
        itemsRecycler.layoutManager?.onRestoreInstanceState(recyclerState)
    }

    fun setNewspapers(newspapers: List<HubItemView<*>>, baseUrl: String, recyclerState: Parcelable?) {
        // Always binds with mode All.
        bindNewspapers(newspapers, baseUrl, recyclerState, NewspaperFilter.Mode.All)
    }

    open fun createDataSource(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseAdapter2 {
        val adapter = BaseAdapter2(baseUrl, pageSize, isHorizontalLayout(), subscription, mode)
        adapter.haveIssues = haveIssues
        adapter.linkedService = linkedService
        return adapter
    }

    fun clearSubscriptions() {
        subscription.clear()
    }

    open fun getItemSpacing(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    }

    // Notifies the listener once only a few items are left to scroll through
    fun onScrollPosition(recyclerView: RecyclerView) {
        val remainingCount = getRemainingItemCount(recyclerView)
        // Negative counts are ignored, and the listener fires on every scroll callback while the
        // count stays between 0 and 4.
        if (remainingCount in 0..4) {
            scrollListener?.onNearStart()
        }
    }
}
