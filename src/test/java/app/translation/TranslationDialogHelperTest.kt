/*
 * Checks the translation language dialog against a stub server. The client config lists each
 * language with the languages it pairs with, and the dialog offers the pairs of the article's
 * language. Picking one reaches the selection listener and is stored under
 * last_used_translation_lang. The config loads asynchronously, so the test polls the main looper
 * until a dialog shows.
 */
package app.translation

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.cache.resources.TranslationLanguages
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonParser
import issue.layout.Article
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TranslationDialogHelperTest {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.stop(); TranslationDialogHelper.languageCatalog = null }

    @Test
    fun theArticlesLanguageOffersItsTargetsFromTheServerAndThePickIsRemembered() {
        val manager = AppContainer.getInstance().serviceManager
        (manager.getCurrentService() ?: Service().also { it.name = "stub"; it.isOffline = true; manager.addService(it) }).url = server.url
        server.data["config:v1/clientconfig"] = JsonParser.parseString("""{"translation":{"enable":true,"languages":{
            "fr":{"name":"French","pairs":["en","de"]},"en":{"name":"English","pairs":["fr"]},"de":{"name":"German","pairs":["fr"]}}}}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picked = mutableListOf<String>()
        val helper = TranslationDialogHelper(activity, null).apply {
            // With sectionId fr, the config's fr entry pairs with en and de, so the list should
            // read English, German.
            article = Article().apply { sectionId = "fr" }
            selectionListener = TranslationDialogHelper.OnLanguageSelectedListener { picked += it.code }
        }

        helper.showLanguageDialog()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, idling the main looper between 20 ms sleeps, until a dialog
        // appears.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        assertEquals(listOf("English", "German"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })

        // Position 1 is German, so the listener should receive de.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals(listOf("de"), picked)
        assertEquals("de", AppContainer.getInstance().getUserPreferences().sharedPreferences.getString("last_used_translation_lang", ""))
    }
}
