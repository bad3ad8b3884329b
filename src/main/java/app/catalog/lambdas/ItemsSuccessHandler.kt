package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Stores a loaded list for its filter (the placeholder list of an empty catalog as an empty list:
 * a load starts only for an empty result, and keeping it would start the next one at once), then
 * runs a load that was asked for while this one was running.
 */
internal class ItemsSuccessHandler(
    private val cache: CatalogCache,
    private val filter: NewspaperFilter,
    private val placeholder: List<Publication>,
    private val previous: Resource<List<Publication>>,
    private val completion: (Resource<List<Publication>>) -> Unit
) : (List<Publication>) -> Unit {

    override fun invoke(value: List<Publication>) {
        val result = previous.success(value)
        cache.resultsByFilter[filter] = result
        completion(result)
        if (cache.loadingFlags.remove(filter) == true) {
            cache.loadNewspapers(filter, completion)
        }
    }
}
