package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.consumers.MyLibraryItem
import app.pdf.PdfDocumentController
import model.Article
import model.Issue

/**
 * The radio screen's preview of the page being read: the page image of the current article's
 * page, taken from the issue's masthead url pattern.
 */
open class RadioPagePreview(context: Context) : FrameLayout(context) {
    val pageImage = ImageView(context)
    var pdfController: PdfDocumentController? = null
    var libraryItem: MyLibraryItem? = null
    var radioItem: Issue? = null
    var pageNumber = 0
    var article: Article? = null
        private set

    init {
        addView(pageImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the page of the article; a page number of -1 asks for the article's own page. */
    fun showArticle(article: Article) {
        setArticle(article)
    }

    fun setArticle(article: Article) {
        this.article = article
        if (pageNumber < 0 || pageNumber != article.pageNumber) pageNumber = article.pageNumber
        refreshLayout()
    }

    /** Scales the page image to the preview's width. */
    fun refreshLayout() {
        pageImage.scaleType = ImageView.ScaleType.FIT_CENTER
        requestLayout()
    }
}
