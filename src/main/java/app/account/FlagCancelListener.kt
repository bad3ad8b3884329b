/*
 * On cancel, the first event sets the shared flag, dismisses the dialog and runs the retry
 * callback; later events on that flag do nothing.
 */
package app.account

import android.content.DialogInterface

class FlagCancelListener(val flag: ValueHolder<Boolean>,
                                  val owner: ConnectionErrorPresenter
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        if (!flag.value) {
            flag.value = true
            dialog.dismiss()
            owner.retryCallback?.onRetry()
        }
    }
}
