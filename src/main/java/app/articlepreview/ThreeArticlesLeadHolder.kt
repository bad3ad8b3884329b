/*
 * Binds three articles from an ArticleGroupFeedItem into article1 to article3. Article 0 is bound
 * through bindArticleWithLayout with layout value 11, and articles 1 and 2 through bindArticle. A
 * container absent from the inflated view is passed over.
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

class ThreeArticlesLeadHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Other FeedItem types fail this cast with ClassCastException. The model also needs at
        // least three articles, since indexes 0 to 2 are read without a size check.
        val model = model as ArticleGroupFeedItem

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticlePreviewBinder.bindArticleWithLayout(
                listener, it, model.articles[0].article, 11, model.articles[0].config
            )
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticlePreviewBinder.bindArticle(listener, it, model.articles[1].article, model.articles[1].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticlePreviewBinder.bindArticle(listener, it, model.articles[2].article, model.articles[2].config)
        }
    }

    /**
     * Does nothing; the six-argument bind fills the views.
     */
    override fun bind() {
    }

    companion object
}
