/*
 * Supplies the app container's download manager, looked up on each invocation.
 */
package app.catalog.lambdas

import app.di4.AppContainer

object DefaultServiceSupplier: Function0<Any?> {

    override fun invoke(): Any? {
        val container = AppContainer.peekInstance()
        return container.downloadManager
    }
}
