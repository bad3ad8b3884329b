/*
 * On a service pair event, clears the load queue and reloads the hub.
 */
package app.hub

import app.events.ServicePairEvent

class OnRefreshEventHandler(val owner: HubViewModel) : Function1<ServicePairEvent, Unit> {
    override fun invoke(event: ServicePairEvent) {
        HubViewModel.reloadAll(owner)
    }
}
