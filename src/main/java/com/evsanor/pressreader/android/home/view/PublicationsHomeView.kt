/*
 * Shows publications as a home carousel on top of PublicationsSectionView, overriding its binding,
 * adapter creation, cell sizing and layout. bindNewspapers lets the base class bind in All mode
 * and then, when emptyViewEnabled is set, swaps the list for an empty view with a
 * choose-publications button. createDataSource builds a FeaturedAdapter whose clicks go to
 * listener.onItemSelected. Cell size depends on the multiPublication feature flag and on
 * singleTitle.
 */
package com.evsanor.pressreader.android.home.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import app.store.ui.BaseAdapter2
import androidx.core.view.isGone
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer
import featured.FeaturedAdapter
import app.dialog3.MultiActionClickListener

class PublicationsHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PublicationsSectionView(context, attrs) {

    /**
     * Callback for carousel items; only onItemSelected is called in this view, through the
     * adapter's click listener.
     */
    interface Listener {
        fun onItemSelected(view: View)
        fun onItemLongPressed(view: View)
    }

    var listener: Listener? = null
    /**
     * Read in createDataSource and getItemHeight; it selects the single-title cell height when
     * multiPublication is on.
     */
    var singleTitle: Boolean = false
    /**
     * When false, bindNewspapers leaves the visibility of the recycler and the empty view
     * untouched.
     */
    var emptyViewEnabled = false

    override fun bindNewspapers(
        newspapers: List<HubItemView<*>>,
        baseUrl: String,
        recyclerViewState: Parcelable?,
        mode: NewspaperFilter.Mode
    ) {
        // The home carousel always binds with the All mode, whatever mode is passed in
        super.bindNewspapers(newspapers, baseUrl, recyclerViewState, NewspaperFilter.Mode.All)

        val isEmpty = newspapers.isEmpty()
        if (emptyViewEnabled) {
            // Example: an empty list hides the recycler and shows the empty view; a non-empty list
            // does the reverse.
            itemsRecycler.isGone = isEmpty
            findViewById<View>(R.id.publications_carousel_empty_view).also {
                it.isGone = !isEmpty
            }

            // The button gets its click listener only for an empty list; MultiActionClickListener
            // receives this view and the value 1.
            if (isEmpty) {
                findViewById<View>(R.id.publications_carousel_empty_btn_choose_publications)
                    .setOnClickListener(MultiActionClickListener(this, 1))
            }
        }
    }

    override fun createDataSource(
        baseUrl: String,
        pageSize: Point,
        mode: NewspaperFilter.Mode
    ): BaseAdapter2 {
        return FeaturedAdapter(baseUrl, pageSize, subscription, singleTitle, mode).also {
            it.thumbnailOptions = true
            it.listener = object : FeaturedAdapter.ClickListener {
                override fun onClick(view: View) {
                    listener?.onItemSelected(view)
                }
            }
        }
    }

    override fun getItemHeight(): Int {
        // With multiPublication on, the height depends on singleTitle; with it off, the featured
        // cell height is used whatever singleTitle is.
        return if (AppContainer.peekInstance().appConfiguration.features.multiPublication) {
            context.resources.getDimensionPixelOffset(
                if (singleTitle) R.dimen.publications_home_cell_height_singletitle
                else R.dimen.publications_home_cell_height_multipub)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)
        }
    }

    override fun getItemWidth(): Int {
        return if (AppContainer.peekInstance().appConfiguration.features.multiPublication) {
            context.resources.getDimensionPixelOffset(R.dimen.publications_home_cell_width_multipub)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_width)
        }
    }

    override fun getItemSpacing(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)

    /**
     * The item size is the container's measured size and height as given, with no per-cell
     * scaling.
     */
    override fun computeItemSize(
        containerMeasuredSize: Int,
        containerHeight: Int
    ): Point = Point(containerMeasuredSize, containerHeight)

    override fun getLayoutId(): Int = R.layout.publications_home_carousel_view

    companion object {
        const val VERSION = 0
    }
}
