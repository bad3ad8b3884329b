/*
 * An Rx Action that clears the hub screen's initialized flag when it runs.
 */
package publications.hub

import io.reactivex.rxjava3.functions.Action

class ResetFlagAction(
    private val screen: PublicationsHubViewModel2
) : Action {
    override fun run() {
        screen.initialized = false
    }
}
