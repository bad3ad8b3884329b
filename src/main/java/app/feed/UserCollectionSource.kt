/*
 * Pages through the items of one user's collection, 18 items a page, and adds preview layouts to
 * the article rows. startToken carries the token for the next request, and endReached stops
 * further paging. After the base class attaches related blocks, attachFlowBlocks runs
 * ArticleLayoutTask on the main thread to fill each article's mediaInfo from layoutManager.
 */
package app.feed

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import app.feed.rows.FeedItem
import app.preview.ArticlePreviewLayoutManager
import app.newspaper.ui.ServiceLocator
import app.account.NetworkUtils
import java.io.IOException
import java.net.URLEncoder

open class UserCollectionSource(
    service: Service?,
    val profileId: String?,
    val collection: Collection?,
    val useCache: Boolean,
    val prefetch: Boolean
) : FeedSource(service) {

    /**
     * The short constructor sets useCache to true and prefetch to false.
     */
    constructor(service: Service?, profileId: String?, collection: Collection?) :
            this(service, profileId, collection, true, false)

    var startToken = ""
    var endReached = false
    /**
     * When pagingEnabled is false, the first non-empty page ends the collection whatever its
     * token.
     */
    open val pagingEnabled: Boolean = true

    lateinit var layoutManager: ArticlePreviewLayoutManager

    /**
     * Loaded tracks endReached. Reset clears both the start token and endReached.
     */
    override val loaded: Boolean
        get() = endReached
    override val sourceId: String
        get() = "bookmarks"

    /**
     * socialProfileId goes with every block and metadata request. A new map is built on each read.
     */
    override val requestParams: HashMap<String, String?>
        get() = hashMapOf("socialProfileId" to profileId)

    /**
     * Set at construction time, before any load reaches ArticleLayoutTask.
     */
    init {
        layoutManager = ArticlePreviewLayoutManager(AppContainer.peekInstance().context, 0, 0)
    }

    override fun reset() {
        startToken = ""
        endReached = false
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        // The service comes from ServiceLocator, not from the one passed to the constructor.
        // profileId and the collection id are URL-encoded into the path.
        val response = RestRequest(
            ServiceLocator.getService(), "users/${URLEncoder.encode(profileId.toString())}/collections/${URLEncoder.encode(
                collection?.id
            )}/items"
        ).apply {
            addQueryParameter("useContentProxy", true.toString())
            addQueryParameter("startToken", startToken)
            addQueryParameter("limit", 18.toString())
            // Collection requests are always sent with authentication.
            requiresAuth = true
        }.get()
            .retry()
            .observeOn(Schedulers.computation())
        return response.flatMapObservable { element ->
            val page = element.asJsonObject
            val items = page.get("Items")
            if (items != null && items.isJsonArray) {
                // An empty page marks the end of the collection.
                if (items.asJsonArray.size() == 0) {
                    endReached = true
                    Observable.just(emptyList())
                } else {
                    startToken = page.get("Token")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    // Example: a page with Token "t2" and paging on keeps endReached false, and
                    // the next call sends startToken t2. A missing Token, or pagingEnabled false,
                    // sets endReached.
                    if (!pagingEnabled || startToken.isEmpty()) endReached = true
                    parseArray(items.asJsonArray).toObservable()
                }
            } else {
                // A reply without an Items array fails the stream with an IOException.
                Observable.error(IOException("Something went wrong"))
            }
        }
    }

    override fun attachFlowBlocks(result: List<FeedItem>): Observable<List<FeedItem>> {

        return super.attachFlowBlocks(result)
            .flatMap { flowBlocks ->
                if (!NetworkUtils.isNetworkStateChanged()) {
                    // When isNetworkStateChanged() is false, the blocks pass through and no
                    // layouts are looked up.
                    Observable.just(flowBlocks)
                } else {
                    // The task gets the rows from before block attachment to fill their layouts,
                    // and it emits flowBlocks. subscribeOn(mainThread) runs the layout lookup and
                    // the image preload on the main thread.
                    Observable.fromCallable(ArticleLayoutTask(result, this, flowBlocks))
                        .subscribeOn(
                            AndroidSchedulers.mainThread()
                        )
                }
            }
    }

}
