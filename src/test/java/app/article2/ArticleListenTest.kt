/*
 * Drives the article reader's More menu to its Listen entry and checks what the text-to-speech
 * engine speaks. `ArticleScreens` builds a signed-in app with held articles; a second setup builds
 * a fresh install that has a device account only. `listen` resets the shadow engine, taps Listen,
 * then plays the engine through each completed utterance and returns everything spoken. A null
 * result means no engine was created. `stop` carries each test's shutdown to `tearDown`.
 */
package app.article2

import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.pressreader.android.oem.freshInstall
import com.evsanor.pressreader.android.oem.offerEmailSignIn
import com.evsanor.pressreader.android.oem.until
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.oem.articles.ArticleScreens
import com.evsanor.pressreader.android.oem.tap
import com.evsanor.zubeteandroid.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import stubserver.StubServer
import stubserver.areas.FeedArea
import java.util.Locale

/** The article's More menu holds its "Listen" (the shipped tools leave it out): it reads the article aloud through Android's text-to-speech. */
@RunWith(RobolectricTestRunner::class)
class ArticleListenTest {
    /**
     * Holds the stop action of whatever the running test started; it stays a no-op until a test
     * sets it.
     */
    private var stop: () -> Unit = {}

    @After
    fun tearDown() = stop()

    /** The reader's More menu, its "Listen" tapped: what the speech engine speaks once ready (null: none was started). */
    private fun listen(reader: ArticleFragment): List<String>? {
        // The reset clears the last engine instance, so a null below can only mean that this tap
        // started no engine.
        ShadowTextToSpeech.reset()
        // The device speaks English, the articles' language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        // Listen is not shown on the toolbar itself, so it can only be reached through More.
        assertFalse(reader.contentBinding.articleTools.findViewById<View>(R.id.tools_listen_icon).isShown)
        tap(reader.contentBinding.articleTools.findViewById(R.id.tools_more_icon))
        // The More menu opens as the app's latest popup window, whose content is the list of
        // entries.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Taps the first menu row whose texts include the Listen label; `first` throws if there is
        // none.
        tap((0 until menu.childCount).map { menu.getChildAt(it) }.first { reader.getString(R.string.btn_listen) in texts(it) })
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance() ?: return null
        // The engine is ready; it tells when each sentence is done, and the next one follows.
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Each `onDone` may make the reader queue the next sentence, so the loop runs until a
        // round adds nothing. For example, the title is spoken and the size becomes 1; `onDone`
        // adds the text and the size becomes 2; the next `onDone` adds nothing, so the loop stops.
        var spoken = 0
        while (shadowOf(engine).spokenTextList.size > spoken) {
            spoken = shadowOf(engine).spokenTextList.size
            shadowOf(engine).utteranceProgressListener.onDone("u")
        }
        return shadowOf(engine).spokenTextList
    }

    @Test
    fun eachArticleShownIsSpokenFromItsMoreMenu() {
        val app = ArticleScreens {
            signIn()
            holdArticles("latest-news", "a1" to "Rain tomorrow", "a2" to "Sun on Sunday")
        }.also { stop = it::stop }
        val reader = app.openFromHome("Rain tomorrow")
        assertEquals(listOf("Rain tomorrow", "Text of Rain tomorrow."), listen(reader))

        // The next page's article is the one spoken.
        tap(reader.contentBinding.bNext)
        // Waits until the reader holds "a2", then lets pending work settle before listening again.
        app.until { reader.viewModel.article.articleId == "a2" }
        app.idle()
        assertEquals(listOf("Sun on Sunday", "Text of Sun on Sunday."), listen(reader))
    }

    @Test
    fun aFreshInstallsDeviceAccountIsSentToSignInInsteadAndNothingIsSpoken() {
        // The server is stopped in `tearDown` through `stop`.
        val server = StubServer().start().also { stop = it::stop }
        @Suppress("UNCHECKED_CAST")
        (server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>)["latest-news"] = mutableListOf(JsonParser.parseString(
            """{"Id":"a1","Type":1,"Data":{"id":"a1","title":"Rain tomorrow","language":"en","issue":{"id":"ab1220261214"},"paragraphs":[{"type":"text","text":"It rains."}]}}""").asJsonObject)
        offerEmailSignIn(server)
        // A fresh install that is not signed in, so the reader runs on the device account.
        val main = freshInstall(server).get()
        tap(main.navigationBar.findViewById<View>(R.id.tab_home).findViewById(R.id.root_view))
        val list = (main.routerFragment.topFragment as HomeFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == "Rain tomorrow" }
        until { row() != null }
        tap(row()!!)
        // Waits until the reader is on top and shows the article's title.
        until { (main.routerFragment.topFragment as? ArticleFragment)?.view?.let { "Rain tomorrow" in texts(it) } == true }

        // Tapping Listen created no speech engine.
        assertNull(listen(main.routerFragment.topFragment as ArticleFragment))
        until { main.dialogRouterFragment.topFragment is AuthorizationFragment }
        // The message names both top fragments, so a failure shows where the app ended up.
        assertTrue("${main.dialogRouterFragment.topFragment} ${main.routerFragment.topFragment}", main.dialogRouterFragment.topFragment is AuthorizationFragment)
    }
}
