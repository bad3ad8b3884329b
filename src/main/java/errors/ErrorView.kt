package errors

import common.ActionDialog

/** An error shown with a retry action: the listener is told on retry, the flag marks a retry asked for and not yet run. */
class ErrorView {
    var retryPending = false
    var retryListener: ActionDialog.RetryListener? = null
}
