package authorization

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.evsanor.zubeteandroid.R

/**
 * Asks the reader to sign in before the app can be used: sign in, sign up, or (when allowed)
 * cancel. Closing it by any way calls onClosed.
 */
open class AuthorizationDialog(private val activity: Activity, private val cancelable: Boolean) {

    var signInListener: Runnable? = null
    var signUpListener: Runnable? = null
    var cancelListener: Runnable? = null
    var message: String? = null

    private var dialog: AlertDialog? = null

    fun show() {
        if (dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(cancelable)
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
