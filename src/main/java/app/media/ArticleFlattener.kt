/*
 * Keeps only the article feed items and puts each article before its media; for example, items a1
 * (media m1, m2) and a2 give [a1, m1, m2, a2].
 */
package app.media

import app.feed.rows.ArticleFeedItem

internal object ArticleFlattener : Function1<List<Any>, List<Any?>> {
    override fun invoke(flowBlocks: List<Any>): List<Any?> {
        return flowBlocks.filterIsInstance(ArticleFeedItem::class.java)
                .map {
                    mutableListOf<Any?>(it.article).apply {
                        it.article.mediaList?.let { mediaList -> addAll(mediaList) }
                    }
                }
                .flatten()
    }
}
