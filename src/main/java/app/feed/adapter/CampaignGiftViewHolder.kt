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
import app.feed.rows.TokenFeedItem

/** A gift campaign card in the feed: the gift it offers. */
class CampaignGiftViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    private val title: TextView? = itemView.findViewById(R.id.title)

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        title?.text = (model as? TokenFeedItem)?.data?.info?.key
    }
}
