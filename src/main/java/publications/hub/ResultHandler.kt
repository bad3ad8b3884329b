/*
 * Maps a resource to a Boolean resource with mapSearchState. A null argument throws
 * NullPointerException through !!.
 */
package publications.hub

import app.account.Resource

class ResultHandler(private val viewModel: SearchViewModel2) : (Resource<*>?) -> Resource<Boolean> {
    override fun invoke(resource: Resource<*>?): Resource<Boolean> {
        return viewModel.mapSearchState(resource!!)
    }
}
