/*
 * Sets isQueryEmpty to true while articles or publications are loading, or while interests are
 * loading when interests are enabled. For example, articles succeeded with publications loading
 * gives true. The value passed in is ignored.
 */
package publications.hub

import app.account.Resource

class UpdateLoadingStateAction(private val owner: SearchViewModel2) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        owner.isQueryEmpty.value = owner.pendingArticlesState.value is Resource.LoadingResource<*>
                || owner.pendingPublicationsState.value is Resource.LoadingResource<*>
                || owner.interestsEnabled && owner.interestsState.value is Resource.LoadingResource<*>
    }
}
