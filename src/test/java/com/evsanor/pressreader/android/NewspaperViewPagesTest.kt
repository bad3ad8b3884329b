/*
 * Runs the newspaper reader on a stub server with an issue that is ordered, synced and activated,
 * then opened in NewspaperView. The first test checks that the reader opens on page 1, moves to
 * page 2 through the page slider's listener, and doubles its zoom on a zoom-in at the centre. The
 * second, in landscape, checks that the toolbar's page-mode action switches the page mode and
 * back. Each test polls the main looper until a page shows or the reader finishes.
 */
package com.evsanor.pressreader.android

import android.content.Intent
import app.consumers.LibraryItemDownloader
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.TaskExecutor
import com.evsanor.pressreader.android.oem.closeReaders
import com.evsanor.pressreader.android.oem.openReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.LibraryArea

@RunWith(RobolectricTestRunner::class)
class NewspaperViewPagesTest {
    private val server = StubServer().start()

    @After
    fun tearDown() {
        // Reader activities opened by openReader are closed before the server they load from goes
        // away.
        closeReaders()
        server.stop()
    }

    @Test
    fun aDownloadedIssueOpensOnItsFirstPagePagesToTheNextAndZoomsIn() {
        val manager = AppContainer.getInstance().serviceManager
        // Reuses the current service, or adds one named stub, so that sync and activation both
        // reach the stub server.
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
        service.url = server.url
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(7, "9ab02026120100000000001001", "Daily One", 3, emptyMap()))
        val catalog = AppContainer.getInstance().libraryManager
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        catalog.sync(service)
        // first() throws if the sync did not bring the ordered issue into the library.
        val item = catalog.copyItems().first { it.issueCode == "9ab02026120100000000001001" }
        // The downloader's activation gives the issue its pages.
        assertTrue(LibraryItemDownloader(item, TaskExecutor.shared).fetchActivation())

        val reader = openReader(Intent(RuntimeEnvironment.getApplication(), NewspaperView::class.java).putExtra("issue_id", item.issueCode))
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to ten seconds for a first page and stops early if the reader finishes, so the
        // assertFalse below reports a failed open.
        while (reader.renderView?.getCurrentPage() == null && !reader.isFinishing && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertFalse(reader.isFinishing)
        // The reader opens on page number 1, the issue's first page.
        assertEquals(1, reader.renderView!!.getCurrentPage()!!.number)

        // As the page slider picks a page.
        app.newspaper.ui.PageSelectListener(reader).onPageChosen(reader.issue!!.layout.getPage(2)!!)
        assertEquals(2, reader.renderView!!.getCurrentPage()!!.number)

        // Zooming in at the page's centre, as a double tap does.
        val view = reader.renderView!!
        val before = view.zoom
        view.zoomAt(view.getDisplayBox(), false, null, view.width / 2f, view.height / 2f, "in")
        // Runs the main looper through two seconds of shadow time, so scheduled zoom steps finish
        // before the checks.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(view.zoomedIn)
        // A zoom in doubles the scale: from 1.0 it should end at 2.0, within 0.01.
        assertEquals(2 * before, view.zoom, 0.01f)
    }

    // In portrait the reader shows single pages only.
    @Test
    @Config(qualifiers = "land")
    fun thePageModeButtonSwitchesBetweenSingleAndDoublePages() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
        service.url = server.url
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(7, "9ab02026120100000000001001", "Daily One", 3, emptyMap()))
        val catalog = AppContainer.getInstance().libraryManager
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        catalog.sync(service)
        val item = catalog.copyItems().first { it.issueCode == "9ab02026120100000000001001" }
        assertTrue(LibraryItemDownloader(item, TaskExecutor.shared).fetchActivation())
        val reader = openReader(Intent(RuntimeEnvironment.getApplication(), NewspaperView::class.java).putExtra("issue_id", item.issueCode))
        val deadline = System.currentTimeMillis() + 10_000
        while (reader.renderView?.getCurrentPage() == null && !reader.isFinishing && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // The starting mode is read rather than assumed, so the checks hold whichever mode the
        // landscape reader opens in.
        val single = reader.isSinglePageView()

        // As the toolbar's page-mode button does: each tap shows the other mode.
        val tap = app.newspaper.ui.PageViewEventHandler(reader, 0)
        tap.accept(app.events.ToolbarItem(app.events.ToolbarItem.ToolbarAction.PageMode))
        assertEquals(!single, reader.isSinglePageView())
        tap.accept(app.events.ToolbarItem(app.events.ToolbarItem.ToolbarAction.PageMode))
        assertEquals(single, reader.isSinglePageView())
    }
}
