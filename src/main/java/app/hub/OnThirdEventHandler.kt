/*
 * Reloads the hub's newspapers whenever a catalog item list event arrives.
 */
package app.hub

import app.events.CatalogItemList

class OnThirdEventHandler(val owner: HubViewModel) : Function1<CatalogItemList, Unit> {
    override fun invoke(event: CatalogItemList) {
        owner.loadNewspapers()
    }
}
