/*
 * Presents article rows already in hand as a source that is always loaded. The given lists become
 * articles and data, reset does nothing, and each load emits data as it is. updateArticle matches
 * by displayTitle and builds new lists, putting a new ArticleFeedItem in place of each matching
 * row.
 */
package app.feed

import io.reactivex.rxjava3.core.Observable
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import issue.layout.Article

class StaticFeedSource(
    articles: List<Article>,
    data: List<FeedItem>
) : FeedSource(
    null
) {

    init {
        this.articles = articles as MutableList<Article>
        this.data = data as MutableList<FeedItem>
    }

    override val sourceId: String
        get() = ""
    override val loaded: Boolean
        get() = true

    override fun reset() {

    }

    override fun loadItems(): Observable<List<FeedItem>> {
        return Observable.just(
            data
        )
    }

    override fun updateArticle(article: Article) {
        // map returns a new list, so after an update the lists given to the constructor no longer
        // track this source.
        articles = articles.map {
            if (it.displayTitle == article.displayTitle) {
                article
            } else {
                it
            }
        } as MutableList<Article>
        // Rebuilding data replaces matching article rows; any other row type is kept as it is.
        data = data.map<FeedItem, FeedItem> {
            if (it is ArticleFeedItem && it.article.displayTitle == article.displayTitle) {
                ArticleFeedItem(article)
            } else {
                it
            }
        } as MutableList<FeedItem>
    }
}
