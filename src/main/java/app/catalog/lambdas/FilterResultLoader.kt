package app.catalog.lambdas

import app.bundles.MapperFunction
import app.data.NewspaperDao
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Emits the given newspapers when the flag is true; otherwise queries the DAO with the filter and
 * sorts the result.
 */
internal class FilterResultLoader(
    private val newspapers: List<Publication>,
    private val repository: LatestIssuesRepository,
    private val filter: NewspaperFilter
) : (Boolean) -> fq.v<List<Publication>>{

    override fun invoke(it: Boolean): fq.v<List<Publication>> {

        if (it)
            return fq.v.r(newspapers)

        val loadedNewspapers =
            (repository.issueApi.value as NewspaperDao).queryAsync(filter)

        return loadedNewspapers.s(MapperFunction(NewspaperFilterMapper2(filter), 2))
    }
}
