/*
 * Fills up to four article previews from one grouped feed row, all with the same
 * ArticlePreviewBinder.bindArticle call. bind casts the FeedItem to ArticleGroupFeedItem and finds
 * the views article1 to article4 in itemView. For each view it finds, it passes the listener, that
 * view, and the article and config of the articles entry at the slot's position minus one.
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

class UniformFourArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Throws ClassCastException for any FeedItem that is not an ArticleGroupFeedItem.
        val model = item as ArticleGroupFeedItem

        // A null result skips the slot without reading its entry, so the articles list needs
        // entries only for slots present in the layout.
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        if (articleOne != null) {
            ArticlePreviewBinder.bindArticle(listener, articleOne, model.articles[0].article, model.articles[0].config)
        }

        val articleTwo = itemView.findViewById<ViewGroup?>(R.id.article2)
        if (articleTwo != null) {
            ArticlePreviewBinder.bindArticle(listener, articleTwo, model.articles[1].article, model.articles[1].config)
        }

        val articleThree = itemView.findViewById<ViewGroup?>(R.id.article3)
        if (articleThree != null) {
            ArticlePreviewBinder.bindArticle(listener, articleThree, model.articles[2].article, model.articles[2].config)
        }

        val articleFour = itemView.findViewById<ViewGroup?>(R.id.article4)
        if (articleFour != null) {
            ArticlePreviewBinder.bindArticle(listener, articleFour, model.articles[3].article, model.articles[3].config)
        }
    }

    override fun bind() {
    }

    companion object
}
