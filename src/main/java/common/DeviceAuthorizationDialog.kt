/*
 * Builds and shows a new alert on each call to show(), wiring the three listener fields to its
 * buttons, its cancel and its dismiss.
 */
package common

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evsanor.zubeteandroid.R

/** Asks the user to authorize this device; confirming starts the authorization, cancelling ends it. */
class DeviceAuthorizationDialog(private val context: Context) {
    var confirmListener: BaseAuthorizer.ConfirmListener? = null
    var cancelCallback: Runnable? = null
    var dismissListener: DialogInterface.OnDismissListener? = null

    fun show() {
        // The button and cancel handlers read their listeners when they fire, but dismissListener
        // is taken when show() runs, so set it before.
        AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.error_device_authorization)
            .setPositiveButton(R.string.btn_ok) { _, _ -> confirmListener?.onConfirm() }
            .setNegativeButton(R.string.btn_cancel) { _, _ -> cancelCallback?.run() }
            .setOnCancelListener { cancelCallback?.run() }
            .setOnDismissListener(dismissListener)
            .show()
    }
}
