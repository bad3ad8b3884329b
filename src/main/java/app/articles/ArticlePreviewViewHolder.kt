/*
 * Shows an article row with either a lead image or a description text, never both, depending on
 * whether the article carries media info. The bind override runs the inherited binding first and
 * then sets the two views' visibility, so this choice is the last one applied by that call.
 * getImageLayoutParams sizes the image to the row's inner width at a three-by-two ratio.
 */
package app.articles

import app.preview.ArticlePreviewLayoutManager
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.feed.adapter.ArticleViewHolder
import app.feed.rows.ArticleFeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import issue.layout.ArticleLayout

class ArticlePreviewViewHolder(view: View) : ArticleViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): ArticlePreviewViewHolder {
            return ArticlePreviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rss_article, parent, false))
        }
    }

    var descriptionView: TextView? = null

    init {
        descriptionView = view.findViewById(R.id.description_ontop)
    }

    override fun getImageLayoutParams(position: Int, bestImage: ArticleLayout): ViewGroup.LayoutParams {
        // The inner width leaves out the left and right padding, so the image lines up with the
        // row's content area.
        val fullWidth = itemView.width - itemView.paddingLeft - itemView.paddingRight
        // Integer division gives two thirds of the width, rounded down: an inner width of 1000 px
        // gives a height of 666 px.
        val height = fullWidth * 2 / 3
        // Reuses the image view's current layout params when it has them, so their other fields
        // are kept; otherwise it starts from wrap_content params.
        return (imageView?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)).also {
            it.width = fullWidth
            it.height = height
        }
    }

    /**
     * Has the same test as bind, so "no image" here matches the case where bind hides the image
     * and shows the description.
     */
    override fun hasNoImage(): Boolean = model?.article?.mediaInfo == null

    // Skips the base class recycling work
    @SuppressLint("MissingSuperCall")
    override fun onRecycled() {
    }

    override fun bind(service: Service, model: ArticleFeedItem, listener: ArticleListener, documentController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleSource2) {
        super.bind(service, model, listener, documentController, articlePreviewLayoutManager, mode)
        val hasNoMedia = model.article.mediaInfo == null
        imageView?.visibility = if (hasNoMedia) View.GONE else View.VISIBLE
        descriptionView?.visibility = if (hasNoMedia) View.VISIBLE else View.GONE
    }
}
