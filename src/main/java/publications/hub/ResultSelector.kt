/*
 * Maps every CatalogWithItems to the books repository's load() result and ignores the items.
 */
package publications.hub

import app.events.CatalogWithItems

class ResultSelector(
    val viewModel: PublicationsHubViewModel2,
) : (CatalogWithItems) -> Any? {
    override fun invoke(items: CatalogWithItems): Any? {
        return viewModel.booksRepository.load()
    }

}
