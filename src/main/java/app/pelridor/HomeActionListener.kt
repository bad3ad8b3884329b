/*
 * Extends ArticleListener with callbacks for feed rows, section headers, newspapers, paging and
 * navigation, each with a default, so a screen overrides only the events it handles. Most defaults
 * are empty. openSection is the one default with a body: it passes its arguments on to the
 * four-argument onSectionAction, so a screen that overrides that overload also receives "see all"
 * taps.
 */
package app.pelridor

import android.view.View
import app.article.Comment
import app.article.IssuePages
import app.feed.rows.TypedFeedItem.FeedItemType
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article
import java.util.Date

/**
 * What the home and library feeds report to their screen besides the article events: section
 * headers, newspaper rows, paging and navigation. Every member does nothing unless the screen
 * overrides it.
 */
interface HomeActionListener : ArticleListener {
    fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {}
    fun onNewspaperInfo(newspaperInfo: NewspaperInfo) {}
    fun openNewspaper(newspaperInfo: NewspaperInfo) {}
    fun onSectionAction(type: FeedItemType, view: View) {}
    /**
     * openSection in this interface calls this overload; the two-argument onSectionAction above is
     * a separate method and is not called from here.
     */
    fun onSectionAction(type: FeedItemType, view: View, title: String?, updateTime: Date?) {}
    fun onItemAction(type: FeedItemType, view: View) {}
    fun onSearchToggled(type: FeedItemType, view: View) {}
    fun onSectionHeaderClick(type: FeedItemType, view: View) {}
    /** A section header's "see all" label: the screen's section action for it. */
    fun openSection(type: FeedItemType, label: View?, cid: String?, date: Date?) {
        // A null label skips the call, so onSectionAction is never given a null view. cid arrives
        // as its title and date as its updateTime.
        if (label != null) onSectionAction(type, label, cid, date)
    }
    fun onNewspaperClick(type: FeedItemType, view: View, cid: String?, issueDate: Date?) {}
    fun onItemDateAction(type: FeedItemType, view: View, articleId: String?, date: Date?) {}
    fun onArticleOpen(article: Article, view: View?) {}
    fun onArticleClick(mArticle: Article, view: View?) {}
    fun downloadArticle(article: Article, view: View?) {}
    fun onArticleLongClick(article: Article) {}
    fun onArticleLongPress(article: Article) {}
    fun onArticleSaved(article: Article) {}
    fun onArticleRemoved(article: Article) {}
    fun onArticleShare(article: Article, tocEntryId: String?) {}
    fun openArticle(article: Article) {}
    fun openArticleFromPage(article: Article) {}
    fun onPageSetClick(pageSet: IssuePages, anchor: View) {}
    fun onHomeFeedSectionSelected(section: HomeFeedSection) {}
    fun onVisibilityChanged(isVisible: Boolean) {}
    fun onHeaderVisible(visible: Boolean) {}
    fun onShowPages() {}
    fun onRetry() {}
    fun onEmptyAction() {}
    fun onLoadMore() {}
    fun onClose() {}
    fun onCloseRequested() {}
    fun showHome() {}
    fun openDefaultPage() {}
    fun onNavigateUp() {}
}
