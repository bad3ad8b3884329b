/*
 * Orders publications by issueOrder with the arguments swapped. For example, issueOrder 3 against
 * 7 returns a positive value, so 7 sorts first.
 */
package publications.hub

import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Comparator

class NewspaperDateComparator : Comparator<Publication> {
    override fun compare(lhs: Publication, rhs: Publication): Int {
        // descending by issue order
        return compareValues(rhs.issueOrder, lhs.issueOrder)
    }
}
