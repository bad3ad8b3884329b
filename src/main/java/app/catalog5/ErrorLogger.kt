/*
 * Stateless function that passes each throwable it receives to Logger.error.
 */
package app.catalog5

import logging.Logger

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.error(e)
    }
}
