/*
 * Reacts to a publication favorite change by calling HubViewModel.reloadAll, but only while the
 * view model's state is Closed; in any other state the event is ignored.
 */
package app.hub

import app.events.PublicationFavoriteChangedEvent

internal class HubClosedStateHandler(
    private val viewModel: HubViewModel
) : (PublicationFavoriteChangedEvent) -> Unit {

    override fun invoke(event: PublicationFavoriteChangedEvent) {
        if (viewModel.state == HubViewModel.HubViewState.Closed) {
            HubViewModel.reloadAll(viewModel)
        }
    }
}
