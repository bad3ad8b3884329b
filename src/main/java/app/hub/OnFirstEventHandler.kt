/*
 * Reloads the hub's newspapers whenever a catalog-with-items event arrives.
 */
package app.hub

import app.events.CatalogWithItems

class OnFirstEventHandler(val owner: HubViewModel) : Function1<CatalogWithItems, Unit> {
    override fun invoke(event: CatalogWithItems) {
        owner.loadNewspapers()
    }
}
