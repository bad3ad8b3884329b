/*
 * Binds a group of five articles into the slots article1 to article5 of the item view. The first
 * slot goes through bindPreview with the extra value 9, while the other four use
 * bindDefaultPreview, each with that article's own config. The service, PDF controller, layout
 * manager and mode arguments are not read here.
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

class FiveArticlesHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    /**
     * The model must be an ArticleGroupFeedItem or the cast throws, and the list needs an entry
     * for every slot the layout has, since each present slot reads articles[n] and a shorter list
     * throws.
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
            // A layout without this id skips the slot, and the matching article is never read.
            itemView.findViewById<ViewGroup>(R.id.article1)?.let{
                ArticlePreviewBinder.bindPreview(listener, it, model.articles[0].article, 9, model.articles[0].config)
            }
            itemView.findViewById<ViewGroup>(R.id.article2)?.let{
                ArticlePreviewBinder.bindDefaultPreview(listener, it, model.articles[1].article, model.articles[1].config)
            }
            itemView.findViewById<ViewGroup>(R.id.article3)?.let{
                ArticlePreviewBinder.bindDefaultPreview(listener, it, model.articles[2].article, model.articles[2].config)
            }
            itemView.findViewById<ViewGroup>(R.id.article4)?.let{
                ArticlePreviewBinder.bindDefaultPreview(listener, it, model.articles[3].article, model.articles[3].config)
            }
            itemView.findViewById<ViewGroup>(R.id.article5)?.let{
                ArticlePreviewBinder.bindDefaultPreview(listener, it, model.articles[4].article, model.articles[4].config)
            }
        }
    }

    /**
     * Does nothing; all binding happens in the overload that receives the model and listener.
     */
    override fun bind() {
    }

    companion object
}
