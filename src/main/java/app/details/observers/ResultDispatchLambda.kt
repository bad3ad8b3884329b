/*
 * Passes only the top-level filters of each received FilterData to the hub fragment's updateItems.
 */
package app.details.observers

import publications.hub.PublicationsHubFilterContract

class ResultDispatchLambda(val hubFragment: PublicationsFragment2) :
    (PublicationsHubFilterContract.FilterData) -> Unit {

    override fun invoke(it: PublicationsHubFilterContract.FilterData) {
        hubFragment.updateItems(it.topLevelFilters)
    }

}
