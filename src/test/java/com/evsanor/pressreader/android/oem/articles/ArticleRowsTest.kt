package com.evsanor.pressreader.android.oem.articles

import android.widget.TextView
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.areas.FeedArea

/** A feed section's article rows show each article and a tapped row opens it in the reader. */
@RunWith(RobolectricTestRunner::class)
class ArticleRowsTest {
    private val app = ArticleScreens()

    @After
    fun tearDown() = app.stop()

    @Test
    fun aSectionListsItsArticlesAndATappedRowOpensTheArticle() {
        // Articles are restricted (flags.restrictedArticles): their text shows to a signed-in reader.
        app.signIn()
        app.holdArticles("world", "a1" to "Rain returns", "a2" to "Floods recede")
        // The section's feed names its articles by id only: the app asks articles/GetItems for the rest.
        @Suppress("UNCHECKED_CAST")
        (app.server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>)["topnews"] =
            mutableListOf("a1", "a2").map { id -> JsonObject().apply { addProperty("Id", id); addProperty("Type", 1) } }.toMutableList()

        val section = app.openSection("topnews")
        val list = section.recyclerView!!
        val rows = app.rows(list)
        assertEquals(listOf("Rain returns", "Floods recede"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertTrue(rows.all { it.height in 1 until list.height })

        val reader = app.openArticle(section, "Floods recede")
        assertEquals("a2", reader.viewModel.article.articleId)
        assertTrue("Text of Floods recede." in texts(reader.view))
    }
}
