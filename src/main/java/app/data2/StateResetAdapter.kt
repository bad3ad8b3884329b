/*
 * Uses state either as a six-argument function whose result must be a CombinedState, or as an
 * ErrorView. In the second case the pending-retry flag is cleared before that view's own listener
 * is called.
 */
package app.data2

import callbacks.HexFunction
import common.ActionDialog
import errors.ErrorView
import state.CombinedState

class StateResetAdapter(
    val state: Any?
) : ActionDialog.RetryListener, HexFunction {

    override fun apply(o: Any?, o1: Any?, o2: Any?, o3: Any?, o4: Any?, o5: Any?): Any? {
        state as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?
        return state.invoke(o, o1, o2, o3, o4, o5) as CombinedState
    }

    override fun onRetry() {
        val view = state as ErrorView
        view.retryPending = false
        view.retryListener?.onRetry()
    }
}
