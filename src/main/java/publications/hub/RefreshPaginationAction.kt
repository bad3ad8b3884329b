/*
 * On each new catalog item list, clears the loader's results and the cached section issues.
 */
package publications.hub

import app.events.CatalogItemList

class RefreshPaginationAction(private val owner: PublicationsHubViewModel2) : (CatalogItemList) -> Unit {
    override fun invoke(input: CatalogItemList) {
        owner.publicationsLoader.clearResults()
        owner.latestIssuesLoader.sectionIssues.clear()
    }
}
