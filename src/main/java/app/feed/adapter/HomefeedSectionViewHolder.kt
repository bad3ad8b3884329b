package app.feed.adapter

import android.view.View
import android.widget.TextView
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.feed.rows.HomeFeedSectionItem
import app.feed.rows.SectionHeaderItem
import app.feed.rows.TitleFeedItem

/**
 * A section heading of the home feed. A home feed section row opens its section when tapped.
 */
open class HomefeedSectionViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    private val title: TextView? = itemView.findViewById(R.id.title)

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        val section = (model as? HomeFeedSectionItem)?.section ?: (model as? SectionHeaderItem)?.section
        if (section != null) {
            title?.text = section.title
            itemView.setOnClickListener { listener.onHomeFeedSectionClick(section) }
        } else {
            title?.text = (model as? TitleFeedItem)?.title
            itemView.setOnClickListener(null)
        }
    }
}
