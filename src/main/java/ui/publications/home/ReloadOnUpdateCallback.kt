/*
 * Catalog update callback that ignores the update it receives and rebuilds the view model's list
 * through reloadContent.
 */
package ui.publications.home

import app.events.CatalogWithItems

internal class ReloadOnUpdateCallback(
    val viewModel: PublicationsViewModel,
) : (CatalogWithItems) -> Unit {
    override fun invoke(catalogWithItems: CatalogWithItems) {
        viewModel.reloadContent()
    }
}
