package publications.hub

import app.events.CatalogWithItems

class ResultSelector(
    val viewModel: PublicationsHubViewModel,
) : (CatalogWithItems) -> Any? {
    /**
     * The catalog items are ignored; the result is whatever the books repository loads.
     */
    override fun invoke(items: CatalogWithItems): Any? {
        return viewModel.booksRepository.load()
    }

}
