/*
 * Passes a service pairing event only when that event's service is enabled.
 */
package accounts

import app.events.ServicePairEvent

object IssueVersionMapper : Function1<ServicePairEvent, Boolean> {
    override fun invoke(event: ServicePairEvent): Boolean {
        val service = event.service
        return service.enabled
    }
}
