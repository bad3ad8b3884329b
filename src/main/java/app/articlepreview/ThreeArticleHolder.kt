/*
 * Binds a three-slot group row. bind casts the FeedItem to ArticleGroupFeedItem and sends the
 * first article to ArticlePreviewBinder.bindArticleWithSize with the value 8. The second and third
 * go to bindArticle, each with the listener and its own config.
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

class ThreeArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // The cast throws ClassCastException for a FeedItem of any other type.
        val model = item as ArticleGroupFeedItem

        // A slot view may be absent from the layout; its call is then skipped and its articles
        // entry left unread.
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        if (articleOne != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener, articleOne, model.articles[0].article,
                8, model.articles[0].config
            )
        }

        val articleTwo = itemView.findViewById<ViewGroup?>(R.id.article2)
        if (articleTwo != null) {
            ArticlePreviewBinder.bindArticle(listener, articleTwo, model.articles[1].article, model.articles[1].config)
        }

        val articleThree = itemView.findViewById<ViewGroup?>(R.id.article3)
        // This reads articles[2], so three entries are needed when article3 exists.
        if (articleThree != null) {
            ArticlePreviewBinder.bindArticle(listener, articleThree, model.articles[2].article, model.articles[2].config)
        }
    }

    override fun bind() {
    }

    companion object
}
