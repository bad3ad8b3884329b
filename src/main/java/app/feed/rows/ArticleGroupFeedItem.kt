/*
 * Groups articles under a caller-chosen view type; both the id and the token come from the list's
 * leadItem.
 */
package app.feed.rows

import collections.leadItem

class ArticleGroupFeedItem(
    val viewType: Int,
    val articles: List<ArticleFeedItem>
) : FeedItem {
    override fun getItemId(): Long = articles.leadItem().article.title.hashCode().toLong()

    override fun getType(): Int = viewType
    override fun getToken(): String {
        return articles.leadItem().getToken()
    }
}
