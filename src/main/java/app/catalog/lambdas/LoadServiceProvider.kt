/*
 * Supplies the container's network client as an untyped value for lazy initialisation.
 */
package app.catalog.lambdas

import app.di4.AppContainer

object LoadServiceProvider : Function0<Any> {
    override fun invoke(): Any {
        return AppContainer.peekInstance().networkClient
    }
}
