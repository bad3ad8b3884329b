/*
 * Shows user-info errors as an alert dialog instead of the inherited toast. A JSON error whose
 * resource key reports an email already in use gets its own title, its own message and a
 * forgot-password button that opens login through DialogClickListener.
 */
package app.dialog2

import androidx.appcompat.app.AlertDialog
import app.callback.UserCallback
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.zubeteandroid.R

internal class ErrorDialogPresenter(service: Service?, infoView: UserCallback) : UserInfoPresenter(service, infoView, null) {
    override fun showError(throwable: Throwable) {
        var title = AppContainer.peekInstance().context.getString(R.string.error_dialog_title)
        // Any other error keeps the default title and shows the throwable's own message, which may
        // be null.
        var message = throwable.message
        val builder = AlertDialog.Builder(view.context)
        builder.setPositiveButton(R.string.btn_ok, DismissClickListener.INSTANCE)
        if (throwable is JsonException &&
                ERROR_EMAIL_EXISTS == throwable.resourceKey) {
            title = AppContainer.peekInstance().context.getString(R.string.error_email_in_use)
            message = AppContainer.peekInstance().context.getString(R.string.error_email_exists_restore_password)
            builder.setNegativeButton(R.string.forgot_password, DialogClickListener(this, LOGIN_BUTTON_INDEX))
        }
        builder.setTitle(title)
        builder.setMessage(message)
        builder.show()
    }

    companion object {
        const val ERROR_EMAIL_EXISTS = "Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage"
        /**
         * Type passed to DialogClickListener; 0 selects its login branch.
         */
        const val LOGIN_BUTTON_INDEX = 0
    }
}
