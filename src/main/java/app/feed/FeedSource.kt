/*
 * Base of every feed source. Subclasses fetch pages in loadItems, and this class turns JSON
 * replies into rows. It fills missing metadata and related blocks with extra requests, keeps the
 * accumulated rows and articles, and pushes article lists to the pager. loadAndRefresh is the
 * usual entry point: a page's rows are appended to data and run through the article modifiers and
 * attachFlowBlocks. Their articles are then appended to articles, and the listener gets a fresh
 * Loaded state. Setting language resets paging so the next load starts over.
 */
package app.feed

import timber.log.Timber
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import app.catalog4.ArticleRepository
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import app.feed.rows.ArticleFeedItem
import app.feed.rows.ArticleItem
import app.feed.rows.FeedItem
import app.feed.rows.FeedItemFactory
import app.article2.ArticleUiState
import app.article2.PagerCallbackHolder
import json.JsonUtils
import issue.layout.Article
import app.account.NetworkUtils
import app.account.ResultProcessor
import issue.layout.ArticleLink

abstract class FeedSource(service: Service?) {
    /**
     * Modifiers run in the order they were added, on every article row in attachFlowBlocks, before
     * its related blocks are checked.
     */
    var articleModifiers = ArrayList<FeedListener>()
    /**
     * Every row loaded so far, appended by addData before related blocks are attached.
     */
    var data: MutableList<FeedItem> = mutableListOf()
    /**
     * Articles of the rows after blocks are attached. A copy of this list is what notifyChanged
     * hands to the pager.
     */
    var articles: MutableList<Article> = mutableListOf()
    var language: String? = null
        set(value) {
            field = value
            // reset runs on every assignment, even when the new value equals the old one.
            reset()
        }
    /**
     * notifyChanged expects this to be a PagerCallbackHolder, whose owner receives the new state.
     * When it is null, nothing is notified.
     */
    var listener: Listener? = null
    var progressCallback: ((JsonArray?, Int, Int) -> Unit)? = null
    var service = service

    interface Listener

    abstract val sourceId: String
    abstract fun reset()
    abstract fun loadItems(): Observable<List<FeedItem>>
    abstract val loaded: Boolean

    open val requestParams: HashMap<String, String?>
        get() = HashMap()

    open fun updateArticle(article: Article) {
        // Matching is by title and replaces every article with that title. In data the row object
        // is kept and only its article is swapped.
        articles.replaceAll { if (it.title == article.title) article else it }
        data.replaceAll { item ->
            if (item is ArticleFeedItem && item.article.title == article.title) item.article = article
            item
        }
    }

    fun removeById(id: String) {
        var i = 0
        // Only the first matching row is removed. For an article row, the article leaves articles
        // and the listener is told before the row leaves data. An ArticleItem matched by
        // details.id is removed from data alone, with no notification.
        while (i < data.size) {
            val d = data[i]
            if (d is ArticleFeedItem) {
                if (id == d.article.title) {
                    articles.remove(d.article)
                    notifyChanged()
                    data.removeAt(i)
                    break
                }
            } else if (d is ArticleItem) {
                if (d.details.id == id) {
                    data.removeAt(i)
                    break
                }
            }
            i++
        }
    }

    fun loadAndRefresh(): Observable<List<FeedItem>> {
        // data receives the raw page before modifiers and blocks run. articles receives the page's
        // articles only after attachFlowBlocks, appended page by page.
        val withBlocks = loadItems().doOnNext { items: List<FeedItem> ->
            addData(items)
        }
            .flatMap { attachFlowBlocks(it) }
        return withBlocks.doOnNext { items ->
            items.filterIsInstance<ArticleFeedItem>().mapTo(articles) { it.article }
            notifyChanged()
        }
    }

    /** An article changed elsewhere (e.g. saved for later): its copy here is replaced and the pager rebound. */
    fun notifyArticleChanged(article: Article) {
        updateArticle(article)
        notifyChanged()
    }

    fun notifyChanged() {
        val notify = listener
        if (notify != null) {
            // A copy is sent so later appends to articles do not alter the state already handed
            // over.
            val bindList = ArrayList(articles)
            (notify as PagerCallbackHolder).owner.setState(ArticleUiState.Loaded(bindList))
        }
    }

    open fun onEmpty() {}

    open fun parseResponse(array: JsonArray, map: HashMap<String, String?>): Single<List<FeedItem>> {
        val metadataContentIds = HashSet<String>()
        for (idea in array) {
            val element = idea.asJsonObject
            // Each entry must carry an id and a type, under either the capitalised or the
            // lowercase key.
            val id = element[if (element.has("Id")) "Id" else "id"].asString
            val type = element[if (element.has("Type")) "Type" else "type"].asInt

            // Example: entries A (type 1, no Data), B (type 1 with Data) and C (type 2) give one
            // id, A, to fetch. With no such entry, the array is used as it is and no request is
            // made.
            if (type == 1) {
                val meta = JsonUtils.getObject(element, "Data", "data")
                if (meta == null) {
                    metadataContentIds.add(id)
                }
            }
        }
        val source: Single<JsonArray> = if (metadataContentIds.size == 0) {
            Single.fromCallable { array }
        } else {
            requestItems(metadataContentIds, map)
                .observeOn(Schedulers.computation())
                .map { response ->
                    // The fetched metadata is put into each entry as its "Data", by id.
                    val byId = HashMap<String, JsonElement>()
                    for (meta in response.asJsonArray) {
                        // Fetched items are keyed by their capitalised Id only.
                        byId[meta.asJsonObject["Id"].asString] = meta
                    }
                    for (idea in array) {
                        val element = idea.asJsonObject
                        val id = element[if (element.has("Id")) "Id" else "id"].asString
                        // Entries that already have Data, or whose id is not in the reply, stay
                        // unchanged. The others are changed in place in the original array.
                        byId[id]?.let { if (JsonUtils.getObject(element, "Data", "data") == null) element.add("Data", it) }
                    }
                    array
                }
        }
        return toFlowBlocks(source)
    }

    fun parseArray(result: JsonArray): Single<List<FeedItem>> {
        return parseResponse(result, requestParams)
    }

    fun toFlowBlocks(
        source: Single<JsonArray>
    ): Single<List<FeedItem>> {
        // Entries the factory cannot turn into a row give null and are dropped.
        return source.map { array -> array.mapNotNull { FeedItemFactory.INSTANCE.parse(it.asJsonObject, false) } }
    }

    fun requestItems(
        metadataIds: Set<String>,
        params: HashMap<String, String?>
    ): Single<JsonElement> {
        // The language is written into the caller's map, so params still holds it after the call.
        params["language"] = language
        return ArticleRepository.fetchArticleItems(
            service,
            metadataIds,
            sourceId,
            params
        )
    }

    open fun attachFlowBlocks(items: List<FeedItem>): Observable<List<FeedItem>> {
        val missingBlocks = HashSet<String>()

        for (item in items) {
            if (item is ArticleFeedItem) {
                val article = item.article
                //apply modifiers
                for (b_ in articleModifiers) {
                    b_.apply(article)
                }
                if (article.contentBlocks != null) {
                    // A block id is requested only when no article in mediaList has that
                    // articleId. Example: blocks X and Y with X in mediaList give Y alone. Ids
                    // from all rows go into one request.
                    for (b in article.contentBlocks as List<ArticleLink>) {
                        val related = article.mediaList
                        if (related != null && related.any { b.articleId == (it as Article).articleId }) {
                            continue
                        }
                        missingBlocks.add(b.articleId)
                    }
                }
            }
        }
        // With no missing ids, or when isNetworkStateChanged() is false, the rows are emitted as
        // they are, with the modifiers already applied.
        return if (missingBlocks.isNotEmpty() && NetworkUtils.isNetworkStateChanged()) {
            requestItems(missingBlocks, requestParams)
                .map { ResultProcessor(it.asJsonArray, 3).apply(items) as List<FeedItem> }
                .toObservable()
        } else {
            Observable.just(items)
        }
    }

    open fun notifyProgress(
        bookmarks: JsonArray?,
        progress: Int,
        size: Int
    ) {
        // Reading the property once makes the null check and the call see the same callback.
        val callback = progressCallback
        if (callback != null) {
            try {
                // The passed progress is reported as it is. Callback errors
                // are logged and never reach the caller.
                callback(
                    bookmarks,
                    progress,
                    size
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun clearAll() {
        // Paging state is left alone; only reset restarts paging.
        data.clear()
        articles.clear()
    }
    fun addArticleModifier(modifier: FeedListener) {
        articleModifiers.add(modifier)
    }

    open fun addData(items: List<FeedItem>) {
        // Rows are appended, so earlier pages stay in data.
        this.data.addAll(items)
    }

    /**
     * Same as addArticleModifier.
     */
    fun attachApplier(modifier: FeedListener) = addArticleModifier(modifier)

    /** Whether all pages of the source have come. */
    fun isComplete(): Boolean = loaded

    /** The rows loaded so far. */
    fun getResults(): List<FeedItem> = data
}
