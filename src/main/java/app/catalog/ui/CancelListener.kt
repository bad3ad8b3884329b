/*
 * When the progress dialog is cancelled, drops the fragment's reference to it and finishes with a
 * cancelled result.
 */
package app.catalog.ui

import android.app.Activity
import android.content.DialogInterface
import com.evsanor.pressreader.android.ui.OrderFragment

internal class CancelListener(private val activity: OrderFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        activity.progressDialog = null
        activity.finish(Activity.RESULT_CANCELED, null)
    }
}
