/*
 * Runs the newspaper reader end to end on a stub server. An issue with one article is ordered for
 * the account, synced into the library, activated and given its layout, then opened in
 * NewspaperView. The test checks the page's article summary, then opens the article as a tap would
 * and checks that the article screen shows the same article. waitFor() polls each asynchronous
 * step.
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.LibraryArea

@RunWith(RobolectricTestRunner::class)
class NewspaperViewArticleTest {
    private val server = StubServer().start()

    @After
    fun tearDown() {
        // Closes readers opened by the test before stopping the server they load from.
        closeReaders()
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Gives up silently after ten seconds, so a stalled step shows up as a failing assertion
        // afterwards.
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    @Test
    fun anArticleOnAPageOpensInTheArticleScreen() {
        val manager = AppContainer.getInstance().serviceManager
        // Reuses the current service, else adds one named stub; either way it is pointed at the
        // stub server next.
        val service = manager.getCurrentService() ?: Service().also { it.name = "stub"; manager.addService(it) }
        service.url = server.url
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(8, "9ab02026120200000000001001", "Daily Two", 2, emptyMap(),
            listOf(LibraryArea.HeldArticle("a1", 1, "36 72 540 300", "Rain tomorrow", "It will rain in the city all day tomorrow."))))
        val catalog = AppContainer.getInstance().libraryManager
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        catalog.sync(service)
        // first() throws if the sync did not bring the ordered issue into the library.
        val item = catalog.copyItems().first { it.issueCode == "9ab02026120200000000001001" }
        // The activation names the layout archive; the document task downloads it.
        val downloader = LibraryItemDownloader(item, TaskExecutor.shared)
        assertTrue(downloader.fetchActivation())
        downloader.documentTask.begin()
        waitFor { item.needsLayout() }

        val reader = openReader(Intent(RuntimeEnvironment.getApplication(), NewspaperView::class.java).putExtra("issue_id", item.issueCode))
        // Stops once a page is shown or the reader is finishing, so a failed open does not wait
        // out the full ten seconds.
        waitFor { reader.renderView?.getCurrentPage() != null || reader.isFinishing }
        val article = reader.issue!!.layout.getPage(1)!!.articles!!.single()
        assertEquals("Rain tomorrow", article.getSummary(true)!!.text)

        // As a tap on the article's area of the page does.
        reader.openArticle(article)
        waitFor { reader.flowRouter?.topBaseFragment != null }
        val screen = reader.flowRouter!!.topBaseFragment as app.article2.ArticleFragment
        // The article fragment is matched by key, so it must show the very article taken from page
        // 1.
        assertEquals(article.key, screen.viewModel.article.key)
    }
}
