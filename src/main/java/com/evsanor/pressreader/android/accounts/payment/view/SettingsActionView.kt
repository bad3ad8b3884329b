package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A tappable row of the account details that opens another screen: a divider and its label. */
class SettingsActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val divider = View(context)
    val name = TextView(context)

    init {
        orientation = VERTICAL
        isFocusable = true
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        addView(name)
    }
}
