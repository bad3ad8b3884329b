/*
 * Adapts a library book to the Issue interface. The cid is read live from the book, and every date
 * value is a fixed placeholder: epoch zero, or empty strings whatever the pattern or locale.
 */
package mylibrary

import issue.layout.Issue
import java.util.Date
import java.util.Locale

class LibraryBookIssue(val book: MyLibraryBookItem): Issue() {

    override fun getCid(): String {
        return book.cid
    }

    override fun getDate(): Date {
        return Date(0)
    }

    override fun getDateString(): String {
        return ""
    }

    override fun formatDate(pattern: String?, locale: Locale?): String {
        return ""
    }
}
