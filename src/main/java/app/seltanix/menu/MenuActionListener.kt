package app.seltanix.menu

import issue.layout.Article
import issue.layout.Page

/** What the screen showing an article menu does when one of its entries is picked; by default nothing. */
interface MenuActionListener {
    fun openArticle(articleId: String?, rect: Page?) {}
    fun openSettings() {}
    fun openPageView(article: Article) {}
    fun openTextView(article: Article) {}
    fun translate(article: Article?) {}
    fun listen(article: Article?) {}
    fun copy(article: Article) {}
    fun showFontSize() {}
    fun onDismissed() {}
}
