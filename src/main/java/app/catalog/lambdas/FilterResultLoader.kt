/*
 * Picks the source of a filtered publication list. When the flag is true, the captured list is
 * returned as is; otherwise the filter is queried through the repository's NewspaperDao and the
 * result is sorted by NewspaperFilterMapper2.
 */
package app.catalog.lambdas

import io.reactivex.rxjava3.core.Single
import app.data.NewspaperDao
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

internal class FilterResultLoader(
    private val newspapers: List<Publication>,
    private val repository: LatestIssuesRepository,
    private val filter: NewspaperFilter
) : (Boolean) -> Single<List<Publication>>{

    override fun invoke(it: Boolean): Single<List<Publication>> {

        if (it)
            return Single.just(newspapers)

        val loadedNewspapers =
            (repository.issueApi.value as NewspaperDao).queryAsync(filter)

        return loadedNewspapers.map(NewspaperFilterMapper2(filter)::invoke)
    }
}
