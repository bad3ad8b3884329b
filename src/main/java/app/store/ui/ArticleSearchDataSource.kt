/*
 * Feeds pages of article search results into the paging feed machinery, using the view model's
 * pendingArticlesState as the only source of data. The constructor registers an
 * ArticlesLoadObserver (kind 0) on that state. Each loadItems call creates a fresh subject, stores
 * it in emitter and asks the view model for more articles. The observer later pushes the new page
 * into emitter or sets reachedEnd, which loaded reports. onEmpty detaches the observer.
 * searchArticles and searchData read the current result directly.
 */
package app.store.ui

import app.account.Resource
import app.feed.FeedSource
import app.feed.rows.ArticleFeedItem
import app.feed.rows.FeedItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import issue.layout.Article
import androidx.lifecycle.LifecycleOwner
import publications.hub.SearchViewModel2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference

internal class ArticleSearchDataSource(
    service: Service?,
    lifecycleOwner: WeakReference<LifecycleOwner>,
    private val vm: WeakReference<SearchViewModel2>
) : FeedSource(service) {

    /**
     * Replaced on every loadItems call, so a page that arrives after a newer call goes to the
     * newer subject.
     */
    var emitter: BehaviorSubject<List<FeedItem>>? = null
    /**
     * Set only by ArticlesLoadObserver when a successful result has no items past its startOffset.
     */
    var reachedEnd = false

    /**
     * Kind 0 selects the branch of ArticlesLoadObserver that treats its owner as this data source.
     */
    private val observer = ArticlesLoadObserver(this@ArticleSearchDataSource, 0)

    /**
     * The observer is registered only if both the lifecycle owner and the view model are still
     * reachable. Otherwise no page ever reaches emitter.
     */
    init {
        val owner = lifecycleOwner.get()
        if (owner != null) {
            val viewModel = vm.get()
            val stateSource = viewModel?.pendingArticlesState
            stateSource?.observe(owner, observer)
        }
    }

    override val loaded: Boolean get() {
        return reachedEnd
    }

    override val sourceId: String get() {
        return "search_article_list"
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        // The subject is stored before loadMoreArticles is called, so a result delivered during
        // that call already finds it. If the view model is gone, the subject never emits.
        val subject = BehaviorSubject.create<List<FeedItem>>()
        emitter = subject

        val viewModel = vm.get()
        viewModel?.loadMoreArticles()

        return subject
    }

    override fun reset() {
    }

    /**
     * After removal, no further results reach emitter or reachedEnd.
     */
    override fun onEmpty() {
        val viewModel = vm.get()
        val stateSource = viewModel?.pendingArticlesState
        stateSource?.removeObserver(observer)
    }

    // Items of the article search result currently held by the view model, if any
    private fun currentItems(): List<FeedItem>? {
        val viewModel = vm.get()
        val stateSource = viewModel?.pendingArticlesState
        val resource: Resource<*>? = stateSource?.value
        // A null resource or null data gives null and, in turn, null items.
        val searchResult: ArticlesSearchResult? = resource?.getData() as ArticlesSearchResult?
        return searchResult?.items
    }

    /**
     * Keeps only ArticleFeedItem entries, in order, and maps each to its article. Other feed items
     * are dropped, and no result gives an empty list.
     */
    fun searchArticles(): List<Article?> {
        val list = currentItems()
        return if (list != null) {
            list.asSequence()
                .filter { it is ArticleFeedItem }
                .map { (it as ArticleFeedItem).article }
                .toList()
        } else {
            ArrayList()
        }
    }

    /**
     * Returns every feed item unfiltered, or an empty list when there is no result.
     */
    fun searchData(): List<FeedItem> {
        val list = currentItems()
        return list ?: ArrayList<FeedItem>()
    }
}
