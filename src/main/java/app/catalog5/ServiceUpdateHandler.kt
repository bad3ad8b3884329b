/*
 * On any catalog-with-items event, reloads the owner's catalogs for the located service, or does
 * nothing when no service is found.
 */
package app.catalog5

import app.events.CatalogWithItems
import app.newspaper.ui.ServiceLocator

class ServiceUpdateHandler(private val owner: BundlePaymentViewModel) : (CatalogWithItems) -> Unit {
    override fun invoke(p: CatalogWithItems) {
        val service = ServiceLocator.getService()
        if (service != null) owner.loadCatalogs(service)
    }
}
