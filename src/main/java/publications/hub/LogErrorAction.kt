/*
 * Hands every throwable to the logger's tree and does nothing else.
 */
package publications.hub

import logging.Logger

object LogErrorAction : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.tree.d(error)
    }
}
