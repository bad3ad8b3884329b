package yl

import issue.layout.Article

/** What the reader does with the choices of its page popup; each does nothing unless overridden. */
abstract class PopupListener {
    open fun onTocClick() {}

    open fun onMoreClick() {}

    /** The popup's article (null on a tap beside any article) on page [page] is to be opened. */
    open fun onArticleOpen(article: Article?, page: Int) {}
}
