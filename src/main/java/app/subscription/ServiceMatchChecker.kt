/*
 * Accepts a paired-service event while the fragment has no service yet, and otherwise only when
 * the service names are equal.
 */
package app.subscription

import app.events.ServicePairEvent

class ServiceMatchChecker(private val host:PaymentOptionsFragment) : kotlin.jvm.functions.Function1<ServicePairEvent, Boolean> {
    override fun invoke(e: ServicePairEvent):Boolean {
        if(host.issuesResponse?.service==null) return true
        return e.service.getName()==host.issuesResponse?.service?.getName()
    }
}
