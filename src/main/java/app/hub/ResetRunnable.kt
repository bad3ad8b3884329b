/*
 * Sets the hub state back to None and drops any subscriptions held in stateDisposables.
 */
package app.hub

import io.reactivex.rxjava3.functions.Action

class ResetRunnable(val owner: HubViewModel) : Action {
    override fun run() {
        owner.state = HubViewModel.HubViewState.None
        owner.stateDisposables.clear()
    }
}
