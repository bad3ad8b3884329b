/*
 * Drives a whole issue download through DownloadService against a stub server. The server holds an
 * issue and its files, and the account's orders make a catalog sync add that issue to the library.
 * The item's download then goes through the bound service. The test waits for the PDF to appear
 * and checks its content and the activation and file requests. JUnit makes a new instance per
 * test, so the service controller and the server are created for each test and torn down after it.
 */
package com.evsanor.pressreader.android.core.downloading

import android.content.ComponentName
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.LibraryArea

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    /**
     * Started when the instance is constructed; tearDown stops it.
     */
    private val server = StubServer().start()

    // The service registers with StorageUtils' static listeners until it is destroyed.
    private val controller = Robolectric.buildService(DownloadService::class.java)

    @After
    fun tearDown() { controller.destroy(); server.stop() }

    @Test
    fun aLibraryIssueIsDownloadedThroughTheServiceFromTheFilesTheServerHolds() {
        val manager = AppContainer.getInstance().serviceManager
        // Uses the current service, or adds one named stub, then points it at this test's server.
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
        service.url = server.url
        // The held issue has id 7, two pages and two files; the PDF's content is the text the
        // final assertion expects.
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(7, "9ab02026120100000000001001", "Daily One", 2, mapOf("issue.pdf" to "%PDF-daily-one", "thumbnail" to "png")))
        // The bound service the app's download client connects to.
        val app = RuntimeEnvironment.getApplication()
        // Robolectric returns this binder to a bindService call for the download service's
        // component, so the app's client connects to the instance the controller created.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), controller.create().get().onBind(null))
        val catalog = AppContainer.getInstance().libraryManager
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        catalog.sync(service)
        val item = catalog.copyItems().first { it.issueCode == "9ab02026120100000000001001" }

        item.download(false)
        val deadline = System.currentTimeMillis() + 15_000
        // Polls for up to 15 seconds until the PDF exists with non-empty text, idling the main
        // looper so callbacks posted to it run.
        while (item.getPdfFile().takeIf { it.exists() }?.readText().isNullOrEmpty() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }

        assertEquals("%PDF-daily-one", item.getPdfFile().readText())
        // Only activation and PDF paths are compared, in request order, so the activation must
        // come before the file download.
        assertEquals(listOf("library/activation/9ab02026120100000000001001", "library/files/9ab02026120100000000001001/issue.pdf"),
            server.calls.map { it.path }.filter { it.startsWith("library/a") || it.endsWith(".pdf") })
    }
}
