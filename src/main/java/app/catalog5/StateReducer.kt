/*
 * Returns a new loading resource if the state is already loading or the flag is true; a null flag
 * counts as false. Otherwise it returns the state itself.
 */
package app.catalog5

import app.account.Resource

object StateReducer : (Resource<*>, Boolean?) -> Resource<*> {
    override fun invoke(state: Resource<*>, flag: Boolean?): Resource<*> =
        if (state is Resource.LoadingResource<*> || flag == true) Resource.LoadingResource<Any>() else state
}
