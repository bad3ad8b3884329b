/*
 * On failure, posts an OpenProduct action for the key with false, then passes the throwable to the
 * logger.
 */
package publications.hub

import logging.Logger

class ErrorReportingAction(
    private val owner: PublicationsHubViewModel2,
    private val key: String
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        owner.postAction(PublicationsHubViewModel2.Action.OpenProduct(key, false))
        Logger.tree.d(throwable)
    }
}
