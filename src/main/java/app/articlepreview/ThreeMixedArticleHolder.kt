/*
 * Binds a three-slot group row in which the first article goes through
 * ArticlePreviewBinder.bindArticle and the second and third through bindArticleWithSize with the
 * value 5. bind casts the FeedItem to ArticleGroupFeedItem and matches view articleN to
 * articles[N-1], passing the listener and that entry's config.
 */
package app.articlepreview

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.feed.adapter.ArticlePreviewBinder
import app.feed.adapter.ParallaxViewHolder
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.feed.rows.ArticleGroupFeedItem
import app.feed.rows.FeedItem
import app.pelridor.ArticleListener

class ThreeMixedArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Any FeedItem that is not an ArticleGroupFeedItem makes this cast throw
        // ClassCastException.
        val model = item as ArticleGroupFeedItem

        // When a slot view is missing from the layout, its call is skipped and articles is not
        // indexed for it.
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        if (articleOne != null) {
            ArticlePreviewBinder.bindArticle(listener, articleOne, model.articles[0].article, model.articles[0].config)
        }

        val articleTwo = itemView.findViewById<ViewGroup?>(R.id.article2)
        if (articleTwo != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener,
                articleTwo,
                model.articles[1].article,
                5,
                model.articles[1].config
            )
        }

        val articleThree = itemView.findViewById<ViewGroup?>(R.id.article3)
        // articles[2] is the last entry read, so a layout with all three slots needs three
        // entries.
        if (articleThree != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener,
                articleThree,
                model.articles[2].article,
                5,
                model.articles[2].config
            )
        }
    }

    override fun bind() {
    }

    companion object
}
