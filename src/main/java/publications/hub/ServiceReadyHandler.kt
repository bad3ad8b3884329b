/*
 * When the service changes, sets the current service on the search filter and reruns the list's
 * search with that filter's keyword. If there is no current service, it does nothing.
 */
package publications.hub

import app.di4.AppContainer
import app.events.ServiceChangedEvent

class ServiceReadyHandler (
    private val viewModel: PublicationsListViewModel
) : (ServiceChangedEvent) -> Unit {

    override fun invoke(event: ServiceChangedEvent) {

        AppContainer.peekInstance().serviceManager
            .currentService?.let { service ->
                viewModel.searchRepository.filter.setService(service)
                viewModel.search(viewModel.searchRepository.filter.filterKeyword)
            }
    }
}
