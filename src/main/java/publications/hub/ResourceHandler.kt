package publications.hub

import app.account.Resource

/**
 * Passes each resource straight to the view model's handler.
 */
private class ResourceHandler(private val viewModel: PublicationDetailsViewModel) : (Resource<*>) -> Unit {
    override fun invoke(p1: Resource<*>) {
        viewModel.handleResource(p1)
    }
}
