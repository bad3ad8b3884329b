/*
 * Builds a publication search result by resolving each search hit's cid to a catalog Publication
 * and dropping hits the catalog can't find. Only hits not already in currentPublications are
 * appended, so earlier pages keep their order and are not repeated. Only the filter and newspapers
 * are filled in; the other lists are empty or null.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class PublicationsMerger(
    private val currentPublications: List<Publication>,
    private val searchViewModel: SearchViewModel
) : (List<app.catalog.Publication>) -> PublicationsSearchResult {

    override fun invoke(publications: List<app.catalog.Publication>): PublicationsSearchResult {
        val coreResults = ArrayList<Publication>();
        publications.forEach { item ->
            val publication = searchViewModel.lazyCatalog.value.findNewspaper(null, item.cid);

            if (publication != null)
                coreResults.add(publication)
        }

        // Relies on Publication equality through contains; a hit repeated within the new page
        // itself is not removed.
        val newPublications =
            coreResults.filter { publication -> !(currentPublications.contains(publication)) };

        val mutablePublications = ArrayList<Publication>()

        mutablePublications.addAll(currentPublications)
        mutablePublications.addAll(newPublications)


        val result = PublicationsSearchResult(
            filter = searchViewModel.filter,
            newspapers = Resource.SuccessResource(mutablePublications, false),
            countries = emptyList(),
            categories = emptyList(),
            languages = emptyList(),
            regions = null,
            customCategories = null,
        )

        return result;
    }
}
