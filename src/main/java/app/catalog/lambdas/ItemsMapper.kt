package app.catalog.lambdas

import app.data.NewspaperDao
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import io.reactivex.rxjava3.core.Single

/**
 * An empty catalog gives back the shared placeholder list (the cache stores it as an empty
 * result); otherwise the filter is queried.
 */
internal class ItemsMapper(
    private val placeholder: List<Publication>,
    private val cache: CatalogCache,
    private val filter: NewspaperFilter
) : (Any?) -> Single<List<Publication>> {

    override fun invoke(catalog: Any?): Single<List<Publication>> {
        if ((catalog as List<*>?).isNullOrEmpty()) {
            return Single.just(placeholder)
        }
        return (cache.serviceProvider.value as NewspaperDao).queryAsync(filter)
    }
}
