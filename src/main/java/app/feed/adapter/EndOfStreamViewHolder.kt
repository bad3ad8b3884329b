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

/** The end-of-feed row: its layout says the feed has no more items, nothing is bound. */
class EndOfStreamViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
    }
}
