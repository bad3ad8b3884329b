/*
 * On cancel, dismisses the dialog and sends the registration fragment to its main screen.
 */
package app.registration

import android.content.DialogInterface

class DismissOnCancelListener constructor(val owner: RegistrationFragment) :
    DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        owner.run {
            dialog!!.dismiss()
            openMainScreen()
        }
    }
}
