/*
 * Builds the body of the auto-translation prompt in code: a vertical column with the message text
 * above the check box. Callers set the message through messageView and read the box's state
 * through isChecked.
 */
package com.evsanor.pressreader.android.reading.seltanix.dialog.autotranslate

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.zubeteandroid.R

/** The auto-translation prompt's body: its message and the "don't ask again" box. */
class AutoTranslatePromptView(context: Context) : LinearLayout(context) {
    val messageView = TextView(context)
    private val checkBox = CheckBox(context)

    /**
     * Callers can read the box's state here but cannot set it.
     */
    val isChecked: Boolean get() = checkBox.isChecked

    init {
        orientation = VERTICAL
        checkBox.setText(R.string.auto_translate_prompt_do_not_ask)
        addView(messageView)
        addView(checkBox)
    }
}
