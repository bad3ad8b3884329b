package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A read-only row of the account details: a label, its value and a divider above it. */
class SettingsPropertyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val divider = View(context)
    val name = TextView(context)
    val value = TextView(context)

    init {
        orientation = VERTICAL
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        addView(name)
        addView(value)
    }
}
