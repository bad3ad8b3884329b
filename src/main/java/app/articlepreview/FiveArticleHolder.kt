/*
 * Binds a five-slot group row. The first three slots go through
 * ArticlePreviewBinder.bindArticleWithSize with the value 10, and the last two go through plain
 * bindArticle. bind casts the FeedItem to ArticleGroupFeedItem and maps view articleN to
 * articles[N-1], passing that entry's article and config with the listener.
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

class FiveArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Throws ClassCastException if the item is not an ArticleGroupFeedItem.
        val model = item as ArticleGroupFeedItem

        // Each slot is looked up in itemView; when the layout lacks it, the slot is skipped and
        // its articles entry is not read.
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        if (articleOne != null) {
            // The value 10 is written out separately in each of the first three calls, so keeping
            // those slots alike means changing all three.
            ArticlePreviewBinder.bindArticleWithSize(
                listener, articleOne, model.articles[0].article,
                10, model.articles[0].config
            )
        }

        val articleTwo = itemView.findViewById<ViewGroup?>(R.id.article2)
        if (articleTwo != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener, articleTwo, model.articles[1].article,
                10, model.articles[1].config
            )
        }

        val articleThree = itemView.findViewById<ViewGroup?>(R.id.article3)
        if (articleThree != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener, articleThree, model.articles[2].article,
                10, model.articles[2].config
            )
        }

        val articleFour = itemView.findViewById<ViewGroup?>(R.id.article4)
        if (articleFour != null) {
            // From the fourth slot on, the call has no size argument.
            ArticlePreviewBinder.bindArticle(listener, articleFour, model.articles[3].article, model.articles[3].config)
        }

        val articleFive = itemView.findViewById<ViewGroup?>(R.id.article5)
        if (articleFive != null) {
            ArticlePreviewBinder.bindArticle(listener, articleFive, model.articles[4].article, model.articles[4].config)
        }
    }

    override fun bind() {
    }

    companion object
}
