/*
 * Checks UrlBuilder: parameters join an existing query with &, and a zero expunge version is left
 * out.
 */
package app.account

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class UrlBuilderTest {
    @Test
    fun appendsParametersAfterTheQueryAndSkipsExpungeZero() {
        // Calendar months start at 0, so (2024, 0, 5) comes out as 20240105; the dateAsString
        // value does not appear.
        val date = GregorianCalendar(2024, 0, 5).time
        val url = UrlBuilder().buildUrlWithParameters(
            "http://127.0.0.1/img?x=1",
            UrlBuilder.Parameters(cid = "c1", date = date, dateAsString = "19990101", expungeVersion = "0", page = 2)
        )
        assertEquals("http://127.0.0.1/img?x=1&cid=c1&date=20240105&page=2", url)
        val split = UrlBuilder().splitUrl("http://h/p", UrlBuilder.Parameters(ticket = "t"))
        // The base has no query, so the split's second part starts with ?.
        assertEquals("http://h/p" to "?ticket=t", split)
    }
}
