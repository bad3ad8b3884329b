/*
 * Parses translation settings from JSON into TranslationLanguages. The result lists languages
 * sorted by display name, each with its target codes in source order, and gives null for an
 * unknown code. Parsing also saves the enable flag to the "translation" preferences.
 */
package app.cache.resources

import app.di4.AppContainer
import android.content.Context
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslationLanguagesTest {

    private fun languages(json: String) = TranslationLanguages(JsonParser.parseString(json).asJsonObject)

    @Test
    fun languagesAreSortedByNameAndOfferTheirTargetLanguages() {
        val langs = languages("""{"enable":true,"languages":{
            "fr":{"name":"French","pairs":["en","de"]},
            "en":{"name":"English","pairs":["fr","de"]}}}""")
        assertEquals(listOf("English", "French"), langs.languages.map { it.displayName })
        // subLanguages holds Language objects, so the cast reaches their codes. The targets keep
        // the order of the pairs array: en, then de.
        val targets = langs.getLanguage("fr").subLanguages.map { (it as TranslationLanguages.Language).code }
        assertEquals(listOf("en", "de"), targets)
        assertNull(langs.getLanguage("xx"))
    }

    @Test
    fun disabledTranslationIsSavedAndAMalformedLanguageKeepsTheOnesBeforeIt() {
        val langs = languages("""{"enable":false,"languages":{
            "en":{"name":"English","pairs":[]},
            "fr":{"pairs":["en"]}}}""")
        val prefs = AppContainer.peekInstance().context.getSharedPreferences("translation", Context.MODE_PRIVATE)
        // The default of true makes this assertion fail if the flag was never written.
        assertFalse(prefs.getBoolean("enabled", true))
        assertEquals(listOf("en"), langs.languages.map { it.code })
    }
}
