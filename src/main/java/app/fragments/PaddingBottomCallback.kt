/*
 * Callback that sets the list's bottom padding to the given height converted from dp to pixels,
 * keeping the other three padding values.
 */
package app.fragments

import androidx.recyclerview.widget.RecyclerView
import device.DeviceUtils

class PaddingBottomCallback(private val recyclerView: RecyclerView) : (Int, Int) -> Unit {

    override fun invoke(bottomPadding: Int, bottomHeight: Int) {
        recyclerView.setPadding(recyclerView.paddingStart, recyclerView.paddingTop, recyclerView.paddingEnd, (bottomHeight * DeviceUtils.density).toInt())
    }
}
