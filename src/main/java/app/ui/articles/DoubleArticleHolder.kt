/*
 * Fills a two-slot feed row by binding the first two articles of an ArticleGroupFeedItem into the
 * views article1 and article2. Both articles go through bindArticleWithLimit with a limit of 9 and
 * each article's own config.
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

class DoubleArticleHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(service: Service, model: FeedItem, listener: ArticleListener, pdfViewActionListener: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        // The cast throws if any other FeedItem is passed in. The articles list must hold at least
        // two entries, because indices 0 and 1 are read without a size check.
        val currentItem = model as ArticleGroupFeedItem

        val group1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // A layout that lacks this id skips the article; nothing is hidden or cleared in its
        // place.
        if (group1 != null) {
            ArticlePreviewBinder.bindArticleWithLimit(listener, group1, currentItem.articles[0].article, 9, currentItem.articles[0].config)
        }

        val group2 = itemView.findViewById<ViewGroup>(R.id.article2)
        if (group2 != null) {
            ArticlePreviewBinder.bindArticleWithLimit(listener, group2, currentItem.articles[1].article, 9, currentItem.articles[1].config)
        }
    }

    /**
     * Nothing to release, since bind keeps no references of its own.
     */
    override fun unbind() {}

    companion object
}
