package app.account.ui

import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView

/** The change-password view's listener: once the password is changed, or on close, the keyboard hides and the dialog closes. */
internal class ProductEvent(private val fragment: ChangePasswordFragment) : ChangePasswordView.Listener {
    override fun onSuccess() {
        fragment.hideKeyboard()
        fragment.dismiss()
    }

    override fun close() {
        fragment.hideKeyboard()
        fragment.dismiss()
    }
}
