/*
 * Event callback that ignores the CatalogItemList payload and reloads the hub sections on every
 * event.
 */
package publications.hub

import app.events.CatalogItemList

private class RefreshOnStateEvent(private val viewModel: PublicationsHubViewModel2): (CatalogItemList) -> Unit {
    override fun invoke(p1: CatalogItemList) {
        viewModel.loadSections()
    }
}
