package app.articles

import android.view.View
import android.view.ViewGroup
import app.feed.adapter.BlockViewHolderFactory
import app.feed.adapter.ParallaxViewHolder

/**
 * The holder factory of the article feeds: the block holders, plus a click listener the feed's
 * screen sets for views the holders report.
 */
open class FeedAdapter : BlockViewHolderFactory() {

    var clickListener: OnViewClickListener? = null

    /** The arguments of the catalog entry the feed shows, kept by the adapter and its state. */
    @JvmField
    var extras: android.os.Bundle? = null

    @JvmField
    val state = FeedState()

    class FeedState {
        @JvmField
        var extras: android.os.Bundle? = null
    }

    /** What a refresh of the feed does; the feed's screen sets it to reload its items. */
    var refreshAction: Runnable? = null

    fun refresh() {
        refreshAction?.run()
    }

    interface OnViewClickListener {
        fun onViewClick(view: View)
    }

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): ParallaxViewHolder<*>? =
        createViewHolder2(requireNotNull(parent), viewType)

    open fun createViewHolder2(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> =
        if (viewType == 1002) app.feed.adapter.DownloadedViewHolder(parent) // the library's ViewModelItem row
        else if (viewType == 1) app.feed.adapter.SectionHeaderViewHolder.create(parent) // the library's and the hub's section headers
        else if (viewType == 16) app.publications.PublicationsHomeViewHolder(com.evsanor.pressreader.android.home.view.PublicationsHomeView(parent.context).also {
            it.layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.listener = object : com.evsanor.pressreader.android.home.view.PublicationsHomeView.Listener {
                override fun onItemSelected(view: View) { clickListener?.onViewClick(view) }
                override fun onItemLongPressed(view: View) {}
            }
        }) // the hub's publications row
        else if (viewType == 26) app.ads.AdViewHolder(parent) // the ad rows
        else requireNotNull(super.createViewHolder(parent, viewType)) { "Unknown view type $viewType" }

    companion object
}
