/*
 * Forwards each list-of-publications resource unchanged to the details view model's
 * handleIssuesResult.
 */
package publications.hub

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.Publication

class ResourceHandler(private val viewModel: PublicationDetailsViewModel) : (Resource<List<Publication>>) -> Unit {
    override fun invoke(resource: Resource<List<Publication>>) {
        viewModel.handleIssuesResult(resource)
    }
}
