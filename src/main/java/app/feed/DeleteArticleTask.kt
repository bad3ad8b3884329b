package app.feed

import issue.layout.Article
import java.util.concurrent.Callable

/**
 * Removes an article from a feed's loaded rows (and, for a cached collection, from its cache),
 * for example after it left the collection; returns whether anything was removed.
 */
class DeleteArticleTask(private val provider: FeedSource, private val article: Article) : Callable<Boolean> {

    override fun call(): Boolean {
        if (provider is CachedCollectionProvider) return provider.removeArticle(article)
        val removed = provider.articles.removeAll { it === article || (article.articleId != null && it.articleId == article.articleId) }
        return provider.data.removeAll { row ->
            val rowArticle = (row as? app.feed.rows.ArticleFeedItem)?.article
            rowArticle != null && (rowArticle === article || (article.articleId != null && rowArticle.articleId == article.articleId))
        } || removed
    }
}
