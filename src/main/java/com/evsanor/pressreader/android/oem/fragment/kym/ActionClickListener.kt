/*
 * Dispatches a click to an owner fixed at construction; the mode decides how the owner is cast and
 * which action runs.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents

/**
 * Mode and owner type must agree, since a mismatch fails with ClassCastException only when the
 * view is clicked.
 */
class ActionClickListener(private val owner: Any, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                (owner as KymWebViewerFragment).handleGoBackClick(view)
            }
            1 -> {
                val toolbar = owner as PublicationsListToolbar
                // Nothing happens if no back listener is set.
                toolbar.backClickListener?.invoke()
            }
            else -> {
                val fragment: OrderFragment = owner as OrderFragment
                fragment.sendAction(PublicationsEvents.Clicked())
            }
        }
    }
}
