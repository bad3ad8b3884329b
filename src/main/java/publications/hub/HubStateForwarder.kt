package publications.hub

import app.account.Resource
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * Forwards every hub resource, including loading and error states, to the search view model
 * unchanged.
 */
class HubStateForwarder(val viewModel: SearchViewModel2) : Function1<Resource<List<HubItemView<out Any>>>, Unit> {
    override operator fun invoke(resource: Resource<List<HubItemView<out Any>>>) {
        viewModel.publishSearchItems(resource)
    }
}
