/*
 * Reloads the hub screen's sections whenever a reload event arrives.
 */
package publications.hub

import app.events.ReloadEvent

class StateRefreshHandler(
    private val screen: PublicationsHubViewModel2
) : (ReloadEvent) -> Unit {
    override fun invoke(trigger: ReloadEvent) {
        screen.loadSections()
    }
}
