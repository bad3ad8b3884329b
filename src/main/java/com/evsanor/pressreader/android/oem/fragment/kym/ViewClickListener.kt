/*
 * Dispatches a click to a fragment owner: mode 0 moves the web viewer forward, and any other mode
 * asks an order fragment to place its order if valid.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.view.View
import app.viewer.BaseFragment2
import com.evsanor.pressreader.android.ui.OrderFragment

class ViewClickListener(private val owner: BaseFragment2, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                (owner as KymWebViewerFragment).handleGoForwardClick(view)
            }
            else -> {
                val fragment: OrderFragment = owner as OrderFragment
                fragment.orderIfValid()
            }
        }
    }
}
