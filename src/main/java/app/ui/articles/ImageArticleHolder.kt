/*
 * Shows one ArticleFeedItem by handing the entire item view to bindView, then installs a click
 * listener on that view. The imagePreview field looks up image_container when the holder is
 * created, so the inflated layout must contain that id or assigning the null result to a non-null
 * View fails at construction.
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
import com.evsanor.zubeteandroid.R

/**
 * Binds a single article into the whole item view and opens it through the listener when
 * tapped.
 */
class ImageArticleHolder(itemView : View) : ParallaxViewHolder<FeedItem>(itemView) {


    private val imagePreview : View = itemView.findViewById(R.id.image_container)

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
            // Setting the listener on each bind replaces the one left from the holder's previous
            // item, so a recycled view opens the article it now shows.
            itemView.setOnClickListener { listener.onArticleClicked(model.article) }
        }
    }

    /**
     * Does nothing; binding happens in the overload above.
     */
    override fun bind() {
    }

    companion object
}
