/*
 * On a refresh event, reloads the hub screen's sections through loadSections.
 */
package publications.hub

import app.events.RefreshEvent

class RefreshTrigger(
    private val screen: PublicationsHubViewModel2
) : (RefreshEvent) -> Unit {
    override fun invoke(trigger: RefreshEvent) {
        screen.loadSections()
    }
}
