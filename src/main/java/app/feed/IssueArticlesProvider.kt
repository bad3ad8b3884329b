package app.feed

import app.cache.resources.TranslationLanguages
import app.consumers.MyLibraryItem
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.core.Observable
import issue.layout.Article
import issue.layout.Issue
import java.util.Locale

/**
 * The articles of one downloaded issue in page order, as its layout holds them. A translation
 * language, when set, is asked of the server with the items (FeedSource.language).
 */
open class IssueArticlesProvider(service: Service?, @JvmField val libraryItem: MyLibraryItem) : FeedSource(service) {

    val issue: Issue
        get() = libraryItem.getMetadata()

    /** The source the articles were opened from: the issue itself unless a collection wraps it. */
    var provider: FeedSource = this

    /** True until the first list with real rows was shown. */
    var isFirstLoad = true

    private var translation: TranslationLanguages.Language? = null

    /** The language the articles are translated to, or null for the issue's own. */
    val translationLanguage: TranslationLanguages.Language?
        get() = translation

    fun setTranslationLanguage(language: TranslationLanguages.Language?) {
        translation = language
        this.language = language?.code
    }

    /** The issue's own language. */
    val issueLanguage: TranslationLanguages.Language
        get() {
            val code = libraryItem.getLanguage().orEmpty()
            return TranslationLanguages.Language(code, Locale(code).displayLanguage, arrayOf())
        }

    /** The articles of the issue's layout, empty while no layout is loaded. */
    val loadedArticles: List<Article>
        get() = libraryItem.issueLayout?.getArticles() ?: emptyList()

    private var done = false

    override val sourceId: String
        get() = "issue:" + libraryItem.getId()

    override val loaded: Boolean
        get() = done

    override fun reset() {
        done = false
        data = mutableListOf()
        articles = mutableListOf()
    }

    override fun loadItems(): Observable<List<FeedItem>> = Observable.fromCallable {
        articles = loadedArticles.toMutableList()
        data = articles.map<Article, FeedItem> { ArticleFeedItem(it) }.toMutableList()
        done = true
        data
    }

    /** No row holds an article yet. */
    fun allItemsArePlaceholders(): Boolean = data.none { it is ArticleFeedItem }
}
