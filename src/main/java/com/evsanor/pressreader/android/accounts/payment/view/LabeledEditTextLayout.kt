/*
 * Builds both child views in code and stacks them vertically, label first. Callers set the wording
 * and read the input through the exposed label and textView.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** A form field: a label above its text field. */
class LabeledEditTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val label: TextView = TextView(context)

    val textView: EditText = EditText(context)

    init {
        orientation = VERTICAL
        addView(label)
        addView(textView)
    }
}
