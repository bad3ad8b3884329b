/*
 * Fills a feed row that has two article slots from an ArticleGroupFeedItem. Each slot gets one
 * article from the group, in order. Slots with no article stay in the layout but are hidden.
 */
package app.articles2

import android.view.View
import android.view.ViewGroup
import app.feed.adapter.ArticlePreviewBinder
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.ArticleGroupFeedItem
import app.feed.rows.FeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

class ArticlePreviewHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2,
    ) {
        // The cast throws ClassCastException for any other FeedItem, and it smart-casts model so
        // that articles can be read below.
        model as ArticleGroupFeedItem
        val ids = listOf(R.id.article1, R.id.article2)
        for (i in ids.indices) {
            val container = itemView.findViewById<ViewGroup>(ids[i])
            if (container != null) {
                val hasArticle = model.articles.size > i
                if (hasArticle) {
                    ArticlePreviewBinder.instance.bind(
                        articleListener = listener,
                        root = container,
                        item = model.articles[i].article,
                        groupSize = 5,
                        mode = mode
                    )
                }
                // INVISIBLE keeps the empty slot's space, so the row keeps its size. For example,
                // a group with one article shows article1 and hides article2.
                container.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun bind() {
    }

    companion object
}
