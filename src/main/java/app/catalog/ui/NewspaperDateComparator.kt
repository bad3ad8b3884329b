package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.Publication

// Orders newspapers by issue order, highest first
object NewspaperDateComparator : (Publication, Publication) -> Int {

    /**
     * Arguments are swapped in the comparison, so a higher issueOrder sorts before a lower one.
     */
    override fun invoke(
        lhs: Publication,
        rhs: Publication
    ): Int {
        return rhs.issueOrder.compareTo(lhs.issueOrder)
    }
}
