/*
 * Predicate on service pair events: it returns true unless the stored issue response has a service
 * whose name equals the event's service name.
 */
package app.catalog5

import app.events.ServicePairEvent

class ServiceChangeFilter(private val state: BundlePaymentViewModel.BundlePaymentOptions) : (ServicePairEvent) -> Boolean {
    override fun invoke(p: ServicePairEvent): Boolean {
        val current = state.getIssueResponse
        return if (current == null || current.service == null) true else {
            val incoming = p.service.getName()
            val existing = current.service?.name
            incoming != existing
        }
    }
}
