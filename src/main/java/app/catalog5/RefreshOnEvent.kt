/*
 * Ignores the event's contents and makes the owning view model post its empty state.
 */
package app.catalog5

import app.events.ServicePairEvent

class RefreshOnEvent(private val owner: BundlePaymentViewModel) : (ServicePairEvent) -> Unit {
    override fun invoke(p: ServicePairEvent) {
        owner.postEmptyState()
    }
}
