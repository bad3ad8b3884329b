/*
 * Loads category results for the current service and keeps them in result, so each fetchResults
 * call either starts a load, queues one, or returns what is stored. From the empty state it
 * switches to loading, runs LoadCardsOnChange on the computation scheduler and handles the outcome
 * on the main thread, while a call during loading only sets the loading flag. The one subscription
 * a load makes is added to disposables.
 */
package app.catalog.lambdas

import app.account.Resource
import app.account.toLoading
import app.di4.AppContainer
import app.catalog6.Category
import com.evsanor.pressreader.android.core.Service
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SearchResultsLoader {

    /**
     * Set by a fetch that arrives during a load and checked after that load succeeds.
     */
    var loading: Boolean = false
    /**
     * Holds the string from the last successful load's pair.
     */
    private var lastQuery: String? = null
    val disposables = CompositeDisposable()

    var result: Resource<List<Category>> = Resource.EmptyResource()

    fun fetchResults(completion: ((Resource<List<Category>>) -> Unit)): Resource<List<Category>>? {
        return when (result) {
            is Resource.EmptyResource -> {
                // With no current service nothing starts and result stays empty; null is returned
                // either way.
                currentService()?.let {
                    val previousResult = result

                    result = result.toLoading()

                    // Shared container for new results.
                    val newResult = mutableListOf<Category>()

                    // A service gone by the time the load runs (signed out) loads no image urls.
                    disposables.add(Single
                        .fromCallable { currentService() == null }
                        .flatMap(LoadCardsOnChange(newResult, this)::invoke)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { value ->
                                // If loadCardsOnChange lambda has disposed then fallback to old result.
                                if (value.first === newResult) {
                                    result = previousResult
                                } else {
                                    lastQuery = value.second
                                    result = Resource.SuccessResource(value.first, false)
                                }

                                completion(result)

                                // Run a fetch that was requested while this one was loading.
                                if (loading) {
                                    loading = false
                                    fetchResults(completion)
                                }
                            },
                            {
                                // An error turns the loading result into an error and reports it,
                                // without looking at the loading flag.
                                result = result.toError("", true)
                                completion(result)
                            }))
                }
                // null means the caller gets the result later through completion.
                null
            }

            is Resource.LoadingResource -> {
                loading = true
                null
            }

            else -> result
        }
    }

    fun currentService(): Service? {
        val container = AppContainer.peekInstance()
        return container.serviceManager.currentService
    }

}
