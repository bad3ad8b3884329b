package app.catalog.lambdas

import app.account.Resource
import app.account.toError
import app.account.toLoading
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Single cached catalog load for the primary service; Empty starts a load, Loading only sets the
 * flag.
 */
class CatalogLoader {
    @JvmField
    var loading = false
    var state: Resource<List<Publication>> = Resource.EmptyResource()
    val disposables: hq.a_2 = hq.a_2()
    val serviceProvider: Lazy<Any> = lazy(LoadServiceProvider)

    fun load(completion: (Resource<List<Publication>>) -> Unit): Resource<List<Publication>> {
        val currentState = state
        if (currentState is Resource.LoadingResource<*>) {
            loading = true
        } else if (currentState is Resource.EmptyResource<*>) {
            val service = AppContainer.peekInstance().serviceManager.getPrimaryService()
            // With no primary service the state stays Empty and no load starts.
            if (service != null) {
                state = currentState.toLoading()
                val tempResults = ArrayList<Publication>()
                val d = fq.v.q(LoadNewspapersCallable(service))
                    .n(CatalogEmptyHandler(tempResults, service, this)::invoke)
                    .C(br.a_2.b)
                    .t(gq.a_2.a())
                    .A(
                        ListResultHandler(tempResults, this, currentState, completion)::invoke,
                        {
                            // The error keeps the prior state's data and replaces the state for
                            // later calls.
                            state = state.toError("", true)
                            completion(state)
                        }
                    )
                // Held in disposables so the pending load can be cancelled as a group.
                disposables.b(d)
            }
        }
        return state
    }
}
