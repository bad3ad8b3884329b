/*
 * Reloads the hub's sections on every refresh event, including a null one.
 */
package publications.hub

import app.article.RefreshEvent

internal class HubRefreshListener(private val viewModel: PublicationsHubViewModel2) : (RefreshEvent?) -> Unit {

    override fun invoke(refreshEvent: RefreshEvent?) {
        viewModel.loadSections()
    }
}
