/*
 * Tests IssueDatesFetcher and MultipleIssueDatesFetcher against a StubServer catalog of two titles
 * whose issue dates are out of order. fetch takes one title id, a limit flag and an optional end
 * date. It passes a LatestIssuesRepository with page size 2 and formats the returned dates as
 * yyyy-MM-dd. Results come newest first. With the limit on, the end date bounds the dates from
 * above and the page size caps their count.
 */
package app.catalog.lambdas

import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class IssueDatesFetcherTest {
    private lateinit var server: StubServer
    private val service = Service().apply { name = "stub" }
    /**
     * Locale.US keeps date parsing and formatting the same whatever the default locale of the
     * machine.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    @Before
    fun setUp() {
        server = StubServer().start()
        service.url = server.url
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily", "daily",
            issueDates = listOf("2024-06-10", "2024-06-12", "2024-06-11", "2024-06-14")))
        CatalogArea.titles(server).add(CatalogArea.Title(2, "c002", "Weekly", "weekly", issueDates = listOf("2024-06-13")))
    }

    @After
    fun tearDown() = server.stop()

    private fun fetch(cid: String, limited: Boolean, end: String?) =
        IssueDatesFetcher(listOf(cid), Pair(service, cid), limited, LatestIssuesRepository(pageSize = 2),
            AtomicReference(end?.let { day.parse(it) })).call()!!.map { day.format(it.date) }

    @Test
    fun loadsTheTitlesIssueCalendarNewestFirst() {
        assertEquals(listOf("2024-06-14", "2024-06-12", "2024-06-11", "2024-06-10"), fetch("c001", false, null))
    }

    @Test
    fun pageSizeAndEndDateLimitTheCalendarAndAnUnknownTitleHasNone() {
        // End 2024-06-13 with page size 2: of 14, 12, 11 and 10, the 14 lies past the end, and the
        // first two of the rest, 12 and 11, are returned.
        assertEquals(listOf("2024-06-12", "2024-06-11"), fetch("c001", true, "2024-06-13"))
        // The server's error for a title it does not hold reaches the caller.
        assertEquals("No such title", runCatching { fetch("nope", false, null) }.exceptionOrNull()?.message)
    }

    @Test
    fun severalTitlesShareOneCalendarPagedBySkipEachDateKeepingItsTitle() {
        val fetcher = MultipleIssueDatesFetcher(listOf("c001", "c002"), AtomicReference(null), true,
            LatestIssuesRepository(pageSize = 2), 1, Pair(service, "c001,c002"))
        // Merged newest first, the shared calendar is 14 (c001), 13 (c002), 12, 11, 10. A skip of
        // 1 drops 14, and page size 2 keeps c002's 13 and c001's 12.
        assertEquals(listOf("c002" to "2024-06-13", "c001" to "2024-06-12"),
            fetcher.call().map { it.cid to day.format(it.date) })
    }
}
