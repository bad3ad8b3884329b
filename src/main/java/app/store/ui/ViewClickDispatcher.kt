/*
 * Single click listener serving two cases selected by kind. Kind 0 takes a HubCategoryAdapter
 * owner and a Category payload and reports them with the adapter's filter. Any other kind takes an
 * InterestsSectionViewHolder owner and an ArticleTag payload, wrapped in a HomeFeedSection. The
 * listener is read at click time, so nothing happens when none is set. A mismatched owner or
 * payload fails with ClassCastException on click.
 */
package app.store.ui

import android.view.View
import app.catalog6.Category
import app.feed.adapter.InterestsSectionViewHolder
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.ArticleTag

class ViewClickDispatcher(private val owner: Any, private val payload: Any, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as HubCategoryAdapter
                val category = payload as Category
                val listener = adapter.listener
                if (listener != null) {
                    listener.onHubCategoryClick(category, adapter.filter)
                }
            }
            else -> {
                val holder = owner as InterestsSectionViewHolder
                val tag = payload as ArticleTag
                val listener = holder.listener
                if (listener != null) {
                    listener.onHomeFeedSectionClick(HomeFeedSection(tag))
                }
            }
        }
    }
}
