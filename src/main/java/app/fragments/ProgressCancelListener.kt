/*
 * Forwards a back event to the splash fragment's listener when a dialog is cancelled, if a
 * listener is set.
 */
package app.fragments

import android.content.DialogInterface

class ProgressCancelListener(
    private val owner: SplashFragment2
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        owner.listener?.onBack()
    }
}
