package com.evsanor.pressreader.android.reading.seltanix

import issue.layout.Article

/** The holder of an ad block's article view, which its article popup reads on demand. */
class AdBlockViewHolder(@JvmField val viewProvider: () -> ArticleDetailsView?) {

    /** Shows the article picked in the popup in the current article view, keeping its state. */
    fun selectArticle(article: Article) {
        val view = viewProvider() ?: return
        view.bindArticle(article, view.service, view.title, view.detailsListener, view.viewMode, view.selectedLanguage)
    }

    /** What the opened article is shared from; set by the block, else the current article view. */
    @JvmField var sharedObject: Any? = null

    fun defaultSharedObject(): Any = viewProvider() ?: this

    /** A click on the article in the popup shows it in the article view. */
    fun clickArticleView(article: Article) = selectArticle(article)
}
