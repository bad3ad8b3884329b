/*
 * Handles a resource URL update by logging, clearing the books repository, then reloading the hub
 * sections.
 */
package publications.hub

import app.events.ResourceUrlUpdatedEvent
import timber.log.Timber

class OnResourceUrlUpdated(
    val viewModel: PublicationsHubViewModel2,
) : (ResourceUrlUpdatedEvent) -> Unit {

    override fun invoke(t: ResourceUrlUpdatedEvent) {
        Timber.tag("BOOK").d("ResourceUrlUpdated | subscribe")
        // Clearing runs before loadSections, so the reload starts from an emptied repository.
        viewModel.booksRepository.clear()
        viewModel.loadSections()
    }

}
