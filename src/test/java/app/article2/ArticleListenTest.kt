package app.article2

import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import app.consumers.LibraryItemDownloader
import app.di4.AppContainer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.TaskExecutor
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import stubserver.StubServer
import stubserver.areas.LibraryArea
import ui.AuthorizationFragment
import java.util.Locale

/** The article screen's listen button reads the article aloud through Android's text-to-speech. */
@RunWith(RobolectricTestRunner::class)
class ArticleListenTest {
    private val server = StubServer().start()
    private var signedOut: Service? = null

    @After
    fun tearDown() {
        signedOut?.accountType = null
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    @Test
    fun eachArticleIsSpokenSentenceBySentenceAndADeviceAccountIsSentToSignInInstead() {
        val manager = AppContainer.getInstance().serviceManager
        val service = manager.getCurrentService() ?: Service().also { it.setName(AppContainer.getInstance().generalInfo.defaultServiceName); manager.addService(it) }
        service.url = server.url
        LibraryArea.issues(server).add(LibraryArea.HeldIssue(9, "9ab12026120300000000001001", "Daily Three", 2, emptyMap(), listOf(
            LibraryArea.HeldArticle("a1", 1, "36 72 540 300", "Rain tomorrow", "It will rain all day. Take an umbrella."),
            LibraryArea.HeldArticle("a2", 2, "36 72 540 300", "Sun on Sunday", "The sun comes back on Sunday."))))
        val catalog = AppContainer.getInstance().libraryManager
        // The account ordered the issues the server holds: get-messages delivers them.
        LibraryArea.orders(server, service.name).addAll(LibraryArea.issues(server).map { it.issueId })
        catalog.sync(service)
        val item = catalog.copyItems().first { it.issueCode == "9ab12026120300000000001001" }
        val downloader = LibraryItemDownloader(item, TaskExecutor.shared)
        assertTrue(downloader.fetchActivation())
        downloader.documentTask.begin()
        waitFor { item.needsLayout() }
        val controller = Robolectric.buildActivity(NewspaperView::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewspaperView::class.java).putExtra("issue_id", item.issueCode)).setup()
        val reader = controller.get()
        waitFor { reader.renderView?.getCurrentPage() != null }

        /** The article opened as a tap on it does, its listen button tapped: what the engine speaks once ready. */
        fun listenTo(article: Article): List<String>? {
            ShadowTextToSpeech.reset()
            // The device speaks English; the articles give no language of their own.
            ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
            reader.openArticle(article)
            waitFor { (reader.flowRouter?.topBaseFragment as? ArticleFragment)?.viewModel?.article?.key == article.key }
            reader.flowRouter!!.topBaseFragment!!.requireView().findViewById<View>(R.id.tools_listen_icon).performClick()
            val engine = ShadowTextToSpeech.getLastTextToSpeechInstance() ?: return null
            // The engine is ready; it tells when each sentence is done, and the next one follows.
            shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
            var spoken = 0
            while (shadowOf(engine).spokenTextList.size > spoken) {
                spoken = shadowOf(engine).spokenTextList.size
                shadowOf(engine).utteranceProgressListener.onDone("u")
            }
            return shadowOf(engine).spokenTextList
        }
        val pages = reader.issue!!.layout
        val rain = pages.getPage(1)!!.articles!!.single()
        val sun = pages.getPage(2)!!.articles!!.single()
        assertEquals(listOf("Rain tomorrow", "It will rain all day.", "Take an umbrella."), listenTo(rain))
        assertEquals(listOf("Sun on Sunday", "The sun comes back on Sunday."), listenTo(sun))

        // A device account may not listen to a paid issue: it is asked to sign in, and nothing is spoken.
        signedOut = service.apply { accountType = Service.AccountType.DeviceAccount }
        assertNull(listenTo(rain))
        waitFor { reader.flowRouter?.topBaseFragment is AuthorizationFragment }
        assertTrue(reader.flowRouter?.topBaseFragment is AuthorizationFragment)
        controller.pause().stop().destroy()
    }
}
