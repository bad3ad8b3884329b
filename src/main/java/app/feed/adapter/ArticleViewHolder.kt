package app.feed.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.feed.rows.ArticleFeedItem
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import issue.layout.ArticleLayout

/**
 * Feed row for one article: title, description, image and bookmark icon. Subclasses decide which
 * parts show and how the image is sized.
 */
open class ArticleViewHolder(itemView: View) : ParallaxViewHolder<ArticleFeedItem>(itemView) {
    @JvmField val titleView: TextView = itemView.findViewById(R.id.title) ?: TextView(itemView.context)
    @JvmField val subtitleView: TextView? = itemView.findViewById(R.id.description)
    @JvmField val imageView: ImageView? = itemView.findViewById(R.id.image)
    @JvmField val tagsView: View? = itemView.findViewById(R.id.label)
    @JvmField val bookmarkIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
    @JvmField val optionalView: View? = itemView.findViewById(R.id.image_contextMenu)
    @JvmField val backgroundView: View? = itemView.findViewById(R.id.root_view)

    /** Runs at the end of every bind, e.g. to tint the bookmark icon. */
    var anyFilter: ((ArticleViewHolder) -> Unit)? = null
    var model: ArticleFeedItem? = null

    open fun canShowImage(): Boolean = true
    open fun canShowTags(): Boolean = true
    open fun canShowSubtitle(): Boolean = true
    open fun canSwipe(): Boolean = true
    open fun canDrag(): Boolean = true
    open fun hasNoImage(): Boolean = model?.article?.mediaInfo == null

    /** Layout params for the image of a row of the given width; null keeps the current ones. */
    open fun getImageLayoutParams(width: Int, bestImage: ArticleLayout): ViewGroup.LayoutParams? = null

    fun bindSummary(view: TextView?, article: Article) {
        view?.text = article.previewText
    }

    override fun bind(
        service: Service,
        model: ArticleFeedItem,
        listener: ArticleListener,
        contentPaneController: PdfDocumentController?,
        layoutManager: ArticlePreviewLayoutManager,
        source: ArticleSource2
    ) {
        bindArticle(model, listener, contentPaneController, layoutManager, source)
    }

    open fun bindArticle(
        articleCardView: ArticleFeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleSource2
    ) {
        model = articleCardView
        val article = articleCardView.article
        // The headline; article.title is the article's id when it has no display title.
        titleView.text = article.getSummary(true)?.text ?: article.title
        subtitleView?.let {
            it.visibility = if (canShowSubtitle()) View.VISIBLE else View.GONE
            if (canShowSubtitle()) bindSummary(it, article)
        }
        tagsView?.visibility = if (canShowTags() && article.hasTags()) View.VISIBLE else View.GONE
        imageView?.let { image ->
            val media = article.mediaInfo
            if (!canShowImage() || hasNoImage() || media == null) {
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                getImageLayoutParams(articlePreviewLayoutManager.width, media)?.let { image.layoutParams = it }
            }
        }
        itemView.setOnClickListener(ArticleClickListener(listener, article))
        anyFilter?.invoke(this)
    }

    /** Clears what a bind set, so a recycled row shows nothing stale. */
    open fun onRecycled() {
        itemView.setOnClickListener(null)
        model = null
    }

    override fun unbind() {
        onRecycled()
    }

    /** One layout pass of a view; equal bounds mean nothing moved. */
    data class Bounds(
        val left: Int = 0,
        val top: Int = 0,
        val right: Int = 0,
        val bottom: Int = 0,
        val oldLeft: Int = 0,
        val oldTop: Int = 0,
        val oldRight: Int = 0,
        val oldBottom: Int = 0
    )
}
