/*
 * When the observed list changes, rebinds the downloads header of the library list, but only if
 * that row is laid out right now and the fragment still has an adapter.
 */
package app.fragments

import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.ParallaxViewHolder

class ListHolderCallback(private val recyclerView: RecyclerView, private val adapter: LibraryFragment.LibraryAdapter, private val fragment: LibraryFragment) : (List<*>?) -> Unit {

    override fun invoke(list: List<*>?) {
        val holder = recyclerView.findViewHolderForAdapterPosition(adapter.downloadsPosition)
        if (holder != null && fragment.adapter != null)
            fragment.adapter!!.bindDownloadedHeader(holder as ParallaxViewHolder<*>)
    }
}
