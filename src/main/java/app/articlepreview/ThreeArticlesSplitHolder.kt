/*
 * Binds three articles from an ArticleGroupFeedItem into article1 to article3. The first two use
 * bindArticleWithLayout, with layout value 12 for article 0 and 14 for article 1, and the third
 * uses plain bindArticle. Containers not found in the layout are skipped, and visibility is left
 * as it is.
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

class ThreeArticlesSplitHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Throws ClassCastException for a FeedItem of any other type. Indexes 0 to 2 are read
        // directly, so a group of fewer than three articles throws IndexOutOfBoundsException.
        val model = model as ArticleGroupFeedItem

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticlePreviewBinder.bindArticleWithLayout(
                listener, it, model.articles[0].article, 12, model.articles[0].config
            )
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticlePreviewBinder.bindArticleWithLayout(
                listener, it, model.articles[1].article, 14, model.articles[1].config
            )
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticlePreviewBinder.bindArticle(listener, it, model.articles[2].article, model.articles[2].config)
        }
    }

    /**
     * Empty, so all binding happens in the six-argument overload.
     */
    override fun bind() {
    }

    companion object
}
