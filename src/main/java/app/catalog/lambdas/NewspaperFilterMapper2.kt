/*
 * Sorts a publication list by the captured filter's sort setting; FilterResultLoader uses it as
 * the mapping step after its DAO query.
 */
package app.catalog.lambdas

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.sortPublications

internal class NewspaperFilterMapper2(private val filter: NewspaperFilter) : (List<Publication>) -> List<Publication>{

    override fun invoke(list: List<Publication>): List<Publication> {
        return list.sortPublications(filter.sort);
    }
}
