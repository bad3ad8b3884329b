/*
 * Runs the negative action's callback, if one is set, when the error dialog is cancelled.
 */
package app.account

import android.content.DialogInterface

class DialogCancelListener2(private val event: ErrorEvent) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        event.negativeAction.callback?.run()
    }
}
