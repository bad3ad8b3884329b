/*
 * Adapts a network-error action to a no-argument function that runs its callback.
 */
package app.subscription

import app.billing2.NewsAction

class ActionInvoker(private val base:NewsAction.ShowNetworkError) : () -> Unit {
    override fun invoke() {
        base.callback()
    }
}
