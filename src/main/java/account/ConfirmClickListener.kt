/*
 * Dismisses the dialog and dispatches CancelBundleAction with the stored which as text, whatever
 * button was clicked.
 */
package account

import android.content.DialogInterface

class ConfirmClickListener(val owner: AccountDetailsFragment, val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        dialog.dismiss()
        owner.dispatchAction(AccountsIntentBase.CancelBundleAction(which.toString()))
    }
}
