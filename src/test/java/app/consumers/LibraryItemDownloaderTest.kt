/*
 * Checks how LibraryItemDownloader.fetchActivation treats an issue's stored expunge rows. An issue
 * is synced from a local StubServer into the library catalog, and one expunge row is written for
 * it in the database. The item's listener URLs are then swapped. A failed fetch leaves the row in
 * place. A fetch that succeeds with no expunges replaces the stored rows.
 */
package app.consumers

import android.content.ContentValues
import android.database.DatabaseUtils
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.TaskExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.LibraryArea

@RunWith(RobolectricTestRunner::class)
class LibraryItemDownloaderTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aFailedActivationKeepsTheIssuesExpungesAndAnAnsweredOneReplacesThem() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
        service.url = server.url
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(7, "9ab02026120100000000001001", "Daily One", 3, emptyMap()))
        // The service's orders list the issue, so the sync below adds it to the library.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        val catalog = AppContainer.getInstance().libraryManager
        catalog.sync(service)
        val item = catalog.copyItems().first { it.issueCode == "9ab02026120100000000001001" }
        val db = AppContainer.getInstance().databaseHelper.openDatabase()!!
        // One expunge row is tied to the item's server id, so the counts below start at 1.
        db.insert("expunges", null, ContentValues().apply { put("my_library_item_id", item.serverId); put("page", "1"); put("rect", "0 0 10 10") })
        // The lambda counts the rows again on each call, so every assertion sees the table as it
        // is then.
        val expunges = { DatabaseUtils.queryNumEntries(db, "expunges", "my_library_item_id=?", arrayOf(item.serverId.toString())) }
        // The listeners are copied before they are cleared, so they can be restored for the second
        // fetch.
        val listeners = ArrayList(item.listeners)

        // The activation URL answers 404: the fetch fails.
        item.listeners.clear()
        item.listeners.add(server.url + "library/activation/none")
        // fetchActivation returns false here, and the stored row count stays at 1.
        val failed = LibraryItemDownloader(item, TaskExecutor.shared).fetchActivation()
        assertEquals(1L, expunges())
        assertFalse(failed)

        // The issue's own activation answers with no expunges: they replace the stored one.
        item.listeners.clear()
        item.listeners.addAll(listeners)
        // With the original listeners the fetch succeeds, and the empty expunge set from the
        // answer leaves 0 rows for the item.
        assertTrue(LibraryItemDownloader(item, TaskExecutor.shared).fetchActivation())
        assertEquals(0L, expunges())
    }
}
