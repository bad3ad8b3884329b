/*
 * On any ResourceUrlUpdatedEvent, refreshes the books repository and ignores the event's contents.
 */
package publications.hub

import app.events.ResourceUrlUpdatedEvent

class ClearOnUpdate(
    val viewModel: PublicationsHubViewModel2,
) : (ResourceUrlUpdatedEvent) -> Unit {

    override fun invoke(t: ResourceUrlUpdatedEvent) {
        viewModel.booksRepository.refresh()
    }

}
