package publications.hub

import app.events.ServicePairEvent

/**
 * On a service pair event, clears the books repository first and then reloads the sections.
 */
class ResetBooksOnServiceEvent(private val owner: PublicationsHubViewModel2) : (ServicePairEvent) -> Unit {
    override fun invoke(event: ServicePairEvent) {
        owner.booksRepository.clear()
        owner.loadSections()
    }
}
