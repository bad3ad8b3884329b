/*
 * Wraps another ArticleListener and passes every callback straight through to it. Each override is
 * final and calls the same-named method on the wrapped listener with its arguments unchanged, so
 * nothing is dropped, merged or reordered here. Subclasses inherit this forwarding and cannot
 * change it for these callbacks.
 */
package app.pelridor

import android.view.View
import app.article.Comment
import app.article.IssuePages
import app.cache.resources.TranslationLanguages
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article

/**
 * The wrapped listener is fixed at construction and public. Because the class is open rather than
 * abstract, every abstract member of ArticleListener has to be implemented in this body.
 */
open class ListenerDelegate(val listener: ArticleListener) : ArticleListener {
    final override fun showNewspaperInfo(newspaperInfo: NewspaperInfo) {
        listener.showNewspaperInfo(newspaperInfo)
    }

    /**
     * A null view is passed on as null, and the wrapped listener decides what to do without one.
     */
    final override fun onArticleMenu(mArticle: Article, v: View?) {
        listener.onArticleMenu(mArticle, v)
    }

    final override fun onLoadingChanged(isLoading: Boolean) {
        listener.onLoadingChanged(isLoading)
    }

    final override fun onArticleBookmark(article: Article) {
        listener.onArticleBookmark(article)
    }

    final override fun onArticleShare(article: Article) {
        listener.onArticleShare(article)
    }

    final override fun onArticleSelected(article: Article) {
        listener.onArticleSelected(article)
    }

    /**
     * close and closeListener are separate callbacks, and each is forwarded only to its own
     * counterpart.
     */
    final override fun close() {
        listener.close()
    }

    final override fun onSectionSelected(section: HomeFeedSection) {
        listener.onSectionSelected(section)
    }

    /**
     * onArticleOpened, onArticleOpen, onArticleOpenRequest and onArticleClicked stay distinct, and
     * none of them is routed to another.
     */
    final override fun onArticleOpened(article: Article) {
        listener.onArticleOpened(article)
    }

    /**
     * onBack and onBackPressed are forwarded independently, so a listener that handles only one of
     * them will not see calls to the other.
     */
    final override fun onBack() {
        listener.onBack()
    }

    final override fun onRefresh() {
        listener.onRefresh()
    }

    final override fun onPageSetMenu(pageSet: IssuePages, anchor: View) {
        listener.onPageSetMenu(pageSet, anchor)
    }

    /**
     * The comment argument may be null and reaches the wrapped listener as it is.
     */
    final override fun onArticleAction(article: Article, v: Comment?) {
        listener.onArticleAction(article, v)
    }

    final override fun onArticleTagged(article: Article, tag: String?) {
        listener.onArticleTagged(article, tag)
    }

    final override fun onNewspaperClick(newspaperInfo: NewspaperInfo) {
        listener.onNewspaperClick(newspaperInfo)
    }

    final override fun onArticleContextMenu(article: Article, view: View?) {
        listener.onArticleContextMenu(article, view)
    }

    /**
     * A null language code is forwarded unchanged, and no default is filled in.
     */
    final override fun onShareArticle(article: Article, langIso: String?) {
        listener.onShareArticle(article, langIso)
    }

    final override fun onArticleClicked(article: Article) {
        listener.onArticleClicked(article)
    }

    final override fun onArticleFocused(article: Article) {
        listener.onArticleFocused(article)
    }

    final override fun onArticleOpen(article: Article) {
        listener.onArticleOpen(article)
    }

    final override fun onArticleOpenRequest(article: Article) {
        listener.onArticleOpenRequest(article)
    }

    final override fun onArticleReader(article: Article) {
        listener.onArticleReader(article)
    }

    final override fun onArticleDataOpen(article: Article) {
        listener.onArticleDataOpen(article)
    }

    final override fun closeListener() {
        listener.closeListener()
    }

    final override fun onHomeFeedSectionClick(homeFeedSection: HomeFeedSection) {
        listener.onHomeFeedSectionClick(homeFeedSection)
    }

    final override fun onBackPressed() {
        listener.onBackPressed()
    }

    final override fun onOpenDefault() {
        listener.onOpenDefault()
    }

    final override fun onLayoutChanged() {
        listener.onLayoutChanged()
    }

    final override fun onPublicationMenuClicked(pageSet: IssuePages, anchor: View) {
        listener.onPublicationMenuClicked(pageSet, anchor)
    }

    final override fun onCommentError(article: Article, comment: Comment?) {
        listener.onCommentError(article, comment)
    }

    final override fun openMenu() {
        listener.openMenu()
    }

    final override fun onTranslationApplied(translation: TranslationLanguages.Language) {
        listener.onTranslationApplied(translation)
    }
}
