/*
 * Event callback that ignores the ServicePairEvent payload and reloads the hub sections on every
 * event.
 */
package publications.hub

import app.events.ServicePairEvent

private class RefreshOnUpdateEvent(private val viewModel: PublicationsHubViewModel2): (ServicePairEvent) -> Unit {
    override fun invoke(p1: ServicePairEvent) {
        viewModel.loadSections()
    }
}
