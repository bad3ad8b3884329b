package authorization

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.zubeteandroid.R
import startup.StartupAuthorizationListener

/**
 * Asks the reader to sign in before the app can be used: sign in, sign up, or cancel. Closing it by
 * any way calls onClosed. As AuthorizationPresenter.checkAuthorization does, it asks only when this
 * device has no service; with useCallbackIfUnauthorized the activity, as a
 * StartupAuthorizationListener, hears that instead of the dialog opening.
 */
open class AuthorizationDialog(private val activity: Activity, private val useCallbackIfUnauthorized: Boolean) {

    var signInListener: Runnable? = null
    var signUpListener: Runnable? = null
    var cancelListener: Runnable? = null
    var message: String? = null

    private var dialog: AlertDialog? = null

    fun show() {
        if (dialog?.isShowing == true) return
        // A service found: this device is authorized and nothing is asked.
        if (AppContainer.peekInstance().serviceManager.getCurrentService() != null) return
        if (useCallbackIfUnauthorized) {
            (activity as? StartupAuthorizationListener)?.onNotAuthorized()
            return
        }
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.sing_in) { _, _ -> signInListener?.run() }
            .setNeutralButton(R.string.sign_up) { _, _ -> signUpListener?.run() }
            .setNegativeButton(R.string.btn_cancel) { _, _ -> cancelListener?.run() }
            .setOnCancelListener { onClosed() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    open fun onClosed() {
        dialog = null
    }
}
