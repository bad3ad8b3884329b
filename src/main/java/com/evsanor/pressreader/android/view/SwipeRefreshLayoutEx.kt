package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A pull-to-refresh layout whose "can the content still scroll up" check can be handed to the
 * screen, for contents (nested lists, pagers) the default check does not see into.
 */
open class SwipeRefreshLayoutEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    var canChildScrollUpCheck: (() -> Boolean)? = null

    override fun canChildScrollUp(): Boolean = canChildScrollUpCheck?.invoke() ?: super.canChildScrollUp()
}
