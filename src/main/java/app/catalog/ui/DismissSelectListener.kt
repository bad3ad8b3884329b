/*
 * Handles a dialog button click by sending DismissSelect to the order view model, then dismissing
 * the dialog; the button index is ignored.
 */
package app.catalog.ui

import android.content.DialogInterface
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.PublicationsEvents

internal class DismissSelectListener(private val activity: OrderFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        activity.orderViewModel.setAction(PublicationsEvents.DismissSelect)
        di.dismiss()
    }
}
