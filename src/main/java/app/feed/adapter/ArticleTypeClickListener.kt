/*
 * Reports a section header click with its item type and the holder's image, read at click time;
 * the listener must also be a HomeActionListener, or the cast fails.
 */
package app.feed.adapter

import android.view.View
import android.view.View.OnClickListener
import app.feed.rows.TypedFeedItem.FeedItemType
import app.pelridor.ArticleListener
import app.pelridor.HomeActionListener

class ArticleTypeClickListener(private val listener: ArticleListener, private val type: FeedItemType, private val owner: SectionHeaderViewHolder) :
    OnClickListener {
    override fun onClick(view: View) {
        (listener as HomeActionListener).onSectionHeaderClick(type, owner.image)
    }
}
