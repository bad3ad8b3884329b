package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Stores a loaded list for its filter (the placeholder list restores the previous result), then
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
        val result = if (value === placeholder) previous else previous.success(value)
        cache.resultsByFilter[filter] = result
        completion(result)
        if (cache.loadingFlags.remove(filter) == true) {
            cache.loadNewspapers(filter, completion)
        }
    }
}
