package common

import android.content.Context
import android.content.DialogInterface

/**
 * The base of the sign-in checkers: the context their dialogs open in, who hears that no account is
 * authorized, and who hears their dialogs close.
 */
open class BaseAuthorizer(@JvmField val context: Context) {

    /** Hears the user confirm a prompt of the checker. */
    interface ConfirmListener {
        fun onConfirm()
    }

    var authorizationListener: Any? = null

    var onDismissListener: DialogInterface.OnDismissListener? = null
}
