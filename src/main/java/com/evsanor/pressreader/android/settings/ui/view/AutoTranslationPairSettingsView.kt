/*
 * Inflates the language-pair row from its layout into this horizontal LinearLayout. It keeps the
 * text view and the delete button so callers can fill in the text and wire up the button.
 */
package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.zubeteandroid.R

/** One stored language pair in the auto-translation settings, with its delete button. */
class AutoTranslationPairSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val languagePairTextView: TextView
    val deleteButton: View

    init {
        orientation = HORIZONTAL
        // Inflating with this view as root attaches the layout's children to it. That is why the
        // findViewById lookups below work, and they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.auto_translation_pair_settings_view, this)
        languagePairTextView = findViewById(R.id.language_pair_text_view)
        deleteButton = findViewById(R.id.delete_button)
    }
}
