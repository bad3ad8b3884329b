/*
 * Forwards a suggestion-list resource to the search view model, which republishes it as its search
 * results state.
 */
package publications.hub

import app.account.Resource
import app.catalog6.SuggestionItem

class HubStateForwarder(val viewModel: SearchViewModel2) : Function1<Resource<List<SuggestionItem>>, Unit> {
    override operator fun invoke(resource: Resource<List<SuggestionItem>>) {
        viewModel.publishSearchItems(resource)
    }
}
