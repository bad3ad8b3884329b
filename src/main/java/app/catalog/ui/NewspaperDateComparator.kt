package app.catalog.ui

import com.evsanor.pressreader.android.core.catalog.Newspaper

// Orders newspapers by issue order, highest first
object NewspaperDateComparator : (Newspaper, Newspaper) -> Int {

    /**
     * Arguments are swapped in the comparison, so a higher issueOrder sorts before a lower one.
     */
    override fun invoke(
        lhs: Newspaper,
        rhs: Newspaper
    ): Int {
        return rhs.issueOrder.compareTo(lhs.issueOrder)
    }
}
