/*
 * Binds a six-slot group row. bind casts the FeedItem to ArticleGroupFeedItem, then walks the
 * views article1 to article6 in itemView. The first two go to
 * ArticlePreviewBinder.bindArticleWithSize with the value 9, and the other four go to bindArticle,
 * each with the listener and the articles entry of the same position.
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

class SixArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Throws ClassCastException when the item is any FeedItem other than ArticleGroupFeedItem.
        val model = item as ArticleGroupFeedItem

        // A lookup may return null; such a slot is skipped and its articles entry is never
        // touched.
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        if (articleOne != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener,
                articleOne,
                model.articles[0].article,
                9,
                model.articles[0].config
            )
        }

        // Positions shift by one: article2 reads articles[1], and article6 reads articles[5].
        val articleTwo = itemView.findViewById<ViewGroup?>(R.id.article2)
        if (articleTwo != null) {
            ArticlePreviewBinder.bindArticleWithSize(
                listener,
                articleTwo,
                model.articles[1].article,
                9,
                model.articles[1].config
            )
        }

        val articleThree = itemView.findViewById<ViewGroup?>(R.id.article3)
        if (articleThree != null) {
            ArticlePreviewBinder.bindArticle(listener, articleThree, model.articles[2].article, model.articles[2].config)
        }

        val articleFour = itemView.findViewById<ViewGroup?>(R.id.article4)
        if (articleFour != null) {
            ArticlePreviewBinder.bindArticle(listener, articleFour, model.articles[3].article, model.articles[3].config)
        }

        val articleFive = itemView.findViewById<ViewGroup?>(R.id.article5)
        if (articleFive != null) {
            ArticlePreviewBinder.bindArticle(listener, articleFive, model.articles[4].article, model.articles[4].config)
        }

        val articleSix = itemView.findViewById<ViewGroup?>(R.id.article6)
        // With all six views present, the item must carry at least six articles, since this reads
        // articles[5].
        if (articleSix != null) {
            ArticlePreviewBinder.bindArticle(listener, articleSix, model.articles[5].article, model.articles[5].config)
        }
    }

    override fun bind() {
    }

    companion object
}
