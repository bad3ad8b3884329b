/*
 * Tests RadioIssueRepository against a local stub server. setUp starts the server and points the
 * current service at it, creating one from the default service name if none exists. One test
 * checks what a loaded issue keeps and that a repeat load is cached. The other checks that an
 * unknown issue fails.
 */
package app.radio

import app.di4.AppContainer
import app.network.RequestHelper
import app.provider.NewspaperHolder
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.areas.RadioArea
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RadioIssueRepositoryTest {
    private lateinit var server: StubServer
    private lateinit var service: Service
    /**
     * Matches the date the stub issue is registered under. Locale.US keeps the parse independent
     * of the machine's locale.
     */
    private val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-01")!!
    private fun repository() = RadioIssueRepository(RequestHelper(), NewspaperHolder(AppContainer.getInstance().networkClient))

    @Before
    fun setUp() {
        server = StubServer().start()
        val manager = AppContainer.getInstance().serviceManager
        service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun radioIssueComesFromTheServerWithItsPagesAndOnlyTheSectionsThatHaveArticles() {
        RadioArea.add(server, RadioArea.RadioIssue("cid1", "2026-12-01", 2, listOf(
            RadioArea.RadioSection("News", listOf(RadioArea.RadioArticle("a1", "Rain"), RadioArea.RadioArticle("a2", "Sun", pageNumber = 2))),
            RadioArea.RadioSection("Empty", emptyList()))))
        val repository = repository()

        val issue = repository.loadIssue("cid1", date, service).blockingGet()

        // "Empty" has no articles and is dropped, leaving "News" with its two.
        assertEquals(listOf("News"), issue.sections.map { it.title })
        assertEquals(2, issue.sections[0].articles.size)
        assertEquals(2, issue.pages.size)
        // A second load is served from the cache, without a request.
        val calls = server.calls.size
        // assertSame requires the same instance, not an equal copy.
        assertSame(issue, repository.loadIssue("cid1", date, service).blockingGet())
        assertEquals(calls, server.calls.size)
    }

    @Test
    fun anIssueTheServerDoesNotHoldFailsTheLoad() {
        // blockingGet rethrows the load's error, which runCatching turns into a failed result.
        val result = runCatching { repository().loadIssue("unknown", date, service).blockingGet() }
        assertTrue(result.isFailure)
    }
}
