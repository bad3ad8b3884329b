package app.feed

import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import issue.layout.Article
import io.reactivex.rxjava3.core.Observable

/**
 * Wraps a feed source and keeps the rows it loaded under a cache key, so a source rebuilt with
 * the same key starts from those rows instead of asking the server again. Reset drops them.
 */
class CachedCollectionProvider(val source: FeedSource, val cacheKey: String) : FeedSource(source.service) {

    override val sourceId: String
        get() = source.sourceId
    override val loaded: Boolean
        get() = source.loaded
    override val requestParams: HashMap<String, String?>
        get() = source.requestParams

    override fun reset() {
        synchronized(cache) { cache.remove(cacheKey) }
        data.clear()
        source.reset()
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        val cached = synchronized(cache) { cache[cacheKey]?.let { ArrayList(it) } }
        if (data.isEmpty() && cached != null) {
            return Observable.just(cached)
        }
        return source.loadItems().doOnNext { items ->
            synchronized(cache) { cache.getOrPut(cacheKey) { ArrayList() }.addAll(items) }
        }
    }

    /**
     * Drops the rows of [article] (same instance or same articleId) from this provider's rows,
     * its articles and the rows cached under its key; returns whether any row was removed.
     */
    fun removeArticle(article: Article): Boolean {
        fun matches(item: FeedItem): Boolean {
            val other = (item as? ArticleFeedItem)?.article ?: return false
            return other === article || (article.articleId != null && other.articleId == article.articleId)
        }
        var removed = data.removeAll { matches(it) }
        articles.removeAll { it === article || (article.articleId != null && it.articleId == article.articleId) }
        synchronized(cache) {
            cache[cacheKey]?.let { removed = it.removeAll { item -> matches(item) } || removed }
        }
        return removed
    }

    companion object {
        private val cache = HashMap<String, MutableList<FeedItem>>()
    }
}
