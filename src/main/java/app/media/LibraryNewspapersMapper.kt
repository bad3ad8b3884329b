/*
 * Sorts library publications by the filter's sort order and keeps the first 50; a shorter list is
 * returned whole.
 */
package app.media

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.sortNewspapers

internal class LibraryNewspapersMapper(
    private val filter: NewspaperFilter
) : Function1<List<Publication>, List<Publication>> {

    override fun invoke(list: List<Publication>): List<Publication> {
        return sortNewspapers(list, filter.sort).take(50)
    }
}
