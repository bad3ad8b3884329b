package com.evsanor.pressreader.android.oem

import app.di4.AppContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.CatalogArea
import stubserver.areas.LibraryArea
import java.text.SimpleDateFormat
import java.util.Locale

/** An issue ordered on its details' calendar downloads through the download service until it is ready to read offline. */
@RunWith(RobolectricTestRunner::class)
class IssueDownloadTest {
    private val server = StubServer().start()
    // The bound download service the app's download client connects to.
    private val downloads = bindDownloads()
    private val issueId = "c0012024010500000000001001"

    @Before
    fun setUp() {
        CatalogArea.titles(server).add(CatalogArea.Title(1, "c001", "Daily News", "daily", true, listOf("2024-01-05")))
    }

    @After
    fun tearDown() { downloads.destroy(); server.stop() }

    /** Orders c001's issue of 2024-01-05 on its details' calendar (a link opens the details) and waits until [settled]. */
    private fun orderAndDownload(settled: (app.consumers.MyLibraryItem) -> Boolean): app.consumers.MyLibraryItem {
        val controller = freshInstall(server)
        orderOnCalendar(detailsByLink(controller, "c001", "20240105"), "20240105")
        val date = SimpleDateFormat("yyyyMMdd", Locale.US).parse("20240105")
        fun item() = AppContainer.getInstance().getMyLibraryCatalog().findByCidAndDate("c001", date)
        val deadline = System.currentTimeMillis() + 15_000
        while (item()?.let(settled) != true && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
        return item()!!
    }

    private fun asked(path: String) = server.calls.count { it.path == path }

    @Test
    fun anOrderedIssueDownloadsItsFilesOnceAndBecomesReady() {
        val item = orderAndDownload { it.isOfflineReady() }

        assertTrue(item.isReady())
        assertTrue(item.isOfflineReady())
        assertEquals(1, asked("library/activation/$issueId"))
        // The issue's thumbnails (its own and the details' cell's, each of its width; the hub's cells ask for the
        // title's latest cover, with no date), each at most once: Glide, one per JVM, keys them by service name
        // and query, and may hold an earlier test's.
        assertTrue(server.calls.filter { it.path == "library/getimage" && it.query["date"] == "20240105" }.groupingBy { it.query["width"] }.eachCount().values.all { it <= 1 })
        listOf("issue.pdf", "pages", "small_pages").forEach { assertEquals(it, 1, asked("library/files/$issueId/$it")) }
    }

    @Test
    fun aPagesArchiveThatIsNoZipIsAskedAgainOnceAndTheIssueIsNotReady() {
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, issueId, "Daily News", 2, mapOf("pages" to "not a zip")))
        val item = orderAndDownload { asked("library/files/$issueId/pages") == 2 && it.getPdfFile().exists() }
        idle()

        assertFalse(item.isOfflineReady())
        assertEquals(2, asked("library/files/$issueId/pages"))
        assertEquals(1, asked("library/files/$issueId/small_pages"))
    }
}
