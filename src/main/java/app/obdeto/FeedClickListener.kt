/*
 * Routes a click to one of two handlers chosen by kind: kind 0 runs a wrapped listener and then
 * drops the fragment section's cached and pending entries, while any other kind copies the clicked
 * thumbnail's item into a NewspaperInfo for the adapter's image loader.
 */
package app.obdeto

import android.view.View
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.views.NewspaperListView
import ellatix.ThumbnailViewHolder

class FeedClickListener (val listener: Any?, val owner: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                listener as View.OnClickListener?
                owner as HomeFeedFragment
                listener?.onClick(view)
                // Once the entry is gone, a later HomeFeedFragment for this section id builds a
                // fresh FeedSectionState instead of reusing this one.
                owner.viewModel.cache.remove(owner.section.id)
                owner.viewModel.pending.remove(owner.section.id)
            }
            else -> {
                listener as NewspaperListView.ThumbnailAdapter
                owner as ThumbnailViewHolder
                val target = NewspaperInfo()
                val news = listener.items[owner.adapterPosition]
                target.title = news.cid
                target.date = news.issueDate
                listener.imageLoader?.onNewspaperClick(target)
            }
        }
    }
}
