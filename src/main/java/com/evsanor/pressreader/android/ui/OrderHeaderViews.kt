package com.evsanor.pressreader.android.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** The "brought to you by" line of the order screen: who brings the issue and its sponsor. */
class MiroVikLogoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    class Binding(val broughtBy: TextView, val sponsorBy: TextView)

    val binding = Binding(TextView(context).also(::addView), TextView(context).also(::addView))

    init {
        orientation = VERTICAL
    }
}

/** The banner telling how many issues remain: a message over a label and a detail line. */
class IssuesRemainingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val backgroundView = this
    val messageText = TextView(context).also(::addView)
    val labelText = TextView(context).also(::addView)
    val detailText = TextView(context).also(::addView)

    init {
        orientation = VERTICAL
    }
}
