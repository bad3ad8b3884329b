/*
 * Hosts override just the callbacks they care about, since each member has an empty body. Members
 * with similar names stay separate, such as onBack and onBackPressed or close and closeListener,
 * so a host must override the exact one its screens call.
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
 * What the article screens, feeds and previews report to their host: opening, selecting, sharing,
 * bookmarking articles and moving between sections. Every member does nothing unless the host
 * overrides it.
 */
interface ArticleListener {
    fun showNewspaperInfo(newspaperInfo: NewspaperInfo) {}
    fun onNewspaperClick(newspaperInfo: NewspaperInfo) {}
    fun onArticleMenu(mArticle: Article, v: View?) {}
    fun onArticleContextMenu(article: Article, view: View?) {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onItemClicked(isCompleted: Boolean) {}
    fun onArticleBookmark(article: Article) {}
    fun onArticleShare(article: Article) {}
    /**
     * langIso is nullable, so an override must accept a null language.
     */
    fun onShareArticle(article: Article, langIso: String?) {}
    /**
     * This overload does not call the one that takes a view, so each is overridden on its own.
     */
    fun onArticleSelected(article: Article) {}
    fun onArticleSelected(article: Article, view: View?) {}
    fun onArticleClicked(article: Article) {}
    fun onArticleFocused(article: Article) {}
    fun onArticleOpened(article: Article) {}
    fun onArticleOpen(article: Article) {}
    fun onArticleOpenRequest(article: Article) {}
    fun onArticleReader(article: Article) {}
    fun onArticleDataOpen(article: Article) {}
    fun close() {}
    fun closeListener() {}
    fun onSectionSelected(section: HomeFeedSection) {}
    fun onHomeFeedSectionClick(homeFeedSection: HomeFeedSection) {}
    fun onBack() {}
    fun onBackPressed() {}
    fun onRefresh() {}
    fun onOpenDefault() {}
    fun onLayoutChanged() {}
    /**
     * Unlike the view in onArticleMenu, the anchor here is non-null.
     */
    fun onPageSetMenu(pageSet: IssuePages, anchor: View) {}
    fun onPublicationMenuClicked(pageSet: IssuePages, anchor: View) {}
    fun onArticleAction(article: Article, v: Comment?) {}
    fun onCommentError(article: Article, comment: Comment?) {}
    fun onArticleTagged(article: Article, tag: String?) {}
    fun openMenu() {}
    fun onTranslationApplied(translation: TranslationLanguages.Language) {}
}
