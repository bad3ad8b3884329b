/*
 * Tests that the reader's Translate menu entry works against the server's translation list. The
 * setup turns translation on in the client configuration before Main starts. That config lets
 * English and French translate into each other. It also holds three Home articles, each with a
 * French version. For the English articles, picking French in this Main's list dialog must show
 * the French title and text and ask the server for the article in French. For the German one,
 * which the config does not list, the app shows a refusal toast and asks for no French copy.
 */
package com.evsanor.pressreader.android.oem.articles

import com.evsanor.pressreader.android.oem.tap
import android.content.ContextWrapper
import androidx.appcompat.app.AlertDialog
import app.translation.TranslationDialogHelper
import com.evsanor.pressreader.android.oem.articles.ArticleScreens.Companion.texts
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.areas.FeedArea

/** The reader's menu translates the article into the language picked, as the server translates it. */
@RunWith(RobolectricTestRunner::class)
class ArticleTranslationTest {
    /**
     * prepare runs before Main starts, so the changed client configuration is what Main reads.
     */
    private val app = ArticleScreens {
        // Restricted articles (flags.restrictedArticles) show their text to a signed-in reader.
        signIn()
        (server.data["config:v1/clientconfig"] as JsonObject).add("translation", JsonParser.parseString("""{"enable":true,"languages":{
            "en":{"name":"English","pairs":["fr"]},"fr":{"name":"French","pairs":["en"]}}}"""))
        hold("a1", "Rain returns", "en", "La pluie revient")
        hold("a2", "Floods recede", "en", "La crue recule")
        // German is absent from the config's languages, so this article cannot be translated even
        // though it holds a French version.
        hold("a3", "Regen kehrt zurück", "de", "La pluie revient")
    }

    /**
     * languageCatalog lives on the helper class rather than on this Main, so it is reset here;
     * otherwise the next test would start with this test's catalog.
     */
    @After
    fun tearDown() { app.stop(); TranslationDialogHelper.languageCatalog = null }

    /** The server's Home feed holds [id] in [language], with a French translation (the server knows English and French). */
    private fun ArticleScreens.hold(id: String, title: String, language: String, french: String) {
        // Like holdArticles, but each article also carries a "translations" object with a French
        // title and paragraph.
        @Suppress("UNCHECKED_CAST")
        (server.data[FeedArea.KEY] as HashMap<String, MutableList<JsonObject>>).getOrPut("latest-news") { ArrayList() } +=
            JsonObject().apply { addProperty("Id", id); addProperty("Type", 1)
                add("Data", JsonParser.parseString("""{"id":"$id","title":"$title","language":"$language","issue":{"id":"ab1220261214","title":"Daily News"},
                    "paragraphs":[{"type":"text","text":"Text of $title."}],
                    "translations":{"fr":{"title":"$french","paragraphs":[{"type":"text","text":"Texte de $french."}]}}}""")) }
    }

    @Test
    fun thePickedLanguageShowsTheArticleAsTheServerTranslatesIt() {
        val reader = app.openFromHome("Rain returns")
        // The reader opens on the first article; the second pass pages forward until "Floods
        // recede" shows.
        for ((title, french) in listOf("Rain returns" to "La pluie revient", "Floods recede" to "La crue recule")) {
            if (title !in texts(reader.view)) {
                tap(reader.contentBinding.bNext)
                app.until { title in texts(reader.view) }
            }
            // Dialogs already showing are noted, so the picker is told apart from them by being
            // new.
            val before = ShadowDialog.getShownDialogs().toSet()
            app.moreMenu(reader, "Translate")
            // This Main's new list dialog: the Mains earlier tests left open may show dialogs of their own meanwhile.
            fun shown() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it !in before && it.isShowing &&
                it.listView != null && generateSequence(it.context) { context -> (context as? ContextWrapper)?.baseContext }.any { context -> context === app.main } }
            app.until { shown() != null }
            val picker = shown()!!.listView
            val pick = (0 until picker.adapter.count).first { picker.adapter.getItem(it).toString() == "French" }
            val row = picker.getChildAt(pick)
            // The row must be laid out and visible, so the click is one a reader could make.
            assertTrue(row.isShown && row.width > 0 && row.height > 0)
            picker.performItemClick(row, pick, pick.toLong())
            app.until { french in texts(reader.view) }
            assertTrue(texts(reader.view).containsAll(listOf(french, "Texte de $french.")))
            // The request lists the article id followed by a comma, for example "a1,", with
            // language fr.
            assertTrue(app.server.calls.any { it.path == "articles/GetItems" && it.param("language") == "fr" && it.param("articles") == reader.viewModel.article.articleId + "," })
        }
    }

    @Test
    fun anArticleInALanguageTheServerCannotTranslateIsRefused() {
        val reader = app.openFromHome("Regen kehrt zurück")
        app.moreMenu(reader, "Translate")
        // The refusal comes as a toast, which is awaited before its text is compared.
        app.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Language not supported", ShadowToast.getTextOfLatestToast())
        // No French copy was asked for.
        assertTrue(app.server.calls.none { it.path == "articles/GetItems" && it.param("language") == "fr" })
    }
}
