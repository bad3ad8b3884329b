/*
 * Loads the publication list for the primary service once and keeps it in a single state field.
 * load returns the current state and, only when that state is empty and a primary service exists,
 * starts a background fetch. The success and error paths run on the main thread, and both pass the
 * state to the completion callback. A call made while loading only sets the loading flag. A call
 * after success or error returns the stored state without refetching.
 */
package app.catalog.lambdas

import app.account.Resource
import java.util.concurrent.Callable
import app.account.toLoading
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class CatalogLoader {
    @JvmField
    var loading = false
    var state: Resource<List<Publication>> = Resource.EmptyResource()
    val disposables: CompositeDisposable = CompositeDisposable()
    val serviceProvider: Lazy<Any> = lazy(LoadServiceProvider)

    fun load(completion: (Resource<List<Publication>>) -> Unit): Resource<List<Publication>> {
        val currentState = state
        if (currentState is Resource.LoadingResource<*>) {
            loading = true
        } else if (currentState is Resource.EmptyResource<*>) {
            val service = AppContainer.peekInstance().serviceManager.getPrimaryService()
            if (service != null) {
                // The state switches to loading before the fetch subscribes, so concurrent callers
                // hit the loading branch instead of starting a duplicate request.
                state = currentState.toLoading()
                val tempResults = ArrayList<Publication>()
                // The fetched list's emptiness is passed to the empty-case handler; its Single
                // feeds ListResultHandler with the collected tempResults.
                val d = Single.fromCallable(LoadNewspapersCallable(service) as Callable<List<Any>>)
                    .flatMap { CatalogEmptyHandler(tempResults, service, this).invoke(it.isEmpty()) }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ListResultHandler(tempResults, this, currentState, completion)::invoke,
                        {
                            // Errors turn the current state into an error resource, which load
                            // then returns until something else resets the state.
                            state = state.toError("", true)
                            completion(state)
                        }
                    )
                disposables.add(d)
            }
        }
        return state
    }
}
