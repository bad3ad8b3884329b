/*
 * Binds a group of six articles into the slots article1 to article6 of the item view, each through
 * bindDefaultPreview with that article's own config, so every slot gets the same treatment. The
 * service, PDF controller, layout manager and mode arguments are not read here.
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

class SixArticlesHolder(itemView: View) : ParallaxViewHolder<FeedItem>(itemView) {

    /**
     * The model must be an ArticleGroupFeedItem or the cast throws. Slot n reads articles[n-1]
     * only when its view exists, so a layout holding all six slots needs at least six entries, and
     * any surplus entries are ignored.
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
            // A missing slot view skips its binding, and its article is never read.
            itemView.findViewById<ViewGroup>(R.id.article1)?.let{
                ArticlePreviewBinder.bindDefaultPreview(listener, it, model.articles[0].article, model.articles[0].config)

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
            itemView.findViewById<ViewGroup>(R.id.article6)?.let{
                ArticlePreviewBinder.bindDefaultPreview(listener, it, model.articles[5].article, model.articles[5].config)
            }

        }
    }

    /**
     * Does nothing; binding needs the arguments of the other overload.
     */
    override fun bind() {
    }

    companion object
}
