package publications.hub

import app.account.Resource

/**
 * Throws a null pointer exception if the resource is null.
 */
private class ResultForwarder(private val viewModel: SearchViewModel2) : (Resource<*>?) -> Any? {
    override fun invoke(p1: Resource<*>?): Any? {
        return viewModel.mapSearchState(p1!!)
    }
}
