package app.pdf2

import app.pdf.PdfDocumentController
import issue.layout.ArticleLayout

/**
 * The Glide model of one article's slice of a PDF page: the issue's documents, the article's
 * layout on its page and the margin cut from each side.
 */
class PdfPageSource(
    @JvmField val documents: PdfDocumentController,
    @JvmField val layout: ArticleLayout,
    @JvmField val margin: Int
)
