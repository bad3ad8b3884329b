package app.catalog.ui

import app.catalog6.CatalogRegistry
import app.events.CatalogWithItems
import com.evsanor.pressreader.android.ui.IssueViewModel

/**
 * Handler for catalog events; the payload is ignored and only the state of every service's catalog
 * decides whether issues load.
 */
class ServicesReadyCallback(
    private val viewModel: IssueViewModel
) : (CatalogWithItems) -> Unit {
    override fun invoke(catalogWithItems: CatalogWithItems) {
        // Issues are loaded only once every service has a catalog that is neither busy nor failed
        val allReady = viewModel.sections.services.none { service ->
            val catalog = CatalogRegistry.getOrCreateCatalog(service, false)
            catalog == null || catalog.isBusy() || catalog.hasError
        }
        if (allReady) {
            viewModel.loadIssues()
        }
    }
}
