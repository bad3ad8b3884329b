/*
 * Returns the app container's current network client, typed as Any?.
 */
package app.catalog.lambdas

import app.di4.AppContainer

internal object ServiceAccessor : () -> Any? {

    override fun invoke(): Any? = AppContainer.peekInstance().networkClient;
}
