/*
 * Binds a group of three articles into the slots article1 to article3, all through bindPreview
 * with each article's own config. The first slot passes the extra value 10 and the other two pass
 * 4.
 */
package app.ui.articles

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

class ThreeArticlesMixedHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    /**
     * The model must be an ArticleGroupFeedItem or the cast throws; each slot found in the layout
     * reads articles[0] to articles[2] in order, so fewer articles than slots present throws.
     */
    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {

        (model as ArticleGroupFeedItem).also {
            // A missing slot view skips its binding, and its article is never read.
            itemView.findViewById<ViewGroup>(R.id.article1)?.let{
                ArticlePreviewBinder.bindPreview(listener, it, model.articles[0].article, 10, model.articles[0].config)
            }
            itemView.findViewById<ViewGroup>(R.id.article2)?.let{
                ArticlePreviewBinder.bindPreview(listener, it, model.articles[1].article, 4, model.articles[1].config)
            }
            itemView.findViewById<ViewGroup>(R.id.article3)?.let{
                ArticlePreviewBinder.bindPreview(listener, it, model.articles[2].article, 4, model.articles[2].config)
            }

        }
    }

    /**
     * Does nothing; binding happens in the overload above.
     */
    override fun bind() {
    }

    companion object
}
