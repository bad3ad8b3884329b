/*
 * Reloads the hub sections on any resource event and ignores the resource itself.
 */
package publications.hub

import app.account.Resource

class RefreshOnEvent(
    val viewModel: PublicationsHubViewModel2,
) : (Resource<*>) -> Unit {
    override fun invoke(t: Resource<*>) {
        viewModel.loadSections()
    }

}
