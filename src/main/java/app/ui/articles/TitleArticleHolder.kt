/*
 * Shows one ArticleFeedItem by handing the entire item view to bindView and installing a click
 * listener on that view. Unlike the grouped holders, it looks up no slot views.
 */
package app.ui.articles

import android.view.View
import app.feed.adapter.ArticlePreviewBinder
import app.feed.adapter.ParallaxViewHolder
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.preview.ArticlePreviewLayoutManager
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service

/**
 * Binds a single article into the whole item view and opens it through the listener when
 * tapped.
 */
class TitleArticleHolder(itemView : View) : ParallaxViewHolder<FeedItem>(itemView) {

    /**
     * The model must be an ArticleFeedItem or the cast throws.
     */
    override fun bind(
        service: Service,
        model: FeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        (model as ArticleFeedItem).let {
            ArticlePreviewBinder.bindView(listener, itemView, it.article)
            // Setting the listener on each bind replaces the one left from the previous item, so a
            // recycled view opens the article it now shows.
            itemView.setOnClickListener { listener.onArticleClicked(model.article) }
        }
    }

    override fun bind() {
    }

    companion object
}
