/*
 * Stores the event's service on the fragment's issues response. Nothing happens while that
 * response is null.
 */
package app.subscription

import app.events.ServicePairEvent

class ServiceUpdater(private val host:PaymentOptionsFragment) : kotlin.jvm.functions.Function1<ServicePairEvent, Unit> {
    override fun invoke(service: ServicePairEvent) {
        host.issuesResponse?.service=service.service
    }
}
