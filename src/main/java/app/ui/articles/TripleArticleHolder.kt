/*
 * Binds up to three articles of an ArticleGroupFeedItem into the slots article1, article2 and
 * article3 in order, all through plain bindArticle. Unlike the two-slot holders, this one
 * tolerates fewer articles than slots.
 */
package app.ui.articles

import android.view.View
import android.view.ViewGroup
import app.preview.ArticlePreviewLayoutManager
import app.feed.adapter.ArticlePreviewBinder
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.ArticleGroupFeedItem
import app.feed.rows.FeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

class TripleArticleHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, pdfViewActionListener: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        val currentItem = model as ArticleGroupFeedItem
        val ids = listOf(R.id.article1, R.id.article2, R.id.article3)
        // Slot i is filled from article i. For example, with two articles, article1 and article2
        // are bound and shown, while article3 is made invisible.
        for (i in ids.indices) {
            val group = itemView.findViewById<ViewGroup>(ids[i])
            if (group != null) {
                // The size check guards the index, so short lists never throw here.
                val isVisible = currentItem.articles.size > i
                if (isVisible) {
                    ArticlePreviewBinder.bindArticle(listener, group, currentItem.articles[i].article, currentItem.articles[i].config)
                }
                // Slots without an article keep their space but are hidden
                group.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Empty because no listeners or references are kept.
     */
    override fun unbind() {}

    companion object
}
