/*
 * Reloads the hub's sections on any resource and ignores its content.
 */
package publications.hub

import app.account.Resource

internal class HubRefreshAction(private val viewModel: PublicationsHubViewModel2) : (Resource<*>) -> Unit {

    override fun invoke(resource: Resource<*>) {
        viewModel.loadSections()
    }
}
