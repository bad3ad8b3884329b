/*
 * Used as a function: each search hit's cid is looked up in the view model's catalog, the hits
 * that resolve keep their input order, and the list is wrapped as a success resource next to the
 * filter, with every other result slot empty or null.
 */
package app.catalog.lambdas

import app.account.Resource
import app.catalog.Publication as SearchApiPublication
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Creates a PublicationsSearchResult from search results
 * by looking up each publication in the catalog.
 */
class BuildSearchResult(
        private val filter: NewspaperFilter,
        private val viewModel: SearchViewModel
) : (List<SearchApiPublication>) -> PublicationsSearchResult {

    override fun invoke(publications: List<SearchApiPublication>): PublicationsSearchResult {
        // Publications missing from the catalog are skipped
        val convertedPublications = mutableListOf<Publication>()
        for (publication in publications) {
            // Only the cid is used for the lookup, and the first argument is passed as null; a hit
            // repeated in the input is added again.
            val catalogPub = viewModel.catalog.findNewspaper(null, publication.cid)

            if (catalogPub != null) {
                convertedPublications.add(catalogPub)
            }
        }

        // An empty input, or one where no cid is found, still gives a success resource holding an
        // empty list, never an error.
        val newspapers = Resource.SuccessResource<List<Publication>>(convertedPublications, fromCache = false)

        return PublicationsSearchResult(
                filter,
                newspapers,
                emptyList(),
                emptyList(),
                emptyList(),
                null,
                null
        )
    }


}
