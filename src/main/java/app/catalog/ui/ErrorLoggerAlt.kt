/*
 * Usable as an error callback, passing every Throwable on to Logger.instance.d.
 */
package app.catalog.ui

import logging.Logger

object ErrorLoggerAlt : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.instance.d(e)
    }
}
