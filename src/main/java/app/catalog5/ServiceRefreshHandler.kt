/*
 * On any catalog item list event, reloads the owner's catalogs for the located service, or does
 * nothing when no service is found.
 */
package app.catalog5

import app.events.CatalogItemList
import app.newspaper.ui.ServiceLocator

class ServiceRefreshHandler(private val owner: BundlePaymentViewModel) : (CatalogItemList) -> Unit {
    override fun invoke(p: CatalogItemList) {
        val service = ServiceLocator.getService()
        if (service != null) owner.loadCatalogs(service)
    }
}
