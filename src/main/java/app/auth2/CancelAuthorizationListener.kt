/*
 * Dialog button handler whose behaviour is chosen by mode: 0 cancels the dialog and disposes an
 * AuthorizationPresenter's pending request, and any other mode finishes a SettingsFragment and
 * dismisses the dialog. The target must have the type that the mode casts it to.
 */
package app.auth2

import android.content.DialogInterface
import app.settings.allviewmodel.SettingsFragment

class CancelAuthorizationListener : DialogInterface.OnClickListener {

    constructor(target: Any, mode: Int) : super() {
        this.mode = mode
        this.target = target
    }


    public override fun onClick(dialog: DialogInterface, which: Int) {

        when (this.mode) {
            0 -> {
                val presenter = this.target as AuthorizationPresenter
                // Cancelling rather than dismissing also fires the dialog's cancel listener, if it
                // has one, before the request is disposed.
                dialog.cancel()
                presenter.cancelRequest()
            }
            else -> {
                ((this.target) as SettingsFragment).finish()
                dialog.dismiss()
            }
        }
    }


    val mode: Int

    val target: Any

}
