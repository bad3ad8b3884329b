package com.evsanor.pressreader.android.oem.articles

import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.translation.TranslationDialogHelper
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.evsanor.zubeteandroid.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import menu.MenuItem2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.areas.FeedArea

/** The reader's menu translates the article into the language picked, as the server translates it. */
@RunWith(RobolectricTestRunner::class)
class ArticleTranslationTest {
    private val app = ArticleScreens()

    @After
    fun tearDown() { app.stop(); TranslationDialogHelper.languageCatalog = null }

    /** The server holds [id] in [language], with a French translation, and knows English and French. */
    private fun hold(id: String, title: String, language: String, french: String) {
        app.server.data["config:v1/clientconfig"] = JsonParser.parseString("""{"translation":{"enable":true,"languages":{
            "en":{"name":"English","pairs":["fr"]},"fr":{"name":"French","pairs":["en"]}}}}""")
        @Suppress("UNCHECKED_CAST")
        (app.server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>).getOrPut("topnews") { ArrayList() } +=
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","language":"$language","issue":{"id":"ab1220261214","title":"Daily News"},
                    "paragraphs":[{"type":"text","text":"Text of $title."}],
                    "translations":{"fr":{"title":"$french","paragraphs":[{"type":"text","text":"Texte de $french."}]}}}""")) }
    }

    /** Taps the reader's more tool and then its menu's Translate entry. */
    private fun translate(reader: app.article2.ArticleFragment) {
        reader.contentBinding.articleTools.findViewById<View>(R.id.tools_more_icon).performClick()
        app.idle()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val entry = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem2).title == "Translate" }
        menu.adapter.getView(entry, null, menu).performClick()
    }

    @Test
    fun thePickedLanguageShowsTheArticleAsTheServerTranslatesIt() {
        // Restricted articles (flags.restrictedArticles) show their text to a signed-in reader.
        app.signIn()
        hold("a1", "Rain returns", "en", "La pluie revient")
        hold("a2", "Floods recede", "en", "La crue recule")
        val reader = app.openArticle(app.openSection("topnews"), "Rain returns")
        for ((title, french) in listOf("Rain returns" to "La pluie revient", "Floods recede" to "La crue recule")) {
            if (title !in texts(reader.view)) {
                reader.contentBinding.bNext.performClick()
                app.until { title in texts(reader.view) }
            }
            val before = ShadowDialog.getLatestDialog()
            translate(reader)
            app.until { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } }
            val picker = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            val pick = (0 until picker.adapter.count).first { picker.adapter.getItem(it).toString() == "French" }
            picker.performItemClick(picker.adapter.getView(pick, null, picker), pick, pick.toLong())
            app.until { french in texts(reader.view) }
            assertTrue(texts(reader.view).containsAll(listOf(french, "Texte de $french.")))
            assertTrue(app.server.calls.any { it.path == "articles/GetItems" && it.param("language") == "fr" && it.param("articles") == reader.viewModel.article.articleId + "," })
        }
    }

    @Test
    fun anArticleInALanguageTheServerCannotTranslateIsRefused() {
        hold("a1", "Regen kehrt zurück", "de", "La pluie revient")
        val reader = app.openArticle(app.openSection("topnews"), "Regen kehrt zurück")
        translate(reader)
        app.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Language not supported", ShadowToast.getTextOfLatestToast())
        assertTrue(app.server.calls.none { it.path == "articles/GetItems" && it.param("language") == "fr" })
    }
}
