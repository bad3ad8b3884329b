package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.Newspaper
import java.util.Collections

object NewspaperListSorter : (MutableList<Newspaper>) -> Unit {

    override fun invoke(
      newspapers: MutableList<Newspaper>
    ) {
        // Sorts in place with a stable sort, so newspapers with equal issueOrder keep their
        // existing relative order.
        Collections.sort(
            newspapers,
            Comparator(NewspaperDateComparator)
        )
    }
}
