package app.pelridor

import android.view.View
import app.article.Comment
import app.article.IssuePages
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article

/**
 * Every ArticleListener method is final and forwards unchanged to listener, so subclasses cannot
 * change this forwarding. The class is open only so subclasses can add members. Whatever listener
 * does, including throwing, reaches the caller directly.
 */
open class ListenerDelegate(val listener: ArticleListener) : ArticleListener {
    final override fun showNewspaperInfo(newspaperInfo: NewspaperInfo) {
        listener.showNewspaperInfo(newspaperInfo)
    }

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

    final override fun close() {
        listener.close()
    }

    final override fun onSectionSelected(section: HomeFeedSection) {
        listener.onSectionSelected(section)
    }

    final override fun onArticleOpened(article: Article) {
        listener.onArticleOpened(article)
    }

    final override fun onBack() {
        listener.onBack()
    }

    final override fun onRefresh() {
        listener.onRefresh()
    }

    final override fun onPageSetMenu(pageSet: IssuePages, anchor: View) {
        listener.onPageSetMenu(pageSet, anchor)
    }

    final override fun onArticleAction(article: Article, v: Comment?) {
        listener.onArticleAction(article, v)
    }

    final override fun onArticleTagged(article: Article, tag: String?) {
        listener.onArticleTagged(article, tag)
    }
}
