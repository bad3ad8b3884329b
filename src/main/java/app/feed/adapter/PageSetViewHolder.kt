/*
 * Labels a page-set card with its newspaper title and date, both taken from an article item's
 * details.
 */
package app.feed.adapter

import android.view.View
import android.widget.TextView
import app.di4.AppContainer
import app.feed.rows.FeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.feed.rows.ArticleItem

/** A set of pages of an issue: the issue title and date it belongs to. */
class PageSetViewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    private val issue: TextView? = itemView.findViewById(R.id.issue)

    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, contentPaneController: PdfDocumentController?,
                      layoutManager: ArticlePreviewLayoutManager, source: ArticleSource2) {
        val summary = (model as? ArticleItem)?.details
        // The title comes from the network client's newspaper lookup by publication id; with no id
        // or no match it stays null.
        val title = summary?.publicationId?.let { AppContainer.peekInstance().networkClient.findNewspaper(null, it)?.title }
        // Null parts are dropped before joining. A title T and a date D give "T, D", a date alone
        // gives just D, and neither gives empty text.
        issue?.text = listOfNotNull(title, summary?.date).joinToString(", ")
    }
}
