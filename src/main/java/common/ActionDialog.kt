package common

/** A dialog offering an action the user can retry. */
class ActionDialog {
    /** Told when the user asks to retry. */
    interface RetryListener {
        fun onRetry()
    }
}
