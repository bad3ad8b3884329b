/*
 * Binds a search-result article row without an image, splitting four lines between title and
 * description. After the base binding, the summary is measured with the title's paint across the
 * preview width minus 32 density-scaled pixels. Its line count caps the title at four lines, and
 * the description gets the rest, hidden when none is left. onRecycled clears the title layout.
 */
package app.feed.adapter

import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.feed.rows.ArticleFeedItem
import app.seltanix.article.ArticleSource2
import app.pdf.PdfDocumentController
import app.pelridor.ArticleListener
import com.evsanor.zubeteandroid.R
import kotlin.math.max
import kotlin.math.min
import app.preview.ArticlePreviewLayoutManager
import preview.ArticleTextHelper
import device.DeviceUtils

class PlainArticleViewHolder internal constructor(view: View) : ArticleViewHolder(view) {

    override fun canShowImage() : Boolean {
        return false
    }

    override fun onRecycled() {
        super.onRecycled()
        ArticleTextHelper.clearLayout(titleView)
    }

    override fun bindArticle(
        articleCardView: ArticleFeedItem,
        listener: ArticleListener,
        pdfDocumentController: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode : ArticleSource2
    ) {
        super.bindArticle(articleCardView, listener, pdfDocumentController, articlePreviewLayoutManager, mode)

        val article = articleCardView.article
        // Example: a 1080 preview width at density 3 loses 96, leaving 984 pixels to measure in.
        val padding = 32 * DeviceUtils.density
        val i = articlePreviewLayoutManager.width - padding.toInt()
        // At zero or less nothing below runs, so both views keep the line limits and text they
        // already had.
        if (i > 0) {
            val s = article.getSummary(true)?.text ?: ""
            val sizes = StaticLayout(
                s,
                titleView.paint,
                i,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
            )
            val titleLineCount = min(4, sizes.lineCount)
            titleView.maxLines = titleLineCount

            subtitleView?.let { descriptionView ->
                val subtitleLineCount = max(0, 4 - sizes.lineCount)
                // Example: a 3-line summary leaves 1 description line showing previewText; at 4 or
                // more lines the description is GONE and its text null.
                descriptionView.visibility = if (subtitleLineCount > 0) View.VISIBLE else View.GONE
                descriptionView.maxLines = subtitleLineCount
                ArticleTextHelper.updateLayout(descriptionView)
                descriptionView.text = if (subtitleLineCount > 0) article.previewText else null
            }
        }
    }

    companion object {
        @JvmField
        val initialValue = 0

        @JvmStatic
        fun create(parent: ViewGroup): PlainArticleViewHolder {
            val itemView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.search_plain_article, parent, false)
            return PlainArticleViewHolder(itemView)
        }
    }
}
