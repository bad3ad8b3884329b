/*
 * Keeps featured publications from a remote source in memory and serves them through repository
 * calls. getHotSpotFeaturedPublications and getCurrent each fetch once, then answer from held
 * state until refresh() clears it; a status observer also calls refresh() when the configuration
 * enables it. Both fetches overwrite the shared allPublications list, which backs items, filtering
 * and lookup by id.
 */
package app.featured

import app.account.Resource
import config.AppConfiguration
import app.featured.remote.FeaturedContentRemoteDataSource
import app.mirovik.HotspotManager
import app.state.StateHolder
import app.utils.mapResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class DefaultFeaturedContentRepository(
    private val remoteDataSource: FeaturedContentRemoteDataSource,
    appConfiguration: AppConfiguration,
    mirovikController: HotspotManager,
    compositeDisposable: CompositeDisposable
) : FeaturedContentRepository2 {

    /**
     * Empty means nothing has been requested since creation or the last refresh; any other value,
     * including an error, makes getHotSpotFeaturedPublications skip the fetch.
     */
    private var publicationsState: Resource<List<FeaturedDocumentModel>> = Resource.EmptyResource()
    private var allPublications: List<FeaturedDocumentModel.FeaturedDocument2> = emptyList()
    private var cachedPublications: List<FeaturedDocumentModel.Publication>? = null
    private var mirovikState: StateHolder? = null

    // Drops the cached content whenever the mirovik status changes
    private val mirovikCallback = object : HotspotManager.StatusObserver {
        // Any status change clears the cache, whether the mirovik was enabled or disabled.
        override fun accept(value: Any) {
            refresh()
        }
    }

    override val items: List<FeaturedDocumentModel.FeaturedDocument2>
        get() = allPublications

    override val state: Resource<List<FeaturedDocumentModel>>
        get() = publicationsState

    init {
        // The mirovik status is observed only when the configuration enables it, so refresh()
        // otherwise runs only when called directly.
        if (appConfiguration.mirovik.isEnabled) {
            compositeDisposable.add(mirovikController.observeStatus(mirovikCallback))
        }
    }

    /**
     * allPublications is left as it is, so items and lookups keep returning old documents until
     * the next fetch emits.
     */
    override fun refresh() {
        publicationsState = Resource.EmptyResource()
        cachedPublications = null
    }

    override fun getFilteredPublications(filter: NewspaperFilter): List<FeaturedDocumentModel.FeaturedDocument2> {
        // A null keyword yields no results; an empty one matches every title, since contains with
        // an empty string is true.
        val keyword = filter.filterKeyword ?: return emptyList()
        return allPublications.filter { it.title.contains(keyword, ignoreCase = true) }
    }

    override fun getPublicationAt(id: Int): FeaturedDocumentModel.FeaturedDocument2? {
        // Ids are held as strings, so 42 matches a document whose id is "42".
        return allPublications.firstOrNull { it.id == id.toString() }
    }

    override fun getItemAt(id: Int): Flow<Result<FeaturedDocumentModel.FeaturedDocument2>> {
        return remoteDataSource.fetchDocument(id).mapResult { document ->
            document as FeaturedDocumentModel.FeaturedDocument2
        }
    }

    override suspend fun getHotSpotFeaturedPublications(callback: () -> Unit): Flow<Result<Unit>> {
        // Calls made while loading, or after a success or error, return at once without fetching
        // or running the callback.
        if (publicationsState !is Resource.EmptyResource<*>) {
            return flowOf(Result.success(Unit))
        }
        // The state changes as soon as this method is called, so a second call made before the
        // flow is collected takes the early return above.
        publicationsState = publicationsState.loading()

        val remotePublications = remoteDataSource.fetchHotSpotPublications().mapResult { documents ->
            allPublications = documents.filterIsInstance<FeaturedDocumentModel.FeaturedDocument2>()
            documents
        }
        // Each emission stores either success or an error carrying the exception message (empty if
        // there is none), then runs the callback. The caller's flow always receives success(Unit),
        // so the real outcome must be read from state.
        return remotePublications
            .onEach { result ->
                val data = result.getOrNull()
                val updatedState = if (data != null) {
                    publicationsState.success(data)
                } else {
                    val message = result.exceptionOrNull()?.message.orEmpty()
                    publicationsState.toError(message, false)
                }
                publicationsState = updatedState
                callback()
            }
            .map { Result.success(Unit) }
    }

    override fun getCurrent(): Flow<Result<List<FeaturedDocumentModel.Publication>>> {
        val cached = cachedPublications
        if (cached != null) {
            return flowOf(Result.success(cached))
        }
        // allPublications takes the documents from the full list before that list is narrowed to
        // Publication entries below.
        val saved = remoteDataSource.fetchFeaturedPublications().onEach { result ->
            result.getOrNull()?.let { documents ->
                allPublications = documents.filterIsInstance<FeaturedDocumentModel.FeaturedDocument2>()
            }
        }
        val mapped = saved.mapResult { documents ->
            documents.filterIsInstance<FeaturedDocumentModel.Publication>()
        }
        // Only successful lists are cached, so after a failure the next call fetches again.
        return mapped.onEach { result ->
            result.getOrNull()?.let { cachedPublications = it }
        }
    }
}
