/*
 * Fills a two-slot feed row from an ArticleGroupFeedItem. The first article is bound into article1
 * through bindArticleWithLimit with a limit of 10, and the second into article2 through plain
 * bindArticle, each with its own config.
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

class FirstArticleHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, pdfViewActionListener: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        // The cast throws for any other FeedItem type. The articles list needs at least two
        // entries, since indices 0 and 1 are read without a size check.
        val currentItem = model as ArticleGroupFeedItem
        val group1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // A missing slot view only skips that article's binding.
        if (group1 != null) {
            ArticlePreviewBinder.bindArticleWithLimit(listener, group1, currentItem.articles[0].article, 10, currentItem.articles[0].config)
        }
        val group2 = itemView.findViewById<ViewGroup>(R.id.article2)
        if (group2 != null) {
            ArticlePreviewBinder.bindArticle(listener, group2, currentItem.articles[1].article, currentItem.articles[1].config)
        }
    }

    /**
     * Empty because bind holds no state to release.
     */
    override fun unbind() {}

    companion object
}
