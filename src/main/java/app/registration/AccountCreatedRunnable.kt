/*
 * Reports the result of account creation on the owning registration fragment once its progress
 * dialog is hidden: success shows a cancelable message dialog, and failure finishes the screen.
 */
package app.registration

import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R

class AccountCreatedRunnable constructor(val owner: RegistrationFragment, val accountCreated: Boolean): Runnable {

    override fun run() {
        owner.run {
            hideProgressDialog()
            if (accountCreated) {
                val builder = AlertDialog.Builder(
                    requireActivity(),
                    R.style.Theme_Pressreader_Info_Dialog_Alert
                )
                val message: String = AppContainer.peekInstance().context
                    .getString(R.string.account_created)
                builder.setMessage(message)
                builder.setCancelable(true)
                builder.setOnCancelListener(DismissOnCancelListener(owner))
                // Action 0 of the click listener opens the main screen, the same place cancelling
                // leads, so either way out of the dialog ends there.
                builder.setPositiveButton(
                    getString(R.string.btn_ok),
                    DialogClickListener(owner, 0)
                )
                builder.show()
            } else finish()
        }
    }
}
