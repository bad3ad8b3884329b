/*
 * Lays out a phone search-result article row in which title and summary share four lines.
 * bindArticle derives textWidth from the preview width, lets the base class bind, then measures
 * the summary to split the four lines between title and subtitle. It then installs a
 * PhoneLayoutChangeListener that re-splits the lines after real layout changes, and a
 * PhoneAttachStateListener that removes it on detach. Both read their state from this holder.
 */
package app.feed.adapter

import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import app.feed.rows.ArticleFeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import com.evsanor.zubeteandroid.R
import issue.layout.ArticleLayout
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import app.preview.ArticlePreviewLayoutManager
import preview.ArticleTextHelper

class PhoneArticleViewHolder private constructor(view: View) : ArticleViewHolder(view) {

    override fun canShowTags() : Boolean {
        return false
    }

    override fun canShowSubtitle() : Boolean {
        return false
    }

    override fun onRecycled() {
        super.onRecycled()
        if (useStaticLayout) {
            ArticleTextHelper.clearLayout(titleView)
        }
    }

    override fun bindArticle(
        articleCardView: ArticleFeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode : ArticleSource2
    ) {
        // Runs only when the layout has an image view; otherwise textWidth keeps its previous
        // value, 0 on a new holder.
        imageView?.let {
            val vg = it.parent as ViewGroup
            val layoutParams = vg.layoutParams as MarginLayoutParams
            val lp = it.layoutParams as MarginLayoutParams
            // The list's preview width is used here as the available width. Example: 1000 minus a
            // 300 image, a 20 left margin and 2 times 16 gives 648.
            val amount = articlePreviewLayoutManager.width - lp.width - layoutParams.leftMargin -
                    2 * itemView.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin)
            // Negative widths clamp to 0, e.g. a 200 preview width with a 300 image gives 0.
            textWidth = if (amount < 0) 0 else amount
        }
        super.bindArticle(articleCardView, listener, pdfDocumentController, articlePreviewLayoutManager, mode)
        val article = articleCardView.article
        val summary = article.getSummary(true)?.text ?: ""
        // The summary, laid out with the title's paint at textWidth, decides the split: 3 lines
        // give the title 3 and the subtitle 1, while 6 lines give the title 4 and the subtitle 0.
        val sizes = StaticLayout(summary, titleView.paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true)
        val titleLineCount = min(4, sizes.lineCount)
        titleView.maxLines = titleLineCount

        subtitleView?.let {

            val subtitleLineCount = max(0, 4 - sizes.lineCount)
            it.maxLines = subtitleLineCount
            it.visibility = View.VISIBLE
            ArticleTextHelper.prepareLayout(it)
            bindSummary(it, article)

            val state = Ref.ObjectRef<Bounds>()
            state.element = Bounds()
            // The previous binding's listener is removed first, so only one listener, tied to the
            // current article, acts on subtitle layouts.
            layoutListener?.let { old -> it.removeOnLayoutChangeListener(old) }
            layoutListener = PhoneLayoutChangeListener(state, this, articleCardView)

            it.addOnLayoutChangeListener(layoutListener)
            // The attach listener removes the layout listener on detach; the previous one is
            // replaced on every bind.
            attachListener?.let { old -> it.removeOnAttachStateChangeListener(old) }
            attachListener = PhoneAttachStateListener(this)
            it.addOnAttachStateChangeListener(attachListener)
        }
    }

    /**
     * Written in bindArticle and read by PhoneLayoutChangeListener when it re-measures title and
     * subtitle.
     */
    var textWidth = 0
    var layoutListener : PhoneLayoutChangeListener? = null
    private var attachListener : PhoneAttachStateListener? = null
    /**
     * Constant true, so onRecycled always clears the title layout and the layout listener always
     * runs its measuring branch.
     */
    val useStaticLayout = true

    override fun getImageLayoutParams(width: Int, bestImage: ArticleLayout): ViewGroup.LayoutParams? {
        return imageView?.layoutParams
    }

    override fun canShowImage() : Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup?): PhoneArticleViewHolder {
            val itemView: View =
                LayoutInflater.from(parent?.context).inflate(R.layout.search_phone_article, parent, false)
            return PhoneArticleViewHolder(itemView)
        }
    }
}
