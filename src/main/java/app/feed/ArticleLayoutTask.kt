/*
 * Fills in the preview layout of article rows. It runs as a Callable from
 * UserCollectionSource.attachFlowBlocks. Each ArticleFeedItem in result whose article has no
 * mediaInfo asks the owner's layoutManager for one, stores it, and preloads its preview image.
 * Only the articles in result are changed, and flowBlocks is handed back untouched.
 */
package app.feed

import app.di4.AppContainer
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import com.bumptech.glide.Glide
import java.util.concurrent.Callable

class ArticleLayoutTask(
    val result: List<FeedItem>,
    val owner: UserCollectionSource,
    val flowBlocks: List<FeedItem>
) : Callable<List<FeedItem>> {

    override fun call(): List<FeedItem> {
        for (item in result) {
            if (item is ArticleFeedItem) {
                val article = item.article
                // Articles that already have mediaInfo are skipped, so they are never re-laid out
                // or preloaded again. A null layout leaves mediaInfo null.
                if (article.mediaInfo == null) {
                    val layout = owner.layoutManager.layoutFor(article)
                    if (layout != null) {
                        article.mediaInfo = layout
                        // Preload the layout image so it is cached before the article is shown.
                        Glide.with(AppContainer.peekInstance().context)
                            .load(layout.previewUrl).preload()
                    }
                }
            }
        }
        return flowBlocks
    }
}
