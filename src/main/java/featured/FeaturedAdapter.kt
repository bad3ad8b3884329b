/*
 * Turns publication items into cover cells of a fixed size taken from pageSize, building on
 * BaseAdapter2. The "more" cell's thumbnail is sized from the same pageSize, so both kinds of cell
 * line up. Thumbnail views get a raised frame, and a resource flag controls their control panel.
 * Calendar items skip the base binding. Instead, their view is dimmed according to network state
 * and passes clicks to the optional listener.
 */
package featured

import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.account.NetworkUtils
import app.newspaper.cover.CoverCell
import app.newspaper.cover.FixedHeightCoverCell
import app.store.ui.BaseAdapter2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.home.thumbnail.view.MoreView
import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FeaturedAdapter(
    baseUrl: String,
    pageSize: Point,
    subscription: CompositeDisposable,
    val featured: Boolean,
    mode: NewspaperFilter.Mode
) : BaseAdapter2(baseUrl, pageSize, true, subscription, mode) {

    /**
     * Receives clicks on calendar items only. While this is null, those clicks are dropped.
     */
    var listener: ClickListener? = null

    override fun createItem(newspaper: Publication): CoverCell? {
        // pageSize.x and pageSize.y go in the same order as the width and height given to the more
        // cell.
        return FixedHeightCoverCell(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, mode, featured)
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        val view = super.createThumbnailView(parent)
        view.setShowControlPanel(view.resources.getBoolean(R.bool.publications_featured_cell_show_control_panel))
        // Elevation is 4 dp truncated to whole pixels. At density 2.625, 4 * 2.625 = 10.5 becomes
        // 10. At density 1.5, it stays 6.
        view.findViewById<View>(R.id.thumbnail_frame).elevation = (4 * DeviceUtils.density).toInt().toFloat()
        return view
    }

    override fun createView(parent: ViewGroup, viewType: Int): View {
        // 17 is the view type of the "more" cell
        return if (viewType == 17) {
            MoreView(parent.context, null as AttributeSet?).apply {
                // Sizes the inner thumbnail to pageSize, so the more cell matches the cover cells.
                findViewById<View>(R.id.thumbnail).apply {
                    layoutParams.width = pageSize.x
                    layoutParams.height = pageSize.y
                }
            }
        } else {
            super.createView(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseHubAdapter.BaseHubViewHolder, position: Int) {
        // Calendar items skip the base binding. Only their alpha and click handler are set here.
        if (getItem(position) !is HubItemView.Calendar) {
            super.onBindViewHolder(holder, position)
        } else {
            holder.itemView.apply {
                // Fully opaque when NetworkUtils.isNetworkStateChanged() returns true, otherwise
                // half transparent.
                alpha= if (NetworkUtils.isNetworkStateChanged()) (1).toFloat() else (0.5).toFloat()
                // The listener is read at click time, so a listener set after binding still
                // receives the click.
                setOnClickListener {
                    listener?.onClick(it)
                }
            }
        }
    }

    interface ClickListener {
        fun
                onClick(view: View)
    }

}
