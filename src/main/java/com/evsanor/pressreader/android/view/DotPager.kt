package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of page dots: the radio screen adds one indicator view per page, and the dot of the
 * current page is shown selected.
 */
class DotPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var indicators: MutableList<View> = ArrayList()

    fun setCurrentItem(position: Int) {
        indicators.forEachIndexed { index, view -> view.isSelected = index == position }
    }
}
