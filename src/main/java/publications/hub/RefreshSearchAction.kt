package publications.hub

import app.account.Resource

/**
 * Ignores the resource and rebuilds the main items from buildSuggestionItems on each call.
 */
class RefreshSearchAction(private val owner: SearchViewModel2) : (Resource<*>) -> Unit {
    override fun invoke(res: Resource<*>) {
        owner.mainItemsState.value = owner.buildSuggestionItems()
    }
}
