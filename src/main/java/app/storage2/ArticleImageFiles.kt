package app.storage2

import android.graphics.Bitmap
import ep.odyssey.PdfDocument
import issue.layout.ArticleLayout
import java.io.File
import java.io.FileOutputStream

/**
 * Renders an article's box of its page from the issue's PDF into a PNG in the issue's
 * article_html_image/ folder; null when the issue has no PDF or the page cannot be rendered.
 */
object ArticleImageFiles {

    @JvmStatic
    fun createImage(layout: ArticleLayout, width: Int, withBackground: Boolean): File? {
        val issue = layout.article?.issue ?: return null
        val pdf = issue.getPdfDocument() ?: return null
        val rect = layout.rect ?: return null
        if (width <= 0 || rect.width <= 0 || rect.height <= 0) return null
        val document = PdfDocument(pdf, null, 1, null, null)
        try {
            if (document.pageCount == 0) return null
            val page = ((layout.pageInfo?.pageNumber ?: 1) - 1).coerceIn(0, document.pageCount - 1)
            // The layout's page width maps the article box onto the PDF page's points.
            val pageWidth = layout.pageInfo?.pageWidth ?: 0
            val toPdf = if (pageWidth > 0) document.getWidth(page) / pageWidth else 1f
            val scale = width.toFloat() / (rect.width * toPdf)
            val height = (rect.height * toPdf * scale).toInt().coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val rendered = if (withBackground) {
                document.renderPageSliceToBitmap(bitmap, page, (rect.left * toPdf * scale).toInt(),
                    (rect.top * toPdf * scale).toInt(), width, height, scale, scale)
            } else {
                document.renderPageToBitmapWithBackground(bitmap, page, scale, scale, -1)
            }
            if (!rendered) return null
            val directory = issue.getStorage()?.getDirectory("article_html_image/") ?: return null
            val file = File(directory, "${issue.id}_${layout.id}_w$width.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        } finally {
            document.requestRelease()
        }
    }

    /** A smaller picture of the whole page, for when the article's box cannot be cut out. */
    @JvmStatic
    fun createPreviewImage(layout: ArticleLayout, width: Int): File? = createImage(layout, width, false)
}
