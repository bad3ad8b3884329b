/*
 * On a service change, it shows the register prompt when the user isn't registered, then switches
 * the view model to the new service.
 */
package app.billing2

import app.events.ServiceChangedEvent

class PurchaseStateUpdater(private val owner: PaymentViewModel) : (ServiceChangedEvent) -> Unit {
    override fun invoke(event: ServiceChangedEvent) {
        owner.showRegisterPrompt.postValue(!owner.isRegistered())
        owner.setService(event.service)
    }
}
