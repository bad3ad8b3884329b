/*
 * Tests two parts of the shared library catalog. runCleanup removes issues downloaded before the
 * auto-cleanup period unless they are marked opened. sync reads each issue's bookmarks-restricted
 * flag from the server's messages into isHiddenFromShelf.
 */
package app.consumers

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.LibraryArea
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MyLibraryCatalogTest {

    @Test
    fun autoCleanupRemovesOnlyUnprotectedIssuesDownloadedBeforeThePeriod() {
        val catalog = AppContainer.getInstance().libraryManager
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24L * 60 * 60 * 1000
        // Each item gets a download date daysAgo days back, and isOpened marks the ones cleanup
        // has to keep.
        fun item(code: String, daysAgo: Int, keep: Boolean = false) = MyLibraryItem().apply {
            issueCode = code; downloadDate = Date(System.currentTimeMillis() - daysAgo * day); isOpened = keep
        }
        catalog.getItems()
        listOf(item("clean0120261201", 10), item("clean0220261201", 10, keep = true), item("clean0320261201", 1))
            .forEach { catalog.addItem(it, true) }
        // Only the codes starting with "clean" are counted, so other items in the shared catalog
        // do not change the results.
        val mine = { catalog.copyItems().map { it.issueCode }.filter { it!!.startsWith("clean") } }

        // Before a period is set, cleanup removes nothing and all three items stay.
        catalog.runCleanup()
        assertEquals(3, mine().size)

        // With 7 days, the unopened item from 10 days ago is removed. The opened 10-day item and
        // the 1-day item stay.
        AppContainer.getInstance().getUserPreferences().setAutoCleanupPeriod(7)
        catalog.runCleanup()
        assertEquals(listOf("clean0220261201", "clean0320261201"), mine())
    }

    @Test
    fun aSyncedIssueKeepsItsBookmarksRestriction() {
        val server = StubServer().start()
        try {
            val manager = AppContainer.getInstance().serviceManager
            val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
            service.url = server.url
            val restricted = "9ab02026120100000000001001"
            val open = "9ab02026120200000000001001"
            LibraryArea.issues(server).add(LibraryArea.HeldIssue(1, restricted, "Daily One", 2, emptyMap()))
            LibraryArea.issues(server).add(LibraryArea.HeldIssue(2, open, "Daily Two", 2, emptyMap()))
            // Both issue codes are in the service's orders, so sync brings both into the library.
            LibraryArea.orders(server, service.name).addAll(listOf(restricted, open))
            // The messages carry each issue's bookmarks-restricted flag: 1 for the first, 0 for the second.
            val messages = LibraryArea.xmlTypes(server)["get-messages"]!!
            // The replacement calls the server's original get-messages handler. It then adds a
            // bookmarks-restricted tag after each issue's id in the XML it returns.
            LibraryArea.xmlTypes(server)["get-messages"] = { call ->
                StubServer.xml(messages(call).body
                    .replace("<issue-id>$restricted</issue-id>", "<issue-id>$restricted</issue-id><bookmarks-restricted>1</bookmarks-restricted>")
                    .replace("<issue-id>$open</issue-id>", "<issue-id>$open</issue-id><bookmarks-restricted>0</bookmarks-restricted>"))
            }
            val catalog = AppContainer.getInstance().libraryManager
            // sync returns true once it has read the orders and messages.
            assertTrue(catalog.sync(service))

            val items = catalog.copyItems()
            // A flag of 1 hides the issue from the shelf, and a flag of 0 does not.
            assertTrue(items.first { it.issueCode == restricted }.isHiddenFromShelf)
            assertFalse(items.first { it.issueCode == open }.isHiddenFromShelf)
            // The restriction leaves the diggit flag (isBookmarked) alone.
            assertFalse(items.first { it.issueCode == open }.isBookmarked)
        } finally {
            server.stop()
        }
    }
}
