/*
 * When a publication's favorite status changes, fully reloads the hub, but only while its state is
 * not Opened.
 */
package app.hub

import app.events.PublicationFavoriteChangedEvent

class OnStateChangeHandler(val owner: HubViewModel) : Function1<PublicationFavoriteChangedEvent, Unit> {
    override fun invoke(event: PublicationFavoriteChangedEvent) {
        if (owner.state != HubViewModel.HubViewState.Opened) {
            HubViewModel.reloadAll(owner)
        }
    }
}
