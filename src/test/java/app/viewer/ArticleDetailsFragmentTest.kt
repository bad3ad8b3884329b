/*
 * Checks that an article fetched through ArticleRepository from a stub server's feed shows in
 * ArticleDetailsFragment with its issue title, article title and paragraph text. The fragment is
 * added to a real activity. The test then gathers every non-blank TextView text in its view tree
 * and checks that all three strings are among them.
 */
package app.viewer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.catalog4.ArticleRepository
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.areas.FeedArea

@RunWith(RobolectricTestRunner::class)
class ArticleDetailsFragmentTest {
    private val server = StubServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun anArticleFromTheServerOpensInTheReaderWithItsTitleAndText() {
        @Suppress("UNCHECKED_CAST")
        val feeds = server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>
        feeds["world"] = mutableListOf(JsonObject().apply { addProperty("Id", "a1"); addProperty("Type", 1)
            add("Data", JsonParser.parseString("""{"id":"a1","title":"Rain returns","issue":{"id":"ab1220261214","title":"Daily News"},
                "paragraphs":[{"type":"text","text":"It rained all night."}]}""")) })
        val article = ArticleRepository.fetchArticle(Service().also { it.url = server.url }, "a1").blockingGet()

        val activity = Robolectric.buildActivity(IdleTimeoutActivity::class.java).setup().get()
        val fragment = ArticleDetailsFragment().apply { this.article = article }
        // commitNow adds the fragment synchronously, so its view exists before the looper is
        // idled.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        val texts = mutableListOf<String>()
        // Walks the view tree depth first, collecting the text of each TextView that is not blank.
        fun walk(view: View) { if (view is TextView && view.text.isNotBlank()) texts += view.text.toString(); if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i)) }
        walk(fragment.requireView())
        // The collected texts are the failure message, so a failing run shows what was found.
        assertTrue(texts.toString(), texts.containsAll(listOf("Daily News", "Rain returns", "It rained all night.")))
    }
}
