/*
 * Reloads the hub's newspapers whenever a catalog event arrives.
 */
package app.hub

import app.events.CatalogEvent

class OnSecondEventHandler(val owner: HubViewModel) : Function1<CatalogEvent, Unit> {
    override fun invoke(event: CatalogEvent) {
        owner.loadNewspapers()
    }
}
