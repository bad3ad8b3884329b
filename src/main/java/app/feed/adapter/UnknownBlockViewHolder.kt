/*
 * Falls back to showing a block's raw JSON text in the title view when the feed has no layout for
 * that block.
 */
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
import app.feed.rows.JsonFeedItem

/** A block the app has no layout for: its JSON is shown as text. */
class UnknownBlockViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    private val text: TextView? = itemView.findViewById(R.id.title)

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        // A model that is not a JsonFeedItem sets null, so a recycled row loses its earlier text;
        // a layout without the title view binds nothing.
        text?.text = (model as? JsonFeedItem)?.json
    }
}
