package app.books3

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import org.junit.Assert.assertEquals
import org.junit.Test

/** The last step of the banner's fallbacks (featured, just added, new releases), as RecentlyAddedLoader applies it. */
class ShortResultFallbackTest {
    @Test
    fun aFullNewReleasesResultIsKept() {
        val full = BookPagedResult(listOf(Book(), Book(), Book()))
        assertEquals(3, ShortResultFallback(3)(full).blockingGet().books.size)
    }
}
