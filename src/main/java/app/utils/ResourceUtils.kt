package app.utils

import app.account.Resource

/** State checks over resources that are combined into one. */
object ResourceUtils {
    @JvmStatic
    fun isLoading(resource: Resource<*>): Boolean = resource is Resource.LoadingResource

    @JvmStatic
    fun isError(resource: Resource<*>): Boolean = resource is Resource.ErrorResource

    /** The data a combination of resources carries: the combined resource tells only their state, so it is Unit. */
    @JvmStatic
    fun mergeData(vararg resources: Resource<*>) = Unit
}
