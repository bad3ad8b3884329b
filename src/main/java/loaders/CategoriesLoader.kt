package loaders

import app.account.Resource
import app.catalog6.Category
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The catalog categories of the current service, read once from the stored catalog and kept; a
 * change of service (another cache key) reads them again.
 */
class CategoriesLoader {
    var state: Resource<List<Category>> = Resource.EmptyResource()
    var loaded = false
    /** The key the loaded categories belong to. */
    var cacheKey: String? = null
    val disposables = CompositeDisposable()

    /** The key of the current service's categories, or null without a current service. */
    fun currentKey(): String? = AppContainer.peekInstance().serviceManager.currentService?.name

    /**
     * Starts a read unless one is running or the categories for the current key are loaded;
     * [completion] gets the result. Returns the state as it is now.
     */
    fun load(completion: (Resource<List<Category>>) -> Unit): Resource<List<Category>> {
        val key = currentKey()
        if (state is Resource.LoadingResource || (loaded && key == cacheKey)) {
            return state
        }
        cacheKey = key
        loaded = false
        state = state.loading()
        val service = AppContainer.peekInstance().serviceManager.currentService
        val filter = createAllFilter().apply { if (service != null) setService(service) }
        disposables.add(
            Single.fromCallable { AppContainer.peekInstance().networkClient.queryCategories(filter, false, false).toList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories ->
                    state = Resource.SuccessResource(categories, false)
                    loaded = true
                    completion(state)
                }, { error ->
                    state = state.toError(error.message ?: "", true)
                    completion(state)
                })
        )
        return state
    }
}
