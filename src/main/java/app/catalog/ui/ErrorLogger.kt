/*
 * Forwards each received Throwable to Logger.instance.d, for use as a callback.
 */
package app.catalog.ui

import logging.Logger

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.instance.d(e)
    }
}
