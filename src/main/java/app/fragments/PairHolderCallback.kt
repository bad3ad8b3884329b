/*
 * When the observed pair changes, rebinds the bookmarks header of the library list, but only if
 * that row is laid out right now and the fragment still has an adapter.
 */
package app.fragments

import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.ParallaxViewHolder

class PairHolderCallback(private val recyclerView: RecyclerView, private val adapter: LibraryFragment.LibraryAdapter, private val fragment: LibraryFragment) : (Pair<*, *>?) -> Unit {

    override fun invoke(o: Pair<*, *>?) {
        val holder = recyclerView.findViewHolderForAdapterPosition(adapter.bookmarksPosition)
        if (holder != null && fragment.adapter != null)
            fragment.adapter!!.bindBookmarksHeader(holder as ParallaxViewHolder<*>)
    }
}
