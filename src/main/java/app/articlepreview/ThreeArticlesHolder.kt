/*
 * Binds the first three articles of an ArticleGroupFeedItem into the containers article1 to
 * article3, each through plain bindArticle with its own config. No layout value is passed and no
 * visibility is changed, so each container keeps whatever state the layout or an earlier bind
 * left.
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

class ThreeArticlesHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Throws ClassCastException unless the model is an ArticleGroupFeedItem. Fewer than three
        // articles makes the indexing below throw.
        val model = model as ArticleGroupFeedItem

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticlePreviewBinder.bindArticle(listener, it, model.articles[0].article, model.articles[0].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticlePreviewBinder.bindArticle(listener, it, model.articles[1].article, model.articles[1].config)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticlePreviewBinder.bindArticle(listener, it, model.articles[2].article, model.articles[2].config)
        }
    }

    /**
     * Empty override; binding happens only in the six-argument version.
     */
    override fun bind() {
    }

    companion object
}
