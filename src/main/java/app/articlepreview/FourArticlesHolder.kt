/*
 * Fills a row of up to four article previews from an ArticleGroupFeedItem, putting article i into
 * the container with id article(i+1). Each container found in the layout either gets its article
 * bound through bindArticleWithLayout with layout value 5, or is hidden when the group has too few
 * articles.
 */
package app.articlepreview

import android.view.View
import android.view.ViewGroup
import app.feed.adapter.ArticlePreviewBinder
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.ArticleGroupFeedItem
import app.feed.rows.FeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.preview.ArticlePreviewLayoutManager
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

class FourArticlesHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // The cast throws ClassCastException for any FeedItem that is not an ArticleGroupFeedItem.
        val model = model as ArticleGroupFeedItem

        listOf(
            R.id.article1, R.id.article2, R.id.article3, R.id.article4
        ).forEachIndexed { index, viewId ->
            itemView.findViewById<ViewGroup>(viewId)?.let { container ->
                val hasArticle = index < model.articles.size
                if (hasArticle) {
                    ArticlePreviewBinder.bindArticleWithLayout(
                        listener, container, model.articles[index].article, 5,
                        model.articles[index].config
                    )
                }
                // Visibility is set on every bind so a recycled holder that hid a slot earlier
                // shows it again. INVISIBLE keeps the slot's space. With two articles, slots 1 and
                // 2 show and slots 3 and 4 stay blank.
                container.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun bind() {
    }

    companion object
}
