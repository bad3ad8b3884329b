/*
 * Fills a grouped feed row that lays out up to eight article previews. bind casts the incoming
 * FeedItem to ArticleGroupFeedItem. It then binds each of the views article1 through article8 that
 * it finds in itemView through ArticlePreviewBinder.bindArticle, with the matching articles entry,
 * its config and the listener. All eight slots use the same call, with no size argument.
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

class EightArticleHolder(itemView: View) :
    ParallaxViewHolder<FeedItem>(itemView) {
    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        pdfController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        // Casting throws ClassCastException for any FeedItem that is not an ArticleGroupFeedItem.
        val model = item as ArticleGroupFeedItem

        // Slot ids are one-based and article indexes are zero-based: article1 reads articles[0],
        // and article8 reads articles[7].
        val articleOne = itemView.findViewById<ViewGroup?>(R.id.article1)
        // A null lookup skips the slot without reading its entry, so a layout that lacks some
        // slots also works with a shorter articles list.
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

        val articleFive = itemView.findViewById<ViewGroup?>(R.id.article5)
        if (articleFive != null) {
            ArticlePreviewBinder.bindArticle(listener, articleFive, model.articles[4].article, model.articles[4].config)
        }

        val articleSix = itemView.findViewById<ViewGroup?>(R.id.article6)
        if (articleSix != null) {
            ArticlePreviewBinder.bindArticle(listener, articleSix, model.articles[5].article, model.articles[5].config)
        }

        val articleSeven = itemView.findViewById<ViewGroup?>(R.id.article7)
        if (articleSeven != null) {
            ArticlePreviewBinder.bindArticle(listener, articleSeven, model.articles[6].article, model.articles[6].config)
        }

        // When this last view is present the item needs eight entries; with only seven, indexing
        // articles[7] throws.
        val articleEight = itemView.findViewById<ViewGroup?>(R.id.article8)
        if (articleEight != null) {
            ArticlePreviewBinder.bindArticle(listener, articleEight, model.articles[7].article, model.articles[7].config)
        }
    }

    override fun bind() {
    }

    companion object
}
