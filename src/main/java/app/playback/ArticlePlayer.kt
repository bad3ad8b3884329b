/*
 * Wraps a single layout article as a player that has no pages, sections or navigation. refresh
 * requests a thumbnail for that article with an OpenEvent.
 */
package app.playback

import app.article.ConfigLoader
import app.di4.AppContainer
import events.ArticleEvent
import events.OpenEvent
import model.Article
import model.Section2
import java.util.Locale

internal class ArticlePlayer(article: issue.layout.Article) : ThumbnailLoader() {
    /**
     * The first argument is the url from the currently loaded config, or null if no config value
     * has been emitted yet.
     */
    val article = Article(ConfigLoader.configSubject.value?.url, article)

    override fun refresh() {
        requestThumbnail(ArticleEvent(article, OpenEvent))
    }

    override fun onResume() {

    }

    override fun getTitle(): String {
        // Falls back to the language code of Locale.ENGLISH, which is "en".
        return article.layoutArticle?.sectionName ?: Locale.ENGLISH.language
    }

    override fun getPageCount(): Int {
        return 0
    }

    override fun getCurrentPage(): Int {
        return 0
    }

    override fun onClose() {
    }

    override fun showNext() {
    }

    override fun showPrevious() {
    }

    override fun getPageItems(position: Int): List<Article>?  {
        return null
    }

    override fun onDestroy() {
    }

    override fun setCurrentPage(page: Int) {

    }

    override fun getSections(): List<Section2>? {
        return null
    }

    override fun isDownloading()  = AppContainer.peekInstance().getUserPreferences().hasActiveSubscription()

    override fun onOpen() {}

    /**
     * Kotlin runs initializers in declaration order, so the article property is built before the
     * EmptyPageSource is pushed to pageRelay.
     */
    init {
        pageRelay.onNext(EmptyPageSource())
    }
}
