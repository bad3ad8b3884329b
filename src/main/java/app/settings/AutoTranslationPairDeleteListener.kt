/*
 * Click listener bound to one language pair; every click hands that same pair to the onDelete
 * callback.
 */
package app.settings

import android.view.View
import app.autotranslate.AutoTranslationLanguagePair

internal class AutoTranslationPairDeleteListener(
        private val onDelete: (AutoTranslationLanguagePair) -> Unit,
        private val languagePair: AutoTranslationLanguagePair) : View.OnClickListener {
    override fun onClick(v: View?) {
        onDelete(languagePair)
    }
}
