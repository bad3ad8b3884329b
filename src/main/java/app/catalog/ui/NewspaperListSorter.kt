/*
 * Sorts a mutable publication list in place, highest issueOrder first, by wrapping
 * NewspaperDateComparator as a java.util.Comparator for Collections.sort.
 */
package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Collections

object NewspaperListSorter : (MutableList<Publication>) -> Unit {

    override fun invoke(
      newspapers: MutableList<Publication>
    ) {
        Collections.sort(
            newspapers,
            Comparator(NewspaperDateComparator)
        )
    }
}
