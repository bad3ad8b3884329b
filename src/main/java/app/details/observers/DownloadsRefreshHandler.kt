/*
 * Reacts to each filter-data change by asking the host list fragment to rebuild its items; the
 * filter data itself is not read.
 */
package app.details.observers

import publications.hub.PublicationsHubFilterContract

class DownloadsRefreshHandler(
    private val host: PublicationsListFragment
) : Function1<PublicationsHubFilterContract.FilterData, Unit> {

    override fun invoke(filterData: PublicationsHubFilterContract.FilterData) {
        host.updateItems(null)
    }
}
