/*
 * Fills a two-slot feed row from an ArticleGroupFeedItem. The first article goes into article1
 * through plain bindArticle, and the second into article2 through bindArticleWithLimit with a
 * limit of 4, each with its own config.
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

class SecondArticleHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, pdfViewActionListener: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        // Throws for any FeedItem that is not an ArticleGroupFeedItem. The articles list must hold
        // at least two entries, since indices 0 and 1 are read without a size check.
        val currentItem = model as ArticleGroupFeedItem
        val group1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // A missing slot view skips that article without hiding anything.
        if (group1 != null) {
            ArticlePreviewBinder.bindArticle(listener, group1, currentItem.articles[0].article, currentItem.articles[0].config)
        }
        val group2 = itemView.findViewById<ViewGroup>(R.id.article2)
        if (group2 != null) {
            ArticlePreviewBinder.bindArticleWithLimit(listener, group2, currentItem.articles[1].article, 4, currentItem.articles[1].config)
        }
    }

    /**
     * Empty; bind stores nothing that needs releasing.
     */
    override fun unbind() {}

    companion object
}
