package translation

import android.content.Context
import app.translation.TranslationDialogHelper

/** The "translate to" menu entry: shows the translation language list of TranslationDialogHelper. */
class TranslationDialog(private val context: Context) {

    fun show() = TranslationDialogHelper(context, null).showLanguageDialog()
}
