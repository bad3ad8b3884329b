/*
 * Cancelling the dialog calls finish on the registration fragment and does nothing else with the
 * dialog.
 */
package app.registration

import android.content.DialogInterface

class FinishOnCancelListener constructor(val owner: RegistrationFragment) :
    DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        owner.finish()
    }
}
