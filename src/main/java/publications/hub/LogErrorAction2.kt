/*
 * Error callback that passes any throwable to Logger.d and does nothing else.
 */
package publications.hub

import logging.Logger

private object LogErrorAction2: (Throwable) -> Unit {
    override
    fun invoke(p1: Throwable) {
        Logger.d(p1)
    }
}
