/*
 * Steps through a feed one article at a time. On construction it flattens the source's feed items
 * into articles, keeps those with a section name and hands them to ArticleListConsumer.
 * showPrevious and advance move position and request a thumbnail for the new article. Near either
 * end they fetch more items and prepend or append them. Methods that read articles[position] need
 * a non-empty list.
 */
package app.playback

import android.text.TextUtils
import app.di4.AppContainer
import events.AdvanceEvent
import events.ArticleEvent
import events.OpenEvent
import events.PreviousEvent
import app.feed.AbstractFeed
import feeds.DataFilter
import app.feed.FeedSource
import app.feed.FlowBlocksAppender
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import mappers.ItemsMapper
import model.Article
import io.reactivex.rxjava3.core.Single

class RadioPresenter(
    val currentId: String?, internal val provider: FeedSource, private val sourceName: String?
) : ThumbnailLoader() {

    /**
     * Index into articles; it shifts forward whenever items are prepended.
     */
    var position: Int = 0;
    val articles = ArrayList<Article>()

    init {
        this.disposables.add(
            Single.fromCallable { toArticleItems(provider.data) }
                .map { articles ->
                    articles.filter { article ->
                        !TextUtils.isEmpty(article.article?.sectionName)
                    }.toList()
                }.subscribe(
                    ArticleListConsumer(this, 0)
                )
        );
    }

    /**
     * Each ArticleFeedItem contributes its article, followed by the issue.layout.Article entries
     * of its mediaList; other rows are dropped. For example, article A with mediaList [B, x, C],
     * where x is not an Article, yields A, B, C, each wrapped with sourceName.
     */
    fun toArticleItems(flowObjects: List<FeedItem>): List<Article> {
        val mediaList = flowObjects.filterIsInstance(ArticleFeedItem::class.java)

        val articles = ArrayList<issue.layout.Article>()
        for (article in mediaList) {
            val subList = mutableListOf(article.article)
            if (article.article.mediaList != null) {
                subList.addAll(article.article.mediaList!!.filterIsInstance<issue.layout.Article>())
            }
            articles += subList
        }

        return articles.map { Article(sourceName, it) }.toList()
    }

    override fun showPrevious() {
        // At the first article there is nothing earlier to show or fetch.
        if (this.position == 0) return
        this.position -= 1

        requestThumbnail(ArticleEvent(this.articles[this.position], PreviousEvent))
        // Only AbstractFeed sources fetch earlier items; for example, stepping back to index 2
        // starts a fetch.
        if (this.position <= 2 && this.provider is AbstractFeed) {
            this.disposables.add(
                (this.provider as AbstractFeed).fetchItems()
                    .map(ItemsMapper(DataFilter(this.provider), 4))
                    .map(FlowBlocksAppender(this.provider, false))
                    .map { flowObjects -> toArticleItems(flowObjects) }
                    .subscribe({ articles ->
                        // Prepended items shift the current article, so keep it selected
                        this.articles.addAll(0, articles)
                        // For example, at position 1 with 5 articles prepended, position becomes
                        // 6.
                        this.position += articles.size
                    }, { }))

        }
    }

    override fun showNext() {}

    fun advance(force: Boolean) {
        // force skips the componentFactory check; if the check fails, nothing changes.
        if (force || componentFactory.accept(articles[position])) {
            // At the last article the call returns without moving or loading.
            if (this.position < this.articles.size - 1) {
                this.position += 1
                requestThumbnail(
                    ArticleEvent(
                        this.articles[this.position], AdvanceEvent
                    )
                )
                // Within the last two articles, for example size 10 and new position 8, more items
                // are loaded and appended at the end.
                if (this.position >= this.articles.size - 2) {
                    this.disposables.add(
                        this.provider.loadAndRefresh()
                            .map { flowObjects -> toArticleItems(flowObjects) }
                            .subscribe({
                                this.articles.addAll(it)
                            }, { }))
                }
                return
            }
            return
        }
    }

    override fun getCurrentPage(): Int {
        return 0
    }

    override fun getPageItems(i: Int): List<Article>? {
        return null
    }

    override fun getTitle(): String {
        return "en"
    }

    override fun getPageCount(): Int {
        return this.position
    }

    override fun getSections(): List<model.Section2>? {
        return null
    }

    override fun setCurrentPage(i: Int) {}

    override fun isDownloading(): Boolean {
        // Reports the user's download-only preference from the shared AppContainer.
        return AppContainer.peekInstance().getUserPreferences().isDownloadOnly()
    }

    override fun refresh() {
        // Re-requests the current article's thumbnail as an OpenEvent without moving.
        requestThumbnail(ArticleEvent(this.articles[this.position], OpenEvent))
    }

    override fun onDestroy() {}

    override fun onResume() {}

    override fun onOpen() {
        advance(true)
    }

    override fun onClose() {
        // Unlike onOpen, closing moves forward only when componentFactory accepts the current
        // article.
        advance(false)
    }
}
