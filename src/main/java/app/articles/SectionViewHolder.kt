package app.articles

import android.view.View
import app.feed.adapter.SectionHeaderViewHolder
import app.feed.rows.TypedFeedItem.FeedItemType
import app.pelridor.ArticleListener
import com.evsanor.zubeteandroid.R

/**
 * The section header pinned above the home feed: the same header as the feed rows, bound once to
 * the screen, with the menu icon shown only once the feed has scrolled away from the top.
 */
class SectionViewHolder(view: View) : SectionHeaderViewHolder(view) {

    fun bind(type: FeedItemType, listener: ArticleListener) = updateHeader(type, listener)

    fun setListener(type: FeedItemType, listener: ArticleListener) = updateHeader(type, listener)

    fun setDividerVisible(visible: Boolean) = setBottomDividerVisible(visible)

    fun setExpanded(expanded: Boolean) = setBottomDividerVisible(expanded)

    /** At the top of the feed (or without a sticky header) the menu icon is hidden. */
    fun updateIcon(atTop: Boolean) = setIconResource(if (atTop) 0 else R.drawable.ic_menu_24dp)
}
