/*
 * Binds a group row whose first two article slots use ArticlePreviewBinder.bindArticle and whose
 * last two use bindArticleWithSize. bind casts the FeedItem to ArticleGroupFeedItem. For each of
 * the views article1 to article4 found in itemView, it passes the listener, that view, and the
 * articles entry at one less than the slot number.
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

class MixedFourArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // A FeedItem of any other type makes this cast throw ClassCastException.
        val model = item as ArticleGroupFeedItem

        // When findViewById returns null, the slot is left alone and articles is not indexed for
        // it.
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        if (articleOne != null) {
            ArticlePreviewBinder.bindArticle(listener, articleOne, model.articles[0].article, model.articles[0].config)
        }

        val articleTwo = itemView.findViewById<ViewGroup?>(R.id.article2)
        if (articleTwo != null) {
            // The options here come from this slot's own article.
            ArticlePreviewBinder.bindArticle(listener, articleTwo, model.articles[1].article, model.articles[1].config)
        }

        val articleThree = itemView.findViewById<ViewGroup?>(R.id.article3)
        if (articleThree != null) {
            // Slots three and four pass 10 to bindArticleWithSize. They take their options
            // from their own articles.
            ArticlePreviewBinder.bindArticleWithSize(
                listener,
                articleThree,
                model.articles[2].article,
                10,
                model.articles[2].config
            )
        }

        val articleFour = itemView.findViewById<ViewGroup?>(R.id.article4)
        // This reads articles[3], the highest index here, so a layout with all four slots needs
        // four entries.
        if (articleFour != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener,
                articleFour,
                model.articles[3].article,
                10,
                model.articles[3].config
            )
        }
    }

    override fun bind() {
    }

    companion object
}
