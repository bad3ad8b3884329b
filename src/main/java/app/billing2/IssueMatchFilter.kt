package app.billing2

import app.events.ServiceChangedEvent

class IssueMatchFilter(private val owner: PaymentViewModel) : (ServiceChangedEvent) -> Boolean {
    // Without a service on the current issue every event matches.
    override fun invoke(e: ServiceChangedEvent): Boolean =
        owner.issueResponse.service == null || e.service.getName() == owner.issueResponse.service?.getName()
}
