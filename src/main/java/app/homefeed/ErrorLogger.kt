/*
 * Passes each throwable it receives to Logger.d and returns nothing.
 */
package app.homefeed

import logging.Logger

object ErrorLogger : (@ParameterName(name = "throwable") Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Logger.d(throwable)

    }
}
