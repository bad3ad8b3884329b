package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/** A failed load leaves the filter's result as a recoverable error with its previous data. */
internal class ItemsErrorHandler(
    private val previous: Resource<List<Publication>>,
    private val cache: CatalogCache,
    private val filter: NewspaperFilter,
    private val completion: (Resource<List<Publication>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val result = previous.toError("", true)
        cache.resultsByFilter[filter] = result
        completion(result)
    }
}
