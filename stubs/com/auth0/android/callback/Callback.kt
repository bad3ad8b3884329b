// Stand-in for Auth0.Android's result callback (com.auth0.android.callback.Callback).
package com.auth0.android.callback

interface Callback<T, U : Throwable> {
    fun onSuccess(result: T)
    fun onFailure(error: U)
}
