/*
 * Reloads the default issues whenever a ServicePairEvent arrives, without reading anything from
 * the event.
 */
package app.details.observers

import app.events.ServicePairEvent

class RefreshLambda(private val searchFragment: PublicationDetailsFragment) :
    (ServicePairEvent) -> Unit {

    override fun invoke(it: ServicePairEvent) {
        searchFragment.viewModel.loadDefaultIssues()
    }

}
