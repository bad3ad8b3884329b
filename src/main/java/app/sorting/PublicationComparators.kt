package app.sorting

import com.evsanor.pressreader.android.core.catalog.Publication

/** The orders the publications hub lists newspapers in. */
object PublicationComparators {

    /** By order number, lowest first. */
    class OrderNumComparator : Comparator<Publication> {
        override fun compare(a: Publication, b: Publication): Int = a.orderIndex.compareTo(b.orderIndex)
    }

    /** By latest issue date, newest first. */
    class DateComparator : Comparator<Publication> {
        override fun compare(a: Publication, b: Publication): Int = compareValues(b.issueDate, a.issueDate)
    }

    /** By the position the configuration gives, lowest first. */
    class ConfigOrderComparator : Comparator<Publication> {
        override fun compare(a: Publication, b: Publication): Int = a.position.compareTo(b.position)
    }
}
