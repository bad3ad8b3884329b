/*
 * Builds an audio URL as base, article id, a language suffix and ".mp3"; e.g. base "b/", id "42",
 * language "fr", original "fr" gives "b/42_fr.mp3".
 */
package app.account

import java.util.Locale

object AudioUrls {
    @JvmStatic
    fun buildAudioUrl(baseAudioUrl: String, articleId: String, languageISO: String, original: String): String {
        val separator =
            if (!languageISO.equals(original, ignoreCase = true)) {
                val country = Locale.getDefault().country
                // Matches locale strings such as "fr_CA", built from the device's default country.
                if (Locale.getAvailableLocales().firstOrNull { it.toString() == "${languageISO}_$country" } != null) {
                    "$" + "_${languageISO}-$country"
                } else {
                    "$" + languageISO + "_" + languageISO
                }
            } else {
                "_$languageISO"
            }

        return "$baseAudioUrl$articleId$separator.mp3"
    }
}
